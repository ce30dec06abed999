/*
 * Lets the user pick one of two payment channels for one recharge item and then starts that
 * payment. onCreate reads the item id and price passed by ReChargeActivity and preselects the
 * channel 2 option. Click handling keeps PAY_TYPE and the two selection icons in step. The pay
 * button requests an order from the server, and the response goes to AliPayHelper when the channel
 * is 1 or is parsed into a PrepayEntity for WxPayHelper otherwise.
 */
package cn.cyvinex.sing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.abs.BasePayActivity;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.model.PrepayEntity;
import cn.cyvinex.sing.model.UserInfo;
import cn.cyvinex.sing.payhelper.AliPayHelper;
import cn.cyvinex.sing.payhelper.WxPayHelper;
import cn.cyvinex.sing.task.pay.GetRechargeOrderTask;

import com.alnemex.library.listener.OnTaskCompleteListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectPayActivity extends BasePayActivity {

    @BindView(R.id.iv_pay_wx)
    ImageView iv_pay_wx;
    @BindView(R.id.iv_ali_pay)
    ImageView iv_ali_pay;
    @BindView(R.id.txtRmb)
    TextView txtRmb;
    /**
     * This value is sent as the order's channel: 2 for the default option, 1 for the rl_alipay
     * option.
     */
    private int PAY_TYPE = 2;//默认是微信支付
    /**
     * This holds the recharge item's id from the "uid" extra, not the player's id; it is sent as
     * rechargeId.
     */
    private String uid;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_select_pay_layout);
        setTitle("支付");
        // The icon state mirrors the PAY_TYPE default of 2.
        iv_pay_wx.setSelected(true);
        iv_ali_pay.setSelected(false);


        Intent intent = getIntent();
        txtRmb.setText(intent.getStringExtra("money"));
        uid = intent.getStringExtra("uid");
    }

    @OnClick({R.id.ll_wx_pay, R.id.rl_alipay, R.id.txt_pay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_wx_pay://微信支付
                PAY_TYPE = 2;
                iv_pay_wx.setSelected(true);
                iv_ali_pay.setSelected(false);
                break;
            case R.id.rl_alipay://支付宝支付
                PAY_TYPE = 1;
                iv_pay_wx.setSelected(false);
                iv_ali_pay.setSelected(true);
                break;
            case R.id.txt_pay://支付点击
                payWidthType();
                break;
        }
    }

    private void payWidthType(){
        // No order is requested when Constants.needLogin returns true.
        if(Constants.needLogin(this)){
            return;
        }
        final GetRechargeOrderTask.GetRechargeOrderTaskRequest2 request2 = new GetRechargeOrderTask.GetRechargeOrderTaskRequest2() ;
        request2.playerId = ((UserInfo) Constants.getUser()).uid;
        request2.rechargeId = uid;
        // The channel is copied into the request here, so switching options after tapping pay does
        // not change how the response is handled.
        request2.channel = PAY_TYPE ;
        GetRechargeOrderTask task = new GetRechargeOrderTask(this, request2, new OnTaskCompleteListener<String>() {
            @Override
            public void onTaskComplete(String result) {
                // The channel sent with the request picks the helper, so it matches the value sent
                // with the request.
                if(request2.channel == 1){
                    new AliPayHelper(SelectPayActivity.this).directPay(SelectPayActivity.this, result);
                    return;
                }
                PrepayEntity prepayEntity = null;
                try {
                    JSONObject json2 = new JSONObject(result);
                    prepayEntity = new PrepayEntity(json2);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                new WxPayHelper(SelectPayActivity.this).sendPayReq(prepayEntity, SelectPayActivity.this);
            }

            @Override
            public void onTaskLoadMoreComplete(String result) {

            }

            @Override
            public void onTaskCancel() {

            }

            // Failure and cancellation are silent, and the screen stays as it is.
            @Override
            public void onTaskFailed(String msg, int errorCode) {

            }
        });
        task.start();
    }
}
