/*
 * Only tracks whether a Weibo authorization is under way. doLogin sets the flag, any result passed
 * to callback clears it before forwarding, and the SsoHandler is held until release.
 */
package com.elbebex.auth.thirdlogin;

import android.app.Activity;

import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 微博登录：授权经ThirdLoginActivity的SsoHandler进行，其结果由onActivityResult交回。界面回到前台
 * 而授权没有结果时，isAuthorizeBack为true。
 */
public class WBLogin extends ThirdLogin {
    private SsoHandler ssoHandler;
    private boolean authorizing;

    public WBLogin(String fromSource, Activity activity) {
        super(fromSource, activity);
    }

    public void setSsoHandler(SsoHandler ssoHandler) {
        this.ssoHandler = ssoHandler;
    }

    @Override
    public void doLogin() {
        authorizing = true;
    }

    public boolean isAuthorizeBack() {
        return authorizing;
    }

    @Override
    public void callback(int retCode, String retMsg, String data) {
        // Cleared first, so isAuthorizeBack already returns false while the callback runs.
        authorizing = false;
        super.callback(retCode, retMsg, data);
    }

    @Override
    public void onRelease() {
        ssoHandler = null;
        super.onRelease();
    }
}
