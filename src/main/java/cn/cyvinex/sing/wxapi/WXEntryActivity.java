/*
 * A login screen stores a callback through setCallback before asking WeChat to sign in. WeChat's
 * reply arrives as an intent that api.handleIntent turns into an onReq or onResp call on this
 * activity, and the activity finishes after each. For a login the callback gets a status, 1 with
 * the auth code on success, 2 on user cancel, 0 on any other error, plus errStr.
 */
package cn.cyvinex.sing.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.cyvinex.sing.task.BLCallback;

import com.elbebex.auth.assit.ThirdAPPID;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat hands its answers to this activity. The code of a login goes to the callback that the
 * login screen set.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Static, so it outlives this activity; it stays set until setCallback replaces it.
     */
    private static BLCallback callback;
    private IWXAPI api;

    public static void setCallback(BLCallback blCallback) {
        callback = blCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, ThirdAPPID.getWXAPPID(), false);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return the newest reply rather than the one the activity was created
        // with.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // A false result means the SDK could not read the intent and calls no handler method, so
        // the activity closes here instead.
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only login responses reach the callback; other response types just finish the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && callback != null) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // The type check above is what makes the response a SendAuth.Resp.
                callback.run(1, resp.errStr, ((SendAuth.Resp) resp).code);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                callback.run(2, resp.errStr, null);
            } else {
                callback.run(0, resp.errStr, null);
            }
        }
        finish();
    }
}
