/*
 * WkLogin creates an implementation by reflection and calls only sendReq.
 */
package com.elbebex.auth.openapi;

/** 向WiFi万能钥匙发起登录、支付请求 */
public interface IWkAPI {
    boolean isWkAppInstalled();

    boolean isWkAppSupportAPI();

    void sendReq(WkSDKParams req);

    void onRelease();
}
