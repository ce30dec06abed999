/*
 * Builds a login request and fills in the caller's package. It records the calling activity as the
 * one to receive the answer, then hands the request to an AuthLauncher created by reflection.
 */
package com.elbebex.auth.openapi;

import android.app.Activity;

import com.elbebex.auth.stub.WkSDKResp;

import java.lang.reflect.Constructor;

/**
 * 登录入口：WiFi万能钥匙授权登录，或经它发起的微信、QQ、微博登录。结果以WkSDKResp交给发起登录的
 * Activity的onNewIntent(微信的授权码另经wxapi.WXEntryActivity返回)。
 */
public final class WkLogin {

    /** WiFi万能钥匙授权登录 */
    public static void login(Activity activity) {
        WkSDKParams params = new WkSDKParams("login");
        send(activity, params);
    }

    /**
     * @param thirdType WX, QQ or WB
     * @param scope     授权范围
     */
    public static void login(Activity activity, String thirdType, String scope) {
        WkSDKParams params = new WkSDKParams("third_login");
        params.mThirdLoginType = thirdType;
        params.mScope = scope;
        send(activity, params);
    }

    private static void send(Activity activity, WkSDKParams params) {
        params.mPackageName = activity.getPackageName();
        // WkSDKResp.send delivers the result to this class. Because it is one static value, the
        // most recent login call decides where answers go.
        WkSDKResp.setEntry(activity.getClass().getName());
        createAPI(activity).sendReq(params);
    }

    /** 授权启动器只在本SDK的app包内可见 */
    private static IWkAPI createAPI(Activity activity) {
        try {
            Constructor<?> cons = Class.forName("com.elbebex.auth.app.AuthLauncher").getDeclaredConstructor(Activity.class);
            cons.setAccessible(true);
            // A new launcher is made for each call, and any reflection failure is thrown to the
            // caller as an IllegalStateException.
            return (IWkAPI) cons.newInstance(activity);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
