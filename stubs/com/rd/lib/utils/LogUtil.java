/*
 * Stand-in for the RuiDong editor SDK's com.rd.lib LogUtil (the SDK is not served): writes to
 * android.util.Log.
 */
package com.rd.lib.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "RdLib";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
