/*
 * Keeps one Handler bound to the main looper, created when the class loads, and forwards posts and
 * removals to it so that code on any thread can queue work for the main thread.
 */
package com.alnemex.library.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程Handler工具
 */
public class MainHandlerUtil {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static Handler getHandler() {
        return handler;
    }

    public static boolean post(Runnable runnable) {
        // Returns false when the main looper is quitting.
        return handler.post(runnable);
    }

    public static boolean postDelayed(Runnable runnable, long delayMillis) {
        return handler.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}
