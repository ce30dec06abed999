/*
 * Registers the configured WeChat app id and sends an authorization request whose state carries
 * fromSource. It reports at once whether the request could be sent.
 */
package com.elbebex.auth.thirdlogin;

import android.app.Activity;

import com.elbebex.auth.assit.ThirdAPPID;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录：向微信发出授权请求，授权码由宿主应用的wxapi.WXEntryActivity收到。
 */
public class WXLogin extends ThirdLogin {

    public WXLogin(String fromSource, Activity activity) {
        super(fromSource, activity);
    }

    @Override
    public void doLogin() {
        // The app id comes from ThirdAPPID and is null unless setWXAPPID ran first.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, ThirdAPPID.getWXAPPID(), true);
        api.registerApp(ThirdAPPID.getWXAPPID());
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = fromSource;
        // 1: the request went to WeChat; 0: it could not be sent
        callback(api.sendReq(req) ? 1 : 0, "", "");
    }
}
