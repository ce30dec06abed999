/*
 * Stand-in for the analytics SDK's WKConfig (the SDK is not served). There is nothing to set up:
 * the stand-in sends nothing anywhere.
 */
package com.zennora.openapi;

import android.content.Context;

public class WKConfig {

    public static void init(Context context, String appId, String aesKey, String aesIv,
                            String md5Key, String channel) {
        build(context, appId, aesKey, aesIv, md5Key, channel).init();
    }

    public static WKConfig build(Context context, String appId, String aesKey, String aesIv,
                                 String md5Key, String channel) {
        return new WKConfig();
    }

    public void init() {
    }
}
