/*
 * Carries a login or payment request to the package named by WK_PACKAGE. sendChina writes the
 * parameters into intent extras and starts the matching screen there, and decode reads the same
 * four extras back on the receiving side.
 */
package com.elbebex.auth.stub;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.elbebex.auth.openapi.WkSDKParams;
import com.elbebex.auth.util.ActivityLauncher;

/** 登录、支付请求，放在Intent的extras里传给授权界面 */
public class WkSDKReq {
    static final String WK_PACKAGE = "com.snda.wifilocating";

    public String mWhat;
    public String mAppId;
    public String mPackageName;
    public String mParams;

    /**
     * @return the request that AuthLauncher put into the intent's extras, or null when it holds none
     */
    public static WkSDKReq decode(Intent intent) {
        // The what extra marks an intent as a request; the other three extras may be null.
        if (intent == null || !intent.hasExtra("what")) {
            return null;
        }
        WkSDKReq req = new WkSDKReq();
        req.mWhat = intent.getStringExtra("what");
        req.mAppId = intent.getStringExtra("appid");
        req.mPackageName = intent.getStringExtra("pkg");
        req.mParams = intent.getStringExtra("param");
        return req;
    }

    /**
     * 启动WiFi万能钥匙中的授权(登录)或支付界面；它的结果以WkSDKResp回到请求方
     */
    public static void sendChina(Activity activity, WkSDKParams params) {
        Intent intent = new Intent();
        // Only a what equal to pay goes to the payment screen; login and third_login both go to
        // the auth screen.
        String cls = "pay".equals(params.mWhat) ? "com.wifipay.sdk.app.WifiPayActivity" : "com.elbebex.auth.ui.AuthActivity";
        intent.setComponent(new ComponentName(WK_PACKAGE, cls));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("what", params.mWhat);
        intent.putExtra("appid", params.mAppId);
        intent.putExtra("pkg", params.mPackageName);
        intent.putExtra("param", params.mParams);
        // If no activity takes the intent, for example when that package is absent,
        // ActivityLauncher logs the failure and returns false.
        ActivityLauncher.launch(activity, intent);
    }
}
