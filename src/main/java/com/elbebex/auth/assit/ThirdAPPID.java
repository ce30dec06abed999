/*
 * Holds the third-party app ids and the redirect address in static fields shared by the whole
 * process. Each stays null until its setter runs, and WXLogin reads the WeChat id when it sends a
 * request.
 */
package com.elbebex.auth.assit;

/** 第三方平台的应用ID，由宿主应用启动时设置 */
public final class ThirdAPPID {
    private static String wxAppId;
    private static String qqAppId;
    private static String wbAppId;
    private static String retUrl;

    public static void setWXAPPID(String appId) {
        wxAppId = appId;
    }

    public static String getWXAPPID() {
        return wxAppId;
    }

    public static void setQQAPPID(String appId) {
        qqAppId = appId;
    }

    public static String getQQAPPID() {
        return qqAppId;
    }

    public static void setWBAPPID(String appId) {
        wbAppId = appId;
    }

    /** 微博授权回调地址 */
    public static void setRetURL(String url) {
        retUrl = url;
    }
}
