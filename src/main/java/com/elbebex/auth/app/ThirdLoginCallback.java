/*
 * Builds a "third_login" WkSDKResp tagged with the owner's thirdType, sends it to callerPackage,
 * and finishes the owner activity.
 */
package com.elbebex.auth.app;

import com.elbebex.auth.callback.ResultCallback;
import com.elbebex.auth.stub.WkSDKResp;

class ThirdLoginCallback implements ResultCallback {
    final ThirdLoginActivity owner;

    ThirdLoginCallback(ThirdLoginActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run(int retCode, String retMsg, Object extra) {
        WkSDKResp mResp = new WkSDKResp("third_login");
        mResp.mRetCode = retCode;
        // extra must be a String or null; any other type throws ClassCastException here.
        mResp.mData = (String) extra;
        mResp.mRetMsg = retMsg;
        mResp.loginType = owner.thirdType;
        WkSDKResp.send(owner, owner.callerPackage, mResp);
        owner.finish();
    }
}
