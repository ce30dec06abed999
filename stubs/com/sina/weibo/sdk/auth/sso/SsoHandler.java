/*
 * Stand-in for the old Weibo SDK's SsoHandler (the served Weibo SDK no longer has it). It reaches
 * no Weibo app and authorizes nobody; an activity result handed to it changes nothing.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

public class SsoHandler {
    public SsoHandler(Activity activity) {
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
