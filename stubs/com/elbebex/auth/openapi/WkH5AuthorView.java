/*
 * Stand-in for the WiFi master key's H5 authorization page (a sign-in service that can't be had),
 * in the view that hosts it. It shows that the page can't be opened and authorizes nobody: its
 * callback never answers, and back in H5AuthActivity cancels the login.
 */
package com.elbebex.auth.openapi;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elbebex.auth.assit.WkAuthCallback;

public class WkH5AuthorView extends FrameLayout {
    private WkSDKParams params;
    private WkAuthCallback callback;

    public WkH5AuthorView(Context context) {
        super(context);
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setText("无法打开WiFi万能钥匙授权页面");
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void registerApp(WkSDKParams params) {
        this.params = params;
    }

    public void setAuthorizationCallback(WkAuthCallback callback) {
        this.callback = callback;
    }

    public void destory() {
        callback = null;
        params = null;
    }
}
