/*
 * Runs the login screen, offering a phone-number path and several third-party sign-in paths that
 * all end in the same account lookup. Clicks go through onClick: the phone path checks the number
 * and the terms checkbox, then hands off to InputVerifyCodeActivity, while each icon starts
 * WkLogin and records platFormType. Replies come back either as intents decoded in handleIntent,
 * or through run() when WXEntryActivity reports a code. Each reply starts GetTokenByCodeTask or
 * FindRegisteredTask. A status of "1" saves the user and closes the screen; any other status
 * stores refId and switches the screen to binding a phone number.
 */
package cn.cyvinex.sing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.ZMApplication;
import cn.cyvinex.sing.abs.AbsWebActivity;
import cn.cyvinex.sing.abs.ZMBaseActivity;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.dbhelper.UserInfoDbHelper;
import cn.cyvinex.sing.event.im.LoginSuccessEvent;
import cn.cyvinex.sing.model.UserInfo;
import cn.cyvinex.sing.task.BLCallback;
import cn.cyvinex.sing.task.userinfo.FindRegisteredTask;
import cn.cyvinex.sing.task.userinfo.GetTokenByCodeTask;
import cn.cyvinex.sing.utils.StringUtils;
import cn.cyvinex.sing.wxapi.WXEntryActivity;

import com.elbebex.auth.assit.ThirdAPPID;
import com.elbebex.auth.openapi.WkLogin;
import com.elbebex.auth.stub.WkSDKResp;
import com.alnemex.library.listener.OnTaskCompleteListener;
import com.alnemex.library.utils.PreferencesUtil;
import com.alnemex.library.utils.ToastUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BLCallback so WXEntryActivity can hand the WX authorization result to run().
 */
public class LoginMainActivity extends ZMBaseActivity implements BLCallback {
    public static final String TAG = "LoginMainActivity";
    @BindView(R.id.edit_phone)
    AppCompatEditText edit_phone;
    @BindView(R.id.ll_bottom)
    View ll_bottom;
    @BindView(R.id.iv_term)
    ImageView iv_term;

    /**
     * Taken from the application context when the field is initialised, so it exists before
     * onCreate; every use still checks it for null.
     */
    private InputMethodManager imm = (InputMethodManager) ZMApplication.getInstance().getSystemService(INPUT_METHOD_SERVICE);
    private String accessToken = "";
    private String openId = "";
    /**
     * Type code sent with each lookup request: 7 for the wifi icon, 6 for WX, 3 for QQ and 2 for
     * WB. It is set when the icon is clicked and read later, when the reply arrives.
     */
    public int platFormType;
    private String authorCode = "";
    /**
     * Stays null until a lookup reports an unregistered account; the phone path then forwards it
     * as the "refId" extra.
     */
    private String refId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_main_layout);
        // Registers this activity so a WX login result is delivered to run().
        WXEntryActivity.setCallback(this);
        setTitle("登陆");
        setBtnTitleRightText("取消");
        // Sends the launch intent through the same handler as later intents, so a reply present at
        // launch is processed and, without one, the saved phone number is prefilled.
        onNewIntent(getIntent());
        // The terms checkbox starts out agreed.
        iv_term.setSelected(true);
    }

    @OnClick({R.id.constraint_parent,
            R.id.iv_login_wifi, R.id.iv_login_wx,
            R.id.iv_login_qq, R.id.iv_login_wb,
            R.id.txt_login,
            R.id.txt_term,
            R.id.txt_private_term,
            R.id.iv_term,
    })
    public void onClick(View v) {
        // Hides the keyboard on every bound click; constraint_parent has no case below, so tapping
        // the background only does this.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null && imm != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        switch (v.getId()) {
            //登录
            case R.id.iv_login_wifi:
                WkLogin.login(this);
                platFormType = 7;
                break;
            case R.id.iv_login_wx:
                IWXAPI api = WXAPIFactory.createWXAPI(this, ThirdAPPID.getWXAPPID());
                // Login starts only if the WX app is present; otherwise a toast is shown and
                // platFormType keeps its previous value.
                if (api.isWXAppInstalled()) {
                    WkLogin.login(this, "WX", "");
                    platFormType = 6;
                } else {
                    ToastUtil.showErrorToast("请先安装微信");
                }
                break;
            case R.id.iv_login_qq:
                WkLogin.login(this, "QQ", "");
                platFormType = 3;
                break;
            case R.id.iv_login_wb:
                WkLogin.login(this, "WB", "");
                platFormType = 2;
                break;
            case R.id.txt_login:
                // Checks run in order: empty, phone format, then terms accepted. The first failure
                // shows a toast and returns before anything is saved.
                String phone = edit_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showErrorToast("请输入您的手机号码");
                    return;
                }
                if (!StringUtils.isMobile(phone)) {
                    ToastUtil.showErrorToast("您输入的手机号码格式有误");
                    return;
                }
                if (!iv_term.isSelected()) {
                    ToastUtil.showErrorToast("请同意唱酱服务协议");
                    return;
                }
                // handleIntent reads this saved value back to prefill the field when an intent
                // carries no login reply.
                PreferencesUtil.writeString("phone", phone);
                Intent intent = new Intent(this, InputVerifyCodeActivity.class);
                intent.putExtra("phone", phone);
                intent.putExtra("refId", refId);
                startActivity(intent);
                break;
            case R.id.txt_term:
                intent = new Intent(this, AbsWebActivity.class);
                intent.putExtra("url", Constants.TERM_SERVICE);
                intent.putExtra("title", "唱酱用户协议和版权声明");
                startActivity(intent);
                break;
            case R.id.txt_private_term:
                intent = new Intent(this, AbsWebActivity.class);
                intent.putExtra("url", Constants.TERM_PRIVATE);
                intent.putExtra("title", "用户隐私协议");
                startActivity(intent);
                break;
            case R.id.iv_term:
                // Toggles the selected state that the txt_login case checks before it continues.
                iv_term.setSelected(!iv_term.isSelected());
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard when the screen loses the foreground.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null && imm != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // A null result means the intent carries no login reply; the only work then is prefilling
        // the last phone number.
        WkSDKResp wkSDKResp = WkSDKResp.decode(intent);
        if (wkSDKResp == null) {
            String phone = PreferencesUtil.readString("phone");
            if (!TextUtils.isEmpty(phone)) {
                edit_phone.setText(phone);
            }
            return;
        }
        Log.d(TAG, "WkEntryActivity 第三方约束类:" + wkSDKResp.toString());
        // A reply with empty data is ignored.
        if (TextUtils.isEmpty(wkSDKResp.mData)) {
            return;
        }
        if ("login".equals(wkSDKResp.mWhat)) {//wifi登录
            // Only data longer than 10 characters is treated as an authorization code; an
            // 8-character value, for example, is only logged.
            if (wkSDKResp.mData != null && wkSDKResp.mData.length() > 10) {
                authorCode = wkSDKResp.mData;
                Log.d(TAG, "retCd: " + wkSDKResp.mRetCode + "  登录成功:" + authorCode);
                startWiFiLoginTask(authorCode, platFormType);
            } else {
                Log.e(TAG, "retCd: " + wkSDKResp.mRetCode);
            }
        } else if ("third_login".equals(wkSDKResp.mWhat)) { //第三方登录
            if ("QQ".equals(wkSDKResp.loginType)) {
                qqLogin(wkSDKResp);
            } else if ("WB".equals(wkSDKResp.loginType)) {
                WbLogin(wkSDKResp);
            }
        }
    }

    private void qqLogin(WkSDKResp wkSDKResp) {
        // Return codes: 0 shows an authorization error, 1 parses the data and runs the lookup, 2
        // reports a cancelled authorization, and any other code does nothing.
        switch (wkSDKResp.mRetCode) {
            case 0:
                ToastUtil.showErrorToast("授权出错");
                break;
            case 1:
                try {
                    JSONObject jsonObject = new JSONObject(wkSDKResp.mData);
                    // optString returns "" for a missing key, so the lookup still runs with empty
                    // values; only malformed JSON skips it.
                    accessToken = jsonObject.optString("access_token");
                    openId = jsonObject.optString("openid");
                    startThirdLoinTask(accessToken, openId, platFormType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                ToastUtil.showErrorToast("取消授权");
                break;
            default:
                break;
        }
    }

    private void WbLogin(WkSDKResp response) {
        switch (response.mRetCode) {
            case 0:
                ToastUtil.showErrorToast("授权出错");
                break;
            case 1:
                try {
                    JSONObject jsonObject = new JSONObject(response.mData);
                    // getString throws when a key is missing, so a reply without "uid" or
                    // "access_token" never starts the lookup.
                    openId = jsonObject.getString("uid");
                    accessToken = jsonObject.getString("access_token");
                    startThirdLoinTask(accessToken, openId, platFormType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                ToastUtil.showErrorToast("取消授权");
                break;
            default:
                break;
        }
    }

    @Override
    public void onBtnTitleRightClick(View v) {
        super.onBtnTitleRightClick(v);
        // The cancel button on the right of the title bar closes the screen with the finish
        // animation.
        setHasFinishAnimation(true);
        finish();
    }

    @Override
    public void run(int retCd, String msg, Object obj) {
        // Only retCd 1 with a non-null obj continues; obj's text is sent as the code with type 6,
        // whatever platFormType holds.
        if (retCd == 1) { // 登录成功继续后续操作
            Log.d(TAG, "wxLogin:" + obj);
            if (obj != null) {
                // 这里拿到微信的返回code
                startWiFiLoginTask(obj.toString(), 6);
            }
        }
    }

    /**
     * Exchanges an authorization code for a UserInfo. Only onTaskComplete has a body, so failures
     * and cancellation leave the screen unchanged.
     */
    public void startWiFiLoginTask(String code, int type) {
        GetTokenByCodeTask.GetTokenByCodeRequest request = new GetTokenByCodeTask.GetTokenByCodeRequest();
        request.code = code;
        request.type = type;
        request.channel = Constants.UMENG_CHANNEL;
        new GetTokenByCodeTask(this, request, new OnTaskCompleteListener<UserInfo>() {
            @Override
            public void onTaskComplete(UserInfo result) {
                if (result != null) {
                    // "1" marks an account that already exists and logs in directly; any other
                    // status starts phone binding.
                    if (result.status.equals("1")) {// 表示已经存在 走登录流程
                        saveUser(result);
                    } else { // 表示未注册 走绑定手机号流程
                        setTitle("绑定手机号");
                        refId = result.refId;
                        // Hides the bottom section, so the binding step shows only the
                        // phone-number path.
                        ll_bottom.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onTaskFailed(String errstr, int errcode) {
            }

            @Override
            public void onTaskLoadMoreComplete(UserInfo result) {
            }

            @Override
            public void onTaskCancel() {
            }
        }).start();
    }

    /**
     * Same outcome handling as startWiFiLoginTask, but the lookup uses a token and uid from a
     * third-party reply instead of a code.
     */
    public void startThirdLoinTask(String access_token, String uid, int type){
        FindRegisteredTask.FindRegisteredRequest request = new FindRegisteredTask.FindRegisteredRequest();
        request.access_token = access_token;
        request.uid = uid;
        request.type = type;
        request.channel = Constants.UMENG_CHANNEL;
        new FindRegisteredTask(this, request, new OnTaskCompleteListener<UserInfo>() {
            @Override
            public void onTaskComplete(UserInfo result) {
                if (result != null) {
                    if (result.status.equals("1")) {// 表示已经存在 走登录流程
                        saveUser(result);
                    } else { // 表示未注册 走绑定手机号流程
                        setTitle("绑定手机号");
                        refId = result.refId;
                        ll_bottom.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onTaskFailed(String errstr, int errcode) {
            }

            @Override
            public void onTaskLoadMoreComplete(UserInfo result) {
            }

            @Override
            public void onTaskCancel() {
            }
        }).start();
    }

    public void saveUser(UserInfo u) {
        // Saves the user before imLogin runs, then finishes. The LoginSuccessEvent is posted last,
        // after finish() has been requested.
        UserInfoDbHelper.saveUser(u);
        ZMApplication.getInstance().imLogin();
        ToastUtil.showErrorToast("登录成功");
        setHasFinishAnimation(true);
        finish();
        EventBus.getDefault().post(new LoginSuccessEvent());
    }
}
