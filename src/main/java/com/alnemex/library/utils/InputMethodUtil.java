/*
 * Hides the soft keyboard. The no-argument form finds the front activity through
 * AbsActivityManager and passes on its focused view, or its window's decor view when nothing has
 * focus. The view form gets the input method service from the application instance and hides input
 * for that view's window.
 */
package com.alnemex.library.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alnemex.library.abs.AbsActivityManager;
import com.alnemex.library.abs.AbsApplication;
import com.alnemex.library.interfaces.ActivityInterface;

/**
 * 输入法工具
 */
public class InputMethodUtil {

    /**
     * Hides the soft keyboard of the activity in front.
     */
    public static void hideInputMethod() {
        ActivityInterface current = AbsActivityManager.getCurrentActivity();
        if (current != null) {
            Activity activity = current.getActivity();
            View focus = activity.getCurrentFocus();
            hideInputMethod(focus != null ? focus : activity.getWindow().getDecorView());
        }
    }

    public static void hideInputMethod(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) AbsApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Only the view's window token is used, so any view attached to the window works.
            // Flags 0 hide the keyboard however it was shown.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
