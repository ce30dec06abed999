/*
 * Starts a QQ login through QQHelper with a forwarding listener, and passes each answer on to
 * whatever listener is set at the moment the answer arrives.
 */
package com.elbebex.auth.thirdlogin;

import android.app.Activity;

import com.elbebex.auth.util.QQHelper;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/** QQ登录，结果交给ThirdLoginActivity设置的监听 */
public class QQLogin extends ThirdLogin {
    /**
     * Read when each answer arrives, not when doLogin runs; while it is null, answers are dropped.
     */
    private IUiListener qqLoginListener;

    public QQLogin(String fromSource, Activity activity) {
        super(fromSource, activity);
    }

    /**
     * May be called either before or after doLogin.
     */
    public void setQQLoginListener(IUiListener listener) {
        qqLoginListener = listener;
    }

    @Override
    public void doLogin() {
        // the listener is set after doLogin, so the answer is handed on when it arrives
        QQHelper.login2(activity, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                if (qqLoginListener != null) {
                    qqLoginListener.onComplete(o);
                }
            }

            @Override
            public void onError(UiError e) {
                if (qqLoginListener != null) {
                    qqLoginListener.onError(e);
                }
            }

            @Override
            public void onCancel() {
                if (qqLoginListener != null) {
                    qqLoginListener.onCancel();
                }
            }
        });
    }

    @Override
    public void onRelease() {
        // Cleared before the base release, so answers that come after release go nowhere.
        qqLoginListener = null;
        super.onRelease();
    }
}
