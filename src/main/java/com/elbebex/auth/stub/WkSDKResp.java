/*
 * Carries a login answer back to the app that asked. setEntry records the receiving activity's
 * class, and send puts the fields into intent extras under fixed keys and starts that activity.
 * decode reads them back into a new object. entryClass is static and must be set before send or
 * nothing is sent; WkLogin sets it on each login.
 */
package com.elbebex.auth.stub;

import android.content.Context;
import android.content.Intent;

import com.elbebex.auth.util.ActivityLauncher;

/**
 * 登录结果：授权界面把它放在Intent的extras里，交给发起登录的界面的onNewIntent
 */
public class WkSDKResp {
    private static final String KEY_WHAT = "wk_resp_what";
    private static final String KEY_CODE = "wk_resp_code";
    private static final String KEY_MSG = "wk_resp_msg";
    private static final String KEY_DATA = "wk_resp_data";
    private static final String KEY_LOGIN_TYPE = "wk_resp_login_type";

    /** 接收结果的界面(发起登录的Activity)的类名 */
    private static String entryClass;

    public String mWhat;
    public int mRetCode;
    public String mRetMsg;
    /** 授权码，或第三方登录返回的JSON */
    public String mData;
    /** 第三方登录的类型：WX、QQ、WB */
    public String loginType;

    public WkSDKResp(String what) {
        mWhat = what;
    }

    /**
     * @param className the activity that asks for a login and receives its answer
     */
    public static void setEntry(String className) {
        entryClass = className;
    }

    /**
     * 把结果发回请求方的界面；它已在栈中时由onNewIntent收到
     */
    public static void send(Context context, String pkg, WkSDKResp resp) {
        // With no target package or receiving class there is nowhere to send, so the result is
        // dropped without notice.
        if (pkg == null || entryClass == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(pkg, entryClass);
        // CLEAR_TOP with SINGLE_TOP brings back a running instance of the receiving activity,
        // clearing any activities above it, and delivers the intent to its onNewIntent instead of
        // creating a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KEY_WHAT, resp.mWhat);
        intent.putExtra(KEY_CODE, resp.mRetCode);
        intent.putExtra(KEY_MSG, resp.mRetMsg);
        intent.putExtra(KEY_DATA, resp.mData);
        intent.putExtra(KEY_LOGIN_TYPE, resp.loginType);
        ActivityLauncher.launch(context, intent);
    }

    /**
     * @return the result that send put into the intent, or null for any other intent
     */
    public static WkSDKResp decode(Intent intent) {
        if (intent == null || !intent.hasExtra(KEY_WHAT)) {
            return null;
        }
        WkSDKResp resp = new WkSDKResp(intent.getStringExtra(KEY_WHAT));
        // A missing code reads as 0.
        resp.mRetCode = intent.getIntExtra(KEY_CODE, 0);
        resp.mRetMsg = intent.getStringExtra(KEY_MSG);
        resp.mData = intent.getStringExtra(KEY_DATA);
        resp.loginType = intent.getStringExtra(KEY_LOGIN_TYPE);
        return resp;
    }

    @Override
    public String toString() {
        // Used for logging, and lists every field.
        return "WkSDKResp{what=" + mWhat + ", retCode=" + mRetCode + ", retMsg=" + mRetMsg
                + ", data=" + mData + ", loginType=" + loginType + "}";
    }
}
