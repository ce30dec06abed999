/*
 * Base for screens that start a payment. While alive it listens for pay-success and pay-fail
 * broadcasts, and it can also serve as an AbsPayHelper listener. A success from either source
 * closes the spinner, shows a toast and finishes with RESULT_OK. A failure only closes the
 * spinner.
 */
package cn.cyvinex.sing.abs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.alnemex.library.utils.ToastUtil;

public class BasePayActivity extends ZMBaseActivity implements AbsPayHelper.OnPayResultListener {
    private ProgressDialog dialog;
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already in place when the base onCreate runs.
        setNeedRestrictStarting(false);
        super.onCreate(savedInstanceState);
        this.receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter("action_pay_success");
        filter.addAction("action_pay_fail");
        this.registerReceiver(this.receiver, filter);
    }

    protected void onDestroy() {
        // Matches the registration in onCreate.
        this.unregisterReceiver(this.receiver);
        super.onDestroy();
    }

    public void onPayStart() {
        // Each call creates a new dialog, and only the latest one is kept for dismissal.
        this.dialog = new ProgressDialog(this);
        this.dialog.setCancelable(true);
        this.dialog.setMessage("请稍候");
        this.dialog.show();
    }

    public void onPaySuccess() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        ToastUtil.showOkToast("付款成功");
        setHasFinishAnimation(true);
        setResult(Activity.RESULT_OK);
        this.finish();

    }

    /**
     * The reason is not shown here; AbsPayHelper.onFail already shows a toast for a non-empty
     * reason.
     */
    public void onPayFailed(String failReason) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        ;
    }

    private final class MyReceiver extends BroadcastReceiver {
        private MyReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            String s;
            switch (s = intent.getAction()) {
                case "action_pay_success":
                    onPaySuccess();
                    break;
                case "action_pay_fail":
                    // The fail broadcast carries no reason, so null is passed.
                    onPayFailed(null);
                    break;
            }

        }
    }
}
