/*
 * Turns an AuthLauncher result into a WkSDKResp for the request's what, sends it to the requesting
 * package, then releases the launcher.
 */
package com.elbebex.auth.app;

import com.elbebex.auth.callback.ResultCallback;
import com.elbebex.auth.stub.WkSDKResp;

/** 把AuthLauncher的结果(授权码或出错码)发回请求方 */
final class AuthCallback implements ResultCallback {
    final AuthLauncher owner;

    AuthCallback(AuthLauncher owner) {
        this.owner = owner;
    }

    @Override
    public final void run(int retCode, String retMsg, Object extra) {
        WkSDKResp resp = new WkSDKResp(owner.mReq.mWhat);
        resp.mRetCode = retCode;
        // retMsg fills both the data and the message fields.
        resp.mData = retMsg;
        resp.mRetMsg = retMsg;
        WkSDKResp.send(owner.activity, owner.mReq.mPackageName, resp);
        owner.onRelease();
    }
}
