/*
 * Stand-in for the analytics SDK's WKCommon (the SDK is not served). It keeps the application it
 * is given, for the login helpers that ask for it, and sends nothing anywhere.
 */
package com.zennora.openapi.common;

import android.app.Application;

public class WKCommon {
    private static final WKCommon instance = new WKCommon();

    private Application application;

    public static WKCommon getInstance() {
        return instance;
    }

    /**
     * The keys are not needed here; the last argument is passed as null by the app.
     */
    public void init(Application application, String appId, String aesKey, String aesIv,
                     String md5Key, String channel, Object extra) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
