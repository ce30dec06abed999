/*
 * Shows short or long toasts through the library's ToastUtil, passing the text on as given.
 */
package cn.cyvinex.sing.utils;

import android.content.Context;
import android.widget.Toast;

import com.alnemex.library.utils.ToastUtil;

/**
 * Short and long toasts; they go through com.alnemex.library.utils.ToastUtil.
 */
public class ToastUtils {

    public static void s(Context context, CharSequence text) {
        ToastUtil.show(text, Toast.LENGTH_SHORT);
    }

    public static void l(Context context, CharSequence text) {
        ToastUtil.show(text, Toast.LENGTH_LONG);
    }
}
