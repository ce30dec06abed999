/*
 * Runs an Alipay payment from an order string prepared elsewhere. The SDK call runs on a pooled
 * worker thread, and its result status becomes listener callbacks or toasts on the UI thread.
 */
package cn.cyvinex.sing.payhelper;

import android.app.Activity;
import android.text.TextUtils;

import cn.cyvinex.sing.abs.AbsPayHelper;
import cn.cyvinex.sing.model.PayResult;

import com.alipay.sdk.app.PayTask;
import com.alnemex.library.manager.ThreadPoolManager;
import com.alnemex.library.utils.ToastUtil;

public class AliPayHelper extends AbsPayHelper {

    public AliPayHelper(OnPayResultListener listener) {
        super(listener);
    }

    @Override
    public void goToPay(final Activity context, final String subject,
                        final String body, final String price,float realPay, final String orderName) {

    }

    /**
     * 直接传入异步请求后的支付信息
     */
    public void directPay(final Activity context, final String pay_info) {
        // onPayStart fires on the caller's thread before the payment task is queued.
        onPayStart();
        ThreadPoolManager.cacheExecute(new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the payment flow returns, which is why it runs on a
                // pooled thread rather than the caller's.
                PayTask alipay = new PayTask(context);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(pay_info, true);
                resolvePayResult(result, context);
            }
        });
    }

    /**
     * This runs on the worker thread, so each branch posts its work through runOnUiThread before
     * touching toasts or callbacks.
     */
    private void resolvePayResult(String payResult, final Activity context) {
        PayResult payResult1=new PayResult(payResult);
        String resultInfo = payResult1.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultInfo, "9000")) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onSuccess();
                }
            });
        } else if(TextUtils.equals(resultInfo, "8000")){
            // The "8000" status only shows a confirming toast and calls neither onSuccess nor
            // onFail, so the listener gets no final result for it.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showOkToast("支付结果确认中");
                }
            });
        }else{
            // Any other status counts as failure, including a null one, since TextUtils.equals
            // compares null without throwing.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showOkToast("支付失败");
                    onFail("支付失败");
                }
            });
        }
    }
}
