/*
 * Creates a recharge order at Constants.doMainurl plus recharge/deposit and returns the payParams
 * string from the reply. The two channel constants are the values for the channel field of the
 * request.
 */
package cn.cyvinex.sing.task.pay;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseRequest;
import cn.cyvinex.sing.abs.ZMBaseTask;
import cn.cyvinex.sing.common.Constants;

import com.alnemex.library.abs.AbsRequest;
import com.alnemex.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 获取充值订单
 */
public class GetRechargeOrderTask extends ZMBaseTask<String> {
	/** 支付宝 */
	public static final int CHANNEL_ALIPAY = 1;
	/** 微信支付 */
	public static final int CHANNEL_WECHAT = 2;

    public GetRechargeOrderTask(Context mContext, AbsRequest request, OnTaskCompleteListener<String> loginListener) {
        super(mContext, request, loginListener);
    }

    @Override
    protected void init() {
        // Sets only needToast and does not call super.init(), so nothing that super.init() does
        // runs for this task.
        needToast = true;
    }

    @Override
    protected String getApiMethodName() {
        // Built on the doMainurl prefix rather than given as a handler-style method name like the
        // other tasks.
        return Constants.doMainurl+"recharge/deposit";
    }

	@Override
    protected String praseJson(JSONObject response) throws Throwable {
        JSONObject items = response.optJSONObject("items");
        return items.optString("payParams");
    }

    public final static class GetRechargeOrderTaskRequest2 extends ZMBaseRequest {

        public String rechargeId;
        public String playerId;
        /**
         * Defaults are type 1, channel CHANNEL_ALIPAY (1) and source 1. rechargeId and playerId
         * stay null until the caller assigns them.
         */
        public int type = 1;
        public int channel = CHANNEL_ALIPAY;
        public int source = 1;
    }
}
