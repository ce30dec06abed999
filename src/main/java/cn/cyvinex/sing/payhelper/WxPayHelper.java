/*
 * Sends a WeChat Pay request built from server-provided prepay fields. It creates the WeChat API
 * object once, checks that WeChat is installed and recent enough, then copies each field into a
 * PayReq.
 */
package cn.cyvinex.sing.payhelper;

import android.app.Activity;
import android.util.Log;

import cn.cyvinex.sing.abs.AbsPayHelper;
import cn.cyvinex.sing.model.PrepayEntity;

import com.elbebex.auth.assit.ThirdAPPID;
import com.alnemex.library.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxPayHelper extends AbsPayHelper{
    private IWXAPI api;
    public WxPayHelper(OnPayResultListener listener) {
        super(listener);
    }

    @Override
    public void goToPay(Activity context, String subject, String body, String price, float realPay, String tradeNo) {
    }

    public boolean sendPayReq(PrepayEntity prepayEntity,Activity context){
        // The API object is created on the first call; later calls reuse it whatever context they
        // pass.
        if(api==null){
            api = WXAPIFactory.createWXAPI(context, ThirdAPPID.getWXAPPID());
        }
        // Each failed check shows an error toast and returns false without sending anything.
        if (!api.isWXAppInstalled()){
            ToastUtil.showErrorToast("请先安装微信");
            return false;
        }
        // 支付功能需要的最低微信版本
        if(api.getWXAppSupportAPI()<0x22000001){
            ToastUtil.showErrorToast("当前微信版本不支持支付功能，请升级微信到最新版本");
            return false;
        }
        // Fields are copied as given and nothing is signed here, so sign must already match the
        // other prepay values.
        PayReq request= new PayReq();
        request.appId=prepayEntity.appid;
        request.partnerId=prepayEntity.partnerid;
        request.prepayId=prepayEntity.prepayid;
        request.nonceStr=prepayEntity.noncestr;
        request.timeStamp=prepayEntity.timestamp;
        request.packageValue=prepayEntity.packagevalue;
        request.sign=prepayEntity.sign;
        // true only means the request was handed to WeChat; the payment outcome does not come back
        // through this method.
        boolean sendReq=api.sendReq(request);
        Log.i("mao","sendReq:"+sendReq);
        return sendReq;
    }

    @Override
    public void onSuccess() {

    }
}
