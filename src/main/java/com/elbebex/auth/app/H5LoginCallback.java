/*
 * Turns a result into a "login" WkSDKResp, sends it to the package named in the activity's
 * request, and finishes the activity.
 */
package com.elbebex.auth.app;

import com.elbebex.auth.callback.ResultCallback;
import com.elbebex.auth.stub.WkSDKResp;

final class H5LoginCallback implements ResultCallback {
    final H5AuthActivity activity;

    H5LoginCallback(H5AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run(int retCode, String retMsg, Object extra) {
        // Undecoded or non-"login" requests get no reply, and the activity is not finished here.
        if (activity.request == null || !"login".equals(activity.request.mWhat)) {
            return;
        }
        WkSDKResp resp = new WkSDKResp("login");
        resp.mRetCode = retCode;
        // The message fills both data and retMsg; extra is ignored.
        resp.mData = retMsg;
        resp.mRetMsg = retMsg;
        WkSDKResp.send(activity, activity.request.mPackageName, resp);
        activity.finish();
    }
}
