/*
 * Runs a third-party login picked at runtime and returns its result to the package that started
 * this activity. onCreate reads the JSON in "third_login_params" and builds a ThirdLogin by
 * reflection from "thirdType". It starts the login, then attaches the SDK hook that type uses: an
 * SsoHandler for WBLogin or a BaseUiListener for QQLogin. SDK results reach the ThirdLogin through
 * onActivityResult and the listener. The shared ThirdLoginCallback sends a response to the caller
 * and finishes. A check one second after each resume answers a WBLogin whose isAuthorizeBack() is
 * true.
 */
package com.elbebex.auth.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.elbebex.auth.callback.ResultCallback;
import com.elbebex.auth.thirdlogin.QQLogin;
import com.elbebex.auth.thirdlogin.ThirdLogin;
import com.elbebex.auth.thirdlogin.WBLogin;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zennora.openapi.common.log.WkLog;

import java.lang.reflect.Constructor;
import java.util.HashMap;

import org.json.JSONObject;

public class ThirdLoginActivity extends Activity {
    ThirdLogin thirdLogin;
    private SsoHandler ssoHandler;
    private BaseUiListener mQQLoginListener;
    private Handler handler;
    /**
     * Read by ThirdLoginCallback to address the response; thirdType also becomes its loginType.
     */
    String callerPackage;
    String thirdType;
    private String fromSource;

    private ResultCallback callback = new ThirdLoginCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        if (intent == null) {
            finish();
        }
        String loginParams = intent.getStringExtra("third_login_params");
        callerPackage = intent.getStringExtra("pkg");
        try {
            JSONObject p = new JSONObject(loginParams);
            // Missing fromSource becomes "third_empty"; missing thirdType becomes "" and hits the
            // isEmpty check.
            fromSource = p.optString("fromSource", "third_empty");
            thirdType = p.optString("thirdType");
            if (TextUtils.isEmpty(thirdType)) {
                finish();
            }
        } catch (Exception e) {
            finish();
        }

        // The type selects the class by name; for example "QQ" loads
        // com.elbebex.auth.thirdlogin.QQLogin.
        thirdLogin = createThirdLogin(fromSource, thirdType);
        if (thirdLogin == null) {
            finish();
        } else {
            thirdLogin.doLogin();
        }

        if (thirdLogin instanceof WBLogin) {
            ssoHandler = new SsoHandler(this);
            ((WBLogin) thirdLogin).setSsoHandler(ssoHandler);
        }
        if (thirdLogin instanceof QQLogin) {
            mQQLoginListener = new BaseUiListener();
            ((QQLogin) thirdLogin).setQQLoginListener(mQQLoginListener);
        }
        // Created here and used by onResume and onPause to schedule and cancel checkRunnable.
        handler = new Handler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (handler != null) {
            // onPause removes the post, so the check runs only if the activity stays resumed for
            // 1000 ms.
            handler.postDelayed(checkRunnable, 1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            handler.removeCallbacks(checkRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (thirdLogin != null) {
            thirdLogin.onRelease();
        }
        if (handler != null) {
            handler.removeCallbacks(checkRunnable);
        }

        // checkRunnable was removed from the handler above before these fields are cleared.
        callback = null;
        checkRunnable = null;
        handler = null;
    }

    /**
     * 反射创建 ThirdLogin
     * 
     * @param fromSource 触发入口
     * @param thirdType 第三方类型(WB|QQ)
     */
    private ThirdLogin createThirdLogin(String fromSource,
            String thirdType) {
        // The class needs a public (String, Activity) constructor. Any lookup, construction or
        // cast failure is logged and reported with code 0, which sends the reply and finishes
        // before null is returned.
        try {
            Class<?> cls = Class.forName("com.elbebex.auth.thirdlogin."
                    + thirdType + "Login");
            Constructor<?> cons = cls.getConstructor(String.class, Activity.class);
            ThirdLogin cast = (ThirdLogin) cons.newInstance(fromSource, this);
            // The login reports straight to the caller through the shared callback.
            cast.setCallback(callback);
            return cast;
        } catch (Exception e) {
            WkLog.d("Login", e.toString());
            callback.run(0, "", "");
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Weibo SSO results go to the SsoHandler attached in onCreate.
        if (thirdLogin instanceof WBLogin && ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        // Only these two request codes go to the Tencent SDK, which passes them to
        // mQQLoginListener.
        if (thirdLogin instanceof QQLogin
                && (requestCode == 11101
                || requestCode == 10102)) {
            Tencent.onActivityResultData(requestCode, resultCode, data,
                    mQQLoginListener);
        }
    }

    /**
     * Acts only for WBLogin; when isAuthorizeBack() is true it replies with code 0 and logs a
     * user-cancel event.
     */
    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            if (thirdLogin instanceof WBLogin) {
                // Clears any other pending post, so one check runs per resume.
                handler.removeCallbacks(checkRunnable);
                if ((((WBLogin) thirdLogin).isAuthorizeBack())) {
                    callback.run(0, "", "");
                    FunDC.onEvent("THIRD_LOGIN_ERR_USER_CANCEL", FunDC.genExt("loginType", "wb"));
                }
            }
        }
    };
    


    /**
     * Maps SDK outcomes onto thirdLogin.callback codes. Completion gives 1 with the response text,
     * error gives 0 with message and detail, and cancel gives 2. Each is logged with loginType
     * "qq".
     */
    public class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            // A null completion produces neither a callback nor an event.
            if (o == null) {
                return;
            }
            WkLog.d("Login", o.toString());
            thirdLogin.callback(1, "", o.toString());
            FunDC.onEvent("FUNID_THIRD_LOGIN_AUTH_SUC", FunDC.genExt("loginType", "qq"));
        }

        @Override
        public void onError(UiError e) {
            thirdLogin.callback(0, e.errorMessage, e.errorDetail);
            HashMap<String, String> map = FunDC.genExt("loginType", "qq");
            map.put("param", errorToJson(e));
            FunDC.onEvent("THIRD_LOGIN_ERR_USER_CANCEL", map);
        }

        @Override
        public void onCancel() {
            thirdLogin.callback(2, "", "");
            FunDC.onEvent("THIRD_LOGIN_ERR_USER_CANCEL", FunDC.genExt("loginType", "qq"));
        }
    }

    /**
     * putOpt skips null values. For example, errorCode -6, errorMessage "x" and a null errorDetail
     * give {"errorCode":-6,"errorMessage":"x"}.
     */
    private static String errorToJson(UiError e) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("errorCode", e.errorCode);
            json.putOpt("errorMessage", e.errorMessage);
            json.putOpt("errorDetail", e.errorDetail);
        } catch (Exception ex) {
            // Ignore
        }

        return json.toString();
    }
}
