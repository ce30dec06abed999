/*
 * Starts activities without letting a failure escape, and shows short toasts.
 */
package com.elbebex.auth.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zennora.openapi.common.log.WkLog;

public final class ActivityLauncher {

    /**
     * @return false when no activity takes the intent
     */
    public static boolean launch(Context context, Intent intent) {
        // Any exception from startActivity, such as finding no matching activity, is logged with
        // its message and turned into false.
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            WkLog.e("launch failed " + e.getMessage());
            return false;
        }
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
