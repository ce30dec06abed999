/*
 * Base for each third-party login. It holds the source tag and the activity, forwards results to
 * an optional ResultCallback, and clears both the callback and the activity on release; after
 * that, callback does nothing.
 */
package com.elbebex.auth.thirdlogin;

import android.app.Activity;

import com.elbebex.auth.callback.ResultCallback;

/**
 * 一种第三方登录(类名为 类型 + "Login"，由ThirdLoginActivity反射创建)。结果码：1 成功(data为返回的
 * JSON)，0 出错，2 取消。
 */
public abstract class ThirdLogin {
    protected final String fromSource;
    /**
     * Not final, because onRelease sets it to null.
     */
    protected Activity activity;
    private ResultCallback callback;

    public ThirdLogin(String fromSource, Activity activity) {
        this.fromSource = fromSource;
        this.activity = activity;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public abstract void doLogin();

    public void callback(int retCode, String retMsg, String data) {
        if (callback != null) {
            callback.run(retCode, retMsg, data);
        }
    }

    public void onRelease() {
        callback = null;
        activity = null;
    }
}
