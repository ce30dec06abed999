/*
 * Shows toasts with the application context from any thread, dropping null or empty text.
 */
package com.alnemex.library.utils;

import android.os.Looper;
import android.widget.Toast;

import com.alnemex.library.abs.AbsApplication;

/**
 * 提示工具,可在任意线程调用
 */
public class ToastUtil {

    public static void showErrorToast(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showOkToast(CharSequence text) {
        // Shows exactly what showErrorToast shows: a short toast with the same look.
        show(text, Toast.LENGTH_SHORT);
    }

    /**
     * Toasts are shown on the main thread; a call from any other thread is posted there.
     */
    public static void show(final CharSequence text, final int duration) {
        if (text == null || text.length() == 0) {
            return;
        }
        // Comparing loopers tells the main thread apart. Text and duration are final so that the
        // posted Runnable can capture them.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AbsApplication.getInstance(), text, duration).show();
        } else {
            MainHandlerUtil.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AbsApplication.getInstance(), text, duration).show();
                }
            });
        }
    }
}
