package cn.cyvinex.sing.utils;

import android.text.TextUtils;

import com.fenteria.lyric.Lyric;
import com.fenteria.lyric.LyricController;

import java.io.File;

/**
 * Reads a lyric file into a Lyric.
 */
public class LyricHandle {

    /**
     * The parser is chosen by the file's ending, as LyricController does. Returns null when there
     * is no such file or it gives no sentence.
     */
    public static Lyric getLrcFileFrom(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        LyricController controller = new LyricController(null);
        return controller.setCurrentLyric(new File(path)) ? controller.getCurrentLyric() : null;
    }
}
