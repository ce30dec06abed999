/*
 * Stand-in for the RuiDong editor SDK's com.rd.lib ThreadPoolUtils (the SDK is not served): runs
 * onBackground on a pool thread, then onEnd on the main thread.
 */
package com.rd.lib.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtils {
    private static final ExecutorService pool = Executors.newCachedThreadPool();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public abstract static class ThreadPoolRunnable {
        public abstract void onBackground();

        public abstract void onEnd();
    }

    public static void executeEx(final ThreadPoolRunnable runnable) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                runnable.onBackground();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        runnable.onEnd();
                    }
                });
            }
        });
    }
}
