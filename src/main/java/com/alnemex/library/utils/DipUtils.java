/*
 * Converts dp and sp to pixels and reads the screen size from the system Resources' display
 * metrics, so no Context is needed.
 */
package com.alnemex.library.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 尺寸换算工具
 */
public class DipUtils {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static float getFloatDip(float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics());
    }

    public static int getIntDip(float dip) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, so 10.6
        // becomes 11.
        return (int) (getFloatDip(dip) + 0.5f);
    }

    public static int spToPx(float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics()) + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }
}
