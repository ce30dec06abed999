/*
 * Error-level logging; String.valueOf turns a null message into "null".
 */
package cn.cyvinex.sing.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
