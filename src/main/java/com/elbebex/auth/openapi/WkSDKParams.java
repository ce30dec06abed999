package com.elbebex.auth.openapi;

/** 登录、支付请求的参数 */
public class WkSDKParams {
    /** login, third_login or pay */
    public String mWhat;
    public String mAppId;
    public String mPackageName;
    /** the request's own fields as JSON, as AuthLauncher.buildParamsJson makes them */
    public String mParams;
    public String mAppName;
    public String mAppIcon;
    public String mScope;
    /** WX, QQ or WB */
    public String mThirdLoginType;

    public String mOpenId;
    public String mSign;
    public String mGoodsName;
    public String mOrderAmount;
    public String mMerchantNo;
    public String mMerchantOrderNo;
    public String mNotifyUrl;
    public String mExt;

    public WkSDKParams(String what) {
        mWhat = what;
    }
}
