/*
 * Keeps one Tencent instance built from ThirdAPPID and the application context, and uses it to
 * check for QQ and to start a new login.
 */
package com.elbebex.auth.util;

import android.app.Activity;

import com.elbebex.auth.assit.ThirdAPPID;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.zennora.openapi.common.WKCommon;

public final class QQHelper {
    private static Tencent tencent;
    
    private static Tencent getTencent() {
        // Created on first use, then reused by every call.
        if (tencent == null) {
            tencent = Tencent.createInstance(ThirdAPPID.getQQAPPID(), WKCommon.getInstance()
                    .getApplication());
        }
        return tencent;
    }
    
    public static boolean isQQInstalled2() {
        return getTencent().isQQInstalled(WKCommon.getInstance().getApplication());
    }

    public static void login2(Activity activity, IUiListener uiListener) {
        // A valid session is logged out first so each login starts anew, with scope "all".
        if (getTencent().isSessionValid()) {
            getTencent().logout(activity);
        }

        getTencent().login(activity, "all", uiListener);
    }
}
