/*
 * Handles the verification-code step of a phone login. onCreate reads the phone and reference id,
 * requests a code at once and listens for a finished code. A successful send starts a 60-second
 * countdown on txt_status; the countdown runs as this Runnable re-posted every second by
 * postChangeTime. A completed code is sent with the phone to GetUserTask. A returned user is saved
 * and the IM login is started, then the app either opens profile setup for new users or returns to
 * the main screen and posts LoginSuccessEvent.
 */
package cn.cyvinex.sing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.ZMApplication;
import cn.cyvinex.sing.abs.ZMBaseActivity;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.dbhelper.UserInfoDbHelper;
import cn.cyvinex.sing.event.im.LoginSuccessEvent;
import cn.cyvinex.sing.manager.MyActivityManager;
import cn.cyvinex.sing.model.UserInfo;
import cn.cyvinex.sing.task.login.GetMobileRegisterCodeTask;
import cn.cyvinex.sing.task.login.GetUserTask;

import com.jkb.vcedittext.VerificationAction;
import com.jkb.vcedittext.VerificationCodeEditText;
import com.alnemex.library.listener.OnTaskCompleteListener;
import com.alnemex.library.utils.InputMethodUtil;

import org.greenrobot.eventbus.EventBus;

public class InputVerifyCodeActivity extends ZMBaseActivity implements Runnable, VerificationAction.OnVerificationCodeChangedListener {
    @BindView(R.id.verify_code_input)
    VerificationCodeEditText verify_code_input;
    @BindView(R.id.txt_send_mobile)
    TextView txt_send_mobile;
    @BindView(R.id.txt_status)
    TextView txt_status;
    /**
     * Seconds left before another code may be requested; set to 60 on a successful send and
     * lowered by postChangeTime.
     */
    private int time;
    String phone, refId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_verfiy_layout);
        phone = getIntent().getStringExtra("phone");
        refId = getIntent().getStringExtra("refId");
        txt_send_mobile.setText("验证码已发送至" + phone);
        sendCodeTask();
        setBtnTitleRightText("取消");
        setTitle("登录");
        verify_code_input.setOnVerificationCodeChangedListener(this);
    }

    private void sendCodeTask() {
        GetMobileRegisterCodeTask.GetMobileRegisterCodeRequest request = new GetMobileRegisterCodeTask.GetMobileRegisterCodeRequest(phone);
        new GetMobileRegisterCodeTask(this, request, new OnTaskCompleteListener<Boolean>() {
            @Override
            public void onTaskFailed(String error, int type) {
                // An error is shown only while the screen is alive, since txt_status may no longer
                // be in use after finishing.
                if (isFinishing()) {
                    return;
                }
                txt_status.setText(error);
            }

            @Override
            public void onTaskCancel() {

            }

            @Override
            public void onTaskComplete(Boolean result) {
                // Only a true result starts the countdown; false or a failure leaves txt_status as
                // it was.
                if (result) {
                    time = 60;
                    run();
                }
            }

            @Override
            public void onTaskLoadMoreComplete(Boolean result) {

            }
        }).start();
    }

    /**
     * Lowers time before the next run is posted, so the following run shows the new value; it
     * stops posting at 0 or once finishing.
     */
    private void postChangeTime() {
        if (time > 0 && !isFinishing()) {
            time--;
            getWindow().getDecorView().postDelayed(this, 1000);
        }
    }

    @Override
    public void run() {
        // txt_status is checked because the view field is set to null when the binding is
        // released.
        if (isFinishing() || txt_status == null) {
            return;
        }
        txt_status.setText(time + "s后重新获取验证码");
        // Trace: at 60 the label shows 60s and is disabled, then it ticks down once a second. At 0
        // it is enabled again with the re-request text and nothing more is posted, about 60
        // seconds in total.
        if (time == 60) {
            txt_status.setEnabled(false);
        } else if (time == 0) {
            txt_status.setEnabled(true);
            txt_status.setText("重新获取验证码");
        }
        // Only a positive time continues the chain, so the countdown ends itself at 0.
        if (time > 0) {
            postChangeTime();
        }
    }

    /**
     * Requests a new code; the countdown disables the label during the 60 seconds, so it only
     * responds once time reaches 0 or before any successful send.
     */
    @OnClick(R.id.txt_status)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_status:
                sendCodeTask();
                break;
        }
    }

    @Override
    public void onBtnTitleRightClick(View v) {
        super.onBtnTitleRightClick(v);
        setHasFinishAnimation(true);
        finish();
    }

    @Override
    public void onVerCodeChanged(CharSequence newText, int start, int before, int count) {

    }

    /**
     * Called by the code input once every digit is entered, which starts the login request.
     */
    @Override
    public void onInputCompleted(CharSequence code) {
        startGetUserTask(code.toString());
    }


    /**
     * The request pairs the entered code with the phone, the reference id from the intent and the
     * channel constant.
     */
    public void startGetUserTask(String code) {
        GetUserTask.GetUserRequest getUserRequest = new GetUserTask.GetUserRequest();
        getUserRequest.accountName = phone;
        getUserRequest.verificationCode = code;
        getUserRequest.refId = refId;
        getUserRequest.channel = Constants.UMENG_CHANNEL;
        new GetUserTask(this, getUserRequest, new OnTaskCompleteListener<UserInfo>() {
            @Override
            public void onTaskFailed(String error, int type) {

            }

            @Override
            public void onTaskCancel() {

            }

            @Override
            public void onTaskComplete(UserInfo result) {
                // A null user is ignored, and failures have no handler, so the screen stays as it
                // is and the user can enter the code again.
                if (result != null) {
                    InputMethodUtil.hideInputMethod(verify_code_input);
                    saveUser(result);
                }
            }

            @Override
            public void onTaskLoadMoreComplete(UserInfo result) {

            }
        }).start();
    }

    /**
     * 保存用户信息与app内缓存
     */
    public void saveUser(UserInfo userInfo) {
        // The user is stored before the IM login and navigation, so the next steps can read the
        // saved account.
        UserInfoDbHelper.saveUser(userInfo);
        ZMApplication.getInstance().imLogin();
        // Only the exact string "1" counts as a new user; any other value, including null, takes
        // the existing-user path.
        if ("1".equals(userInfo.isNewUser)) {
            startActivity(new Intent(this, LoginSetInfoActivity.class));
        } else {
            MyActivityManager.getInstance().finishActivitiesToMain();
            EventBus.getDefault().post(new LoginSuccessEvent());
        }
    }
}
