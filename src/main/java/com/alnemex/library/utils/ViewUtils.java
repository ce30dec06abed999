package com.alnemex.library.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * View工具
 */
public class ViewUtils {

    /**
     * Measures a view that is not laid out yet, so that getMeasuredHeight() gives its height:
     * the width follows its layout params, the height is exact when given, else unbounded.
     */
    public static void measureViewHeight(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        int heightSpec = params.height > 0
                ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
    }
}
