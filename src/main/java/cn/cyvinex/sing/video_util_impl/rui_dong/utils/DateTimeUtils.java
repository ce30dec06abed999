package cn.cyvinex.sing.video_util_impl.rui_dong.utils;

import java.util.Locale;

/**
 * Time labels for the players and editors.
 */
public class DateTimeUtils {

    /**
     * mm:ss of a time in milliseconds. withHours puts the hours in front once the time reaches an
     * hour (otherwise minutes go on past 59); withTenths adds the tenth of a second. For example,
     * 75400 gives 01:15.4 and 3725000 gives 1:02:05.0 with both flags.
     */
    public static String stringForMillisecondTime(long ms, boolean withHours, boolean withTenths) {
        long seconds = ms / 1000;
        long minutes = seconds / 60;
        long hours = withHours ? minutes / 60 : 0;
        String text = hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds % 60);
        return withTenths ? text + "." + (ms % 1000) / 100 : text;
    }
}
