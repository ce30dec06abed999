/*
 * Keeps no state. onCreate builds the API, hands it the launching intent and finishes. Only pay
 * responses become one of the two broadcast actions.
 */
package cn.cyvinex.sing.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elbebex.auth.assit.ThirdAPPID;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果: WeChat opens this activity with the result of WxPayHelper's request; the result
 * goes on to BasePayActivity as its "action_pay_success" / "action_pay_fail" broadcast.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, ThirdAPPID.getWXAPPID());
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Any result other than ERR_OK, a user cancel included, is sent as the fail action.
            sendBroadcast(new Intent(resp.errCode == BaseResp.ErrCode.ERR_OK ? "action_pay_success" : "action_pay_fail"));
        }
    }
}
