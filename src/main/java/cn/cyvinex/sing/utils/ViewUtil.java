/*
 * Forwards view height measuring to the library's ViewUtils and does no work of its own.
 */
package cn.cyvinex.sing.utils;

import android.view.View;

import com.alnemex.library.utils.ViewUtils;

/**
 * View工具; hands on to com.alnemex.library.utils.ViewUtils.
 */
public class ViewUtil {

    public static void measureViewHeight(View view) {
        ViewUtils.measureViewHeight(view);
    }
}
