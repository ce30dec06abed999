/*
 * The single result shape that both AuthCallback and ThirdLogin deliver through.
 */
package com.elbebex.auth.callback;

/** 授权、支付、第三方登录的结果回调 */
public interface ResultCallback {
    void run(int retCode, String retMsg, Object extra);
}
