/*
 * Stand-in for the analytics SDK's WkLog (the SDK is not served): writes to android.util.Log.
 */
package com.zennora.openapi.common.log;

import android.util.Log;

public class WkLog {
    private static final String TAG = "WkLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable e) {
        Log.e(TAG, "", e);
    }
}
