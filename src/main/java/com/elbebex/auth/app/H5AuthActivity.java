/*
 * Shows a web authorization view for a request decoded from the launching intent and reports the
 * outcome to the calling app. onCreate builds the view's parameters from the request and its JSON
 * scope. It also registers an H5AuthCallback, so success or failure reaches the shared callback
 * field. That field is an H5LoginCallback, which sends the response and finishes. The back key
 * goes through the same callback.
 */
package com.elbebex.auth.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.elbebex.auth.callback.ResultCallback;
import com.elbebex.auth.openapi.WkH5AuthorView;
import com.elbebex.auth.openapi.WkSDKParams;
import com.elbebex.auth.stub.WkSDKReq;

import org.json.JSONObject;

public class H5AuthActivity extends Activity {
    private WkH5AuthorView authorView;
    WkSDKReq request;
    /**
     * Built at field initialisation with this activity; H5AuthCallback reads it through
     * activity.callback.
     */
    ResultCallback callback = new H5LoginCallback(this);

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // back key cancels the login
            callback.run(1005, null, null);
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = WkSDKReq.decode(getIntent());
        authorView = new WkH5AuthorView(this);
        WkSDKParams params = new WkSDKParams("login");
        params.mAppName = "";
        params.mAppIcon = "";
        params.mAppId = request.mAppId;
        params.mPackageName = this.getPackageName();
        // Falls back to "BASE" when the request's params carry no usable scope.
        params.mScope = getScope(request.mParams);
        authorView.registerApp(params);
        authorView.setAuthorizationCallback(new H5AuthCallback(this));
        this.setContentView(authorView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (authorView != null) {
            authorView.destory();
        }

        // Cleared after destory() so the view is not used again.
        authorView = null;
    }

    /**
     * Returns "X" for {"scope":"X"} and "BASE" for {}. Any exception while parsing also gives
     * "BASE".
     */
    private static String getScope(String extras) {
        try {
            JSONObject jsonObject = new JSONObject(extras);
            return (jsonObject.has("scope")) ? jsonObject.getString("scope")
                    : "BASE";
        } catch (Exception ex) {

        }

        return "BASE";
    }
}
