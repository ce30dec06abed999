/*
 * Drives the login screens under Robolectric. It covers phone-number checks, the verification-code
 * step, and third-party logins from QQ, the WiFi key SDK and WeChat that lead to binding a phone.
 * Static helpers start an activity from an intent, click a view and drain the main looper. next()
 * follows the chain of started activities, skipping splash screens; ProfileTest reuses these
 * helpers. Each test begins with no in-memory user, and the steps rely on the backend, Constants'
 * current user and the user stored by UserInfoDbHelper changing in the order written.
 */
package cn.cyvinex.sing.activity;

import static cn.cyvinex.sing.testutil.Api.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.dbhelper.UserInfoDbHelper;
import cn.cyvinex.sing.testutil.Backend;
import cn.cyvinex.sing.utils.StringUtils;
import cn.cyvinex.sing.wxapi.WXEntryActivity;

import com.elbebex.auth.app.H5AuthActivity;
import com.elbebex.auth.app.ThirdLoginActivity;
import com.elbebex.auth.stub.WkSDKResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Phone login with a verification code, and third-party login binding a phone. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Backend.ensureRunning comes first because screens may call the server while being created.
     * The component check makes a wrong intent from next() fail here instead of starting another
     * screen. setup() runs the lifecycle up to visible, and then 500 ms of main-looper time lets
     * delayed UI work run.
     */
    static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        Backend.ensureRunning();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return controller;
    }

    /**
     * Builds a plain explicit intent for cls, so the component check in the other overload always
     * passes.
     */
    static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).get();
    }

    static void click(Activity activity, int id) {
        // performClick leaves follow-up work posted to the main looper. Idling afterwards runs it,
        // so toasts and started activities are visible to the next assertion.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity started, past the splash screen that the app opens under a first screen. */
    static Intent next() {
        // Intents are taken off the application's started-activity queue one at a time and
        // SplashActivity entries are dropped. Once the queue is empty the result is null.
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && SplashActivity.class.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** The main screen's tab host, switched to the given tab (4: one's own profile). */
    static MainActivity mainAtTab(int tab) {
        MainActivity main = start(MainActivity.class);
        ((TabHost) main.getSupportFragmentManager().getFragments().get(0).getView()).setCurrentTab(tab);
        // When nobody is logged in, selecting tab 4 leads to the login screen, which the
        // phone-login test reads with next().
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Clearing the in-memory user makes every test start logged out, so the null-user assertions
     * and the redirect to login hold.
     */
    @Before
    public void loggedOut() {
        Constants.setUser(null);
    }

    @Test
    public void isMobileTakesElevenDigitsStartingWith13To19() {
        // Edge cases: a 12 prefix is refused, ten digits are too few, and a letter in the eleventh
        // place is refused even though the length is right.
        assertTrue(StringUtils.isMobile("13810000000"));
        assertTrue(StringUtils.isMobile("19910000000"));
        assertFalse(StringUtils.isMobile("12810000000"));
        assertFalse(StringUtils.isMobile("1381000000"));
        assertFalse(StringUtils.isMobile("1381000000a"));
    }

    @Test
    public void phoneLoginRefusesBadInputAndWrongCodeThenStoresTheNewUser() throws Exception {
        mainAtTab(4);
        LoginMainActivity login = start(LoginMainActivity.class, next()).get();
        // Refusals come one at a time in this order: empty phone, ten-digit phone, then unticked
        // terms. iv_term starts ticked, so its first click unticks it and the second ticks it
        // again.
        click(login, R.id.txt_login);
        assertEquals("请输入您的手机号码", ShadowToast.getTextOfLatestToast());
        login.edit_phone.setText("1381000001");
        click(login, R.id.txt_login);
        assertEquals("您输入的手机号码格式有误", ShadowToast.getTextOfLatestToast());
        String phone = "13810000001";
        login.edit_phone.setText(phone);
        click(login, R.id.iv_term);
        click(login, R.id.txt_login);
        assertEquals("请同意唱酱服务协议", ShadowToast.getTextOfLatestToast());
        click(login, R.id.iv_term);
        click(login, R.id.txt_login);

        InputVerifyCodeActivity verify = start(InputVerifyCodeActivity.class, next()).get();
        // Waiting for txt_status to disable shows the code request was sent, so Backend.lastCode
        // can then return the issued code.
        until(() -> !verify.txt_status.isEnabled());
        String code = Backend.lastCode(phone);
        // The guess only has to differ from the issued code: 0000, or 1111 when the issued code
        // happens to be 0000.
        verify.verify_code_input.setText("0000".equals(code) ? "1111" : "0000");
        until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Constants.getUser());

        // The issued code logs the new user in, stores them with a non-empty session key, and
        // opens LoginSetInfoActivity.
        verify.verify_code_input.setText(code);
        until(() -> Constants.getUser() != null);
        assertFalse(new UserInfoDbHelper().searchOne().sessionKey.isEmpty());
        assertEquals(LoginSetInfoActivity.class.getName(), next().getComponent().getClassName());
        // The login screen is still alive underneath. Its terms link starts a screen whose url
        // extra is TERM_SERVICE.
        click(login, R.id.txt_term);
        assertEquals(Constants.TERM_SERVICE, next().getStringExtra("url"));
    }

    @Test
    public void thirdPartyLoginBindsAPhoneAndThenLogsInByItself() throws Exception {
        // Kept as a controller so that intents handed back by the third-party screens can be
        // delivered to this same instance with newIntent.
        ActivityController<LoginMainActivity> controller = start(LoginMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginMainActivity.class));
        LoginMainActivity login = controller.get();
        TextView title = login.findViewById(R.id.txtTitle);

        // QQ is not installed: its error comes back with no data and changes nothing
        click(login, R.id.iv_login_qq);
        ThirdLoginActivity qq = start(ThirdLoginActivity.class, next()).get();
        until(qq::isFinishing);
        // ThirdLoginActivity answers by starting the login screen again, and that intent is
        // delivered as a new intent to the open one.
        controller.newIntent(next());
        // the WiFi key's page authorizes nobody; back cancels
        click(login, R.id.iv_login_wifi);
        H5AuthActivity h5 = start(H5AuthActivity.class, next()).get();
        // A back key-up cancels the H5 page. The title still reads 登陆 afterwards, which shows bind
        // mode was not entered.
        h5.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        controller.newIntent(next());
        assertEquals("登陆", title.getText().toString());

        // an auth code the WiFi key answers with: unknown account -> bind a phone
        WkSDKResp resp = new WkSDKResp("login");
        resp.mRetCode = 200;
        // The nanoTime suffix makes the auth code unique on every run, so the backend knows no
        // account for it and the login screen switches to binding a phone.
        resp.mData = "wk-auth-code-" + System.nanoTime();
        WkSDKResp.send(login, login.getPackageName(), resp);
        controller.newIntent(next());
        until(() -> "绑定手机号".equals(title.getText().toString()));
        // In bind mode ll_bottom is hidden.
        assertEquals(View.GONE, login.ll_bottom.getVisibility());

        String phone = "13810000002";
        login.edit_phone.setText(phone);
        click(login, R.id.txt_login);
        Intent open = next();
        // When binding, the code screen must get a refId extra; only its presence is checked.
        assertNotNull(open.getStringExtra("refId"));
        InputVerifyCodeActivity verify = start(InputVerifyCodeActivity.class, open).get();
        until(() -> !verify.txt_status.isEnabled());
        verify.verify_code_input.setText(Backend.lastCode(phone));
        until(() -> Constants.getUser() != null);
        // The uid is kept to show that the later third-party login reaches this same account.
        String uid = Constants.getUser().uid;

        // the same account now logs in directly
        new UserInfoDbHelper().logout();
        // Sending the identical response reuses the auth code, which is now bound to a phone.
        // Login then completes with no phone step and the login screen finishes.
        WkSDKResp.send(login, login.getPackageName(), resp);
        controller.newIntent(next());
        until(() -> Constants.getUser() != null);
        assertEquals(uid, Constants.getUser().uid);
        assertTrue(login.isFinishing());

        // WeChat's code comes back through WXEntryActivity to the open login screen
        new UserInfoDbHelper().logout();
        // A separate, plainly started login screen receives WeChat's code through
        // WXEntryActivity.onResp. A fresh code again means an unknown account and bind mode.
        TextView wxTitle = start(LoginMainActivity.class).findViewById(R.id.txtTitle);
        SendAuth.Resp wx = new SendAuth.Resp();
        wx.code = "wx-code-" + System.nanoTime();
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(wx);
        until(() -> "绑定手机号".equals(wxTitle.getText().toString()));
    }
}
