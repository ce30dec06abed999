/*
 * Base for payment helpers. A subclass implements goToPay for one payment method and reports
 * progress through onPayStart, onSuccess and onFail. Those methods forward to the optional
 * OnPayResultListener, and each one checks for null first.
 */
package cn.cyvinex.sing.abs;

import android.app.Activity;

import com.alnemex.library.utils.ToastUtil;

/**
 * 支付辅助类
 */

public abstract class AbsPayHelper {
    protected OnPayResultListener onPaySuccessListener;

    /**
     * @param onPaySuccessListener  支付结果回调 or null
     *                              实例化
     */
    public AbsPayHelper(OnPayResultListener onPaySuccessListener) {
        this.onPaySuccessListener = onPaySuccessListener;
    }

    /**
     * 抽象方法  去支付
     *
     * @param activity      activity
     * @param orderNo       订单号
     * @param productId     商品id
     * @param productTitle  商品标题
     * @param productCount  商品数量
     * @param productPrice  商品价格
     */
    public abstract void goToPay(Activity activity, String orderNo, String productId, String productTitle, float productCount, String productPrice);

    /**
     * 调用开始
     */
    public void onPayStart() {
        if (this.onPaySuccessListener != null) {
            this.onPaySuccessListener.onPayStart();
        }
    }

    /**
     * 支付成功后
     */
    public void onSuccess() {
        if (this.onPaySuccessListener != null) {
            this.onPaySuccessListener.onPaySuccess();
        }
    }

    /**
     * Shows a toast only for a non-empty reason, but always forwards to the listener, passing a
     * null or empty reason through unchanged.
     */
    public void onFail(String failDesc) {
        if (failDesc != null && !failDesc.isEmpty()) {
            ToastUtil.showErrorToast(failDesc);
        }
        if (this.onPaySuccessListener != null) {
            this.onPaySuccessListener.onPayFailed(failDesc);
        }
    }


    /**
     * Replaces the listener; passing null turns the callbacks off.
     */
    public void setOnPayResultListener(OnPayResultListener onPaySuccessListener) {
        this.onPaySuccessListener = onPaySuccessListener;
    }

    public interface OnPayResultListener {
        void onPayStart();

        void onPaySuccess();//支付成功

        void onPayFailed(String failReason);//支付失败
    }
}
