/*
 * Stand-in for the RuiDong editor SDK's Log (the SDK is not served): writes to android.util.Log.
 */
package com.rd.vecore.utils;

public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
