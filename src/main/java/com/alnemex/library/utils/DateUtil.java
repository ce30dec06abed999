/*
 * Formats timestamps for display. getChatTimeDetail picks a pattern by comparing calendar days in
 * the default time zone. getCreateTime picks a relative phrase from the elapsed milliseconds.
 */
package com.alnemex.library.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示工具
 */
public class DateUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 聊天列表的时间: today "HH:mm", yesterday "昨天 HH:mm", this year "MM-dd HH:mm", else
     * "yyyy-MM-dd HH:mm".
     */
    public static String getChatTimeDetail(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String pattern;
        // Yesterday is found by moving a copy of now back one day. A time on 31 December therefore
        // shows as yesterday on 1 January, before the year check below could pick the full date.
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "昨天 HH:mm";
        } else if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else {
            // The year is the same here, so this is a count of whole calendar days. For example,
            // now day 100 and then day 99 gives 1. A future day gives a negative count and falls
            // to MM-dd.
            int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                pattern = "HH:mm";
            } else if (days == 1) {
                pattern = "昨天 HH:mm";
            } else {
                pattern = "MM-dd HH:mm";
            }
        }
        // SimpleDateFormat is not thread-safe, so one is made per call rather than shared.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * 发布时间: "刚刚", "n分钟前", "n小时前", "n天前" within a week, then the date.
     */
    public static String getCreateTime(long time) {
        // A future time gives a negative diff, which is below MINUTE and shows 刚刚. For example, a
        // diff of 150000 ms is 150000 / 60000 = 2 after truncation, so the result is "2分钟前".
        long diff = System.currentTimeMillis() - time;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 7 * DAY) {
            return diff / DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }
}
