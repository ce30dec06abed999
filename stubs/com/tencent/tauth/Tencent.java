/*
 * Stand-in for the Tencent QQ SDK's Tencent (the QQ SDK is not served). No QQ app can be reached
 * from it, so it answers as the SDK does when QQ is not there: QQ is not installed, there is no
 * session, and a login or share ends in onError on the main thread. It signs nobody in.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
    private static final int ERROR_NO_QQ = -1;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isQQInstalled(Context context) {
        return false;
    }

    public boolean isSessionValid() {
        return false;
    }

    public void logout(Context context) {
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        reportNoQQ(listener);
        return ERROR_NO_QQ;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        reportNoQQ(listener);
    }

    public void releaseResource() {
    }

    /**
     * Nothing was started in QQ, so there is no result to hand on.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
                                               IUiListener listener) {
        return false;
    }

    private static void reportNoQQ(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_NO_QQ, "QQ is not installed", null));
            }
        });
    }
}
