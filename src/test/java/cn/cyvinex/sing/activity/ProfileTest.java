/*
 * Exercises the profile screens against the backend. It covers the first-time setup form with its
 * required avatar, nickname, sex and birthday, and editing from settings. It also covers the
 * settings page with its cache size, cleanup and logout, the main screen's session check, and
 * viewing another player. Most checks compare three copies: the screen, the server's profile from
 * serverProfile and the user stored by UserInfoDbHelper. Screens are started with LoginTest's
 * helpers, and bottom dialogs are reached by fragment tag through clickInDialog.
 */
package cn.cyvinex.sing.activity;

import static cn.cyvinex.sing.activity.LoginTest.click;
import static cn.cyvinex.sing.activity.LoginTest.mainAtTab;
import static cn.cyvinex.sing.activity.LoginTest.next;
import static cn.cyvinex.sing.activity.LoginTest.start;
import static cn.cyvinex.sing.testutil.Api.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.Formatter;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.abs.AbsWebActivity;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.dbhelper.UserInfoDbHelper;
import cn.cyvinex.sing.event.im.LoginOutEvent;
import cn.cyvinex.sing.event.user.UpdateUserDateEvent;
import cn.cyvinex.sing.event.user.UpdateUserSexEvent;
import cn.cyvinex.sing.model.UserInfo;
import cn.cyvinex.sing.service.MessageService;
import cn.cyvinex.sing.testutil.Api;

import com.zyyoona7.picker.DatePickerView;
import com.zyyoona7.picker.OptionsPickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Profile setup and editing, settings and logout, the session check, another person's profile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    static JSONObject serverProfile(String uid) throws Exception {
        // Called with an empty session, so it reads any uid's profile. The playerMessages object
        // carries the fields the tests compare.
        return ((JSONObject) Api.call("userHandler/findMessageByPlayer", "", "uid", uid)).getJSONObject("playerMessages");
    }

    /** Clicks a view of the bottom dialog shown under this tag. */
    static void clickInDialog(FragmentActivity activity, String tag, int id) {
        // The first idle lets the dialog's show transaction commit so the tagged fragment exists.
        // The second idle runs whatever the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setupRequiresAvatarNicknameSexAndBirthdayAndSavesEachOnTheServer() throws Exception {
        // Set before the screen starts, so the avatar steps see external storage as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserInfo user = Api.login("13810000003", "");
        LoginSetInfoActivity setup = start(LoginSetInfoActivity.class);
        // Missing fields are refused one at a time in this order: avatar, nickname, sex, birthday.
        click(setup, R.id.txt_login);
        assertEquals("请设置头像", ShadowToast.getTextOfLatestToast());

        click(setup, R.id.iv_avatar);
        clickInDialog(setup, "photo_dialog", R.id.txt_local_photo);
        // A 64×64 bitmap in the data extra is used as the answer to both pending picture requests.
        Intent picture = new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        for (int step = 0; step < 2; step++) { // the album, then the crop screen, answer with a picture
            shadowOf(setup).receiveResult(shadowOf(setup).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picture);
        }
        // The avatar step is done only once the current user holds a non-empty headImgPath.
        until(() -> !Constants.getUser().headImgPath.isEmpty());
        click(setup, R.id.txt_login);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());

        setup.et_nickname.setText("小明");
        click(setup, R.id.txt_login);
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        click(setup, R.id.txt_sex);
        // Confirming the sex dialog without changing it keeps its initial choice, shown as 男 and
        // saved on the server as gender 1.
        clickInDialog(setup, "sex_dialog", R.id.txtOk);
        until(() -> "男".equals(setup.txt_sex.getText().toString()));
        click(setup, R.id.txt_login);
        assertEquals("请选择生日", ShadowToast.getTextOfLatestToast());

        click(setup, R.id.txt_birthday);
        DatePickerView picker = setup.getSupportFragmentManager().findFragmentByTag("date_dialog").getView().findViewById(R.id.dpv_default);
        // The month is taken as one-based: year 1990, month 3, day 7 shows as 1990-03-07.
        picker.setSelectedYear(1990, false);
        picker.setSelectedMonth(3, false);
        picker.setSelectedDay(7);
        clickInDialog(setup, "date_dialog", R.id.txtOk);
        until(() -> "1990-03-07".equals(setup.txt_birthday.getText().toString()));

        click(setup, R.id.txt_login);
        until(setup::isFinishing);
        JSONObject server = serverProfile(user.uid);
        assertEquals("小明", server.getString("nickName"));
        assertEquals("1", server.getString("gender"));
        // bornDate is the epoch milliseconds of local midnight on that day, parsed with the same
        // pattern the screen displays.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("1990-03-07").getTime() + "", server.getString("bornDate"));
        assertTrue(server.getString("headImgPath").contains("/media/head/"));
        UserInfo stored = new UserInfoDbHelper().searchOne();
        assertEquals("小明", stored.nickName);
        assertEquals(server.getString("headImgPath"), stored.headImgPath);
    }

    @Test
    public void setupKeepsTheSexWhenTheBirthdayIsPickedBeforeTheSexIsSaved() throws Exception {
        Api.login("13810000009", "");
        LoginSetInfoActivity setup = start(LoginSetInfoActivity.class);
        // Both events are posted back to back, so the birthday update arrives while the sex change
        // may still be saving. Gender 1 must survive in the stored user.
        EventBus.getDefault().post(new UpdateUserSexEvent("1"));
        EventBus.getDefault().post(new UpdateUserDateEvent(1990, 3, 7));
        until(() -> "1990-03-07".equals(setup.txt_birthday.getText().toString()));
        until(() -> "男".equals(setup.txt_sex.getText().toString()));
        assertEquals("1", new UserInfoDbHelper().searchOne().gender);
    }

    @Test
    public void editFromSettingsSavesNicknameSignatureAndCityOnServerAndLocally() throws Exception {
        UserInfo user = Api.login("13810000004", "");
        // The settings row opens the edit screen with a plain start, read with next().
        click(start(SystemSettingActivity.class), R.id.rl_user_info);
        SettingUserInfoActivity edit = start(SettingUserInfoActivity.class, next()).get();

        click(edit, R.id.rl_nickName);
        // The nickname edit goes through startActivityForResult. Its result is fed back by hand
        // with receiveResult, using the input screen's own result code and intent.
        ShadowActivity.IntentForResult asked = shadowOf(edit).getNextStartedActivityForResult();
        InputTextActivity input = start(InputTextActivity.class, asked.intent).get();
        assertEquals("修改昵称", ((TextView) input.findViewById(R.id.txtTitle)).getText().toString());
        // Surrounding spaces are trimmed: " 新名字 " is saved as 新名字.
        input.editText.setText(" 新名字 ");
        click(input, R.id.btn_title_right);
        assertTrue(input.isFinishing());
        shadowOf(edit).receiveResult(asked.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        until(() -> "新名字".equals(edit.txt_nickname.getText().toString()));

        click(edit, R.id.rl_desc);
        asked = shadowOf(edit).getNextStartedActivityForResult();
        // The signature request is answered directly with a text extra, without starting the input
        // screen.
        shadowOf(edit).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("text", "唱歌的人"));
        until(() -> "唱歌的人".equals(edit.txt_sign.getText().toString()));

        click(edit, R.id.rl_location);
        OptionsPickerView<?> cities = edit.getSupportFragmentManager().findFragmentByTag("city_dialog").getView().findViewById(R.id.opv_city);
        // The picker fills its province column asynchronously, so the test waits for values before
        // selecting. Position 2 gives 河北省 石家庄市, whose code on the server is 130100.
        until(() -> ((NumberPicker) cities.getChildAt(0)).getMaxValue() > 0);
        cities.setOpt1SelectedPosition(2);
        clickInDialog(edit, "city_dialog", R.id.txtOk);
        until(() -> "河北省 石家庄市".equals(edit.txt_location.getText().toString()));

        JSONObject server = serverProfile(user.uid);
        assertEquals("新名字", server.getString("nickName"));
        assertEquals("唱歌的人", server.getString("signature"));
        assertEquals("130100", server.getString("cityCode"));
        assertEquals("河北省 石家庄市", server.getString("city"));
        UserInfo stored = new UserInfoDbHelper().searchOne();
        assertEquals("新名字", stored.nickName);
        assertEquals("唱歌的人", stored.signature);
        assertEquals("河北省 石家庄市", stored.city);
    }

    private static void confirmDialog() {
        // Presses confirm on the most recently shown standard dialog. The caller checks the result
        // or waits afterwards.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_standard_dialog_confirm).performClick();
    }

    @Test
    public void settingsShowCacheCheckUpdateAboutHelpAndLogOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Api.login("13810000005", "");
        // A 5000-byte file in the image disk cache gives the settings screen a known size.
        // Formatter is called with the same context, so the expected text matches the screen's
        // formatting.
        File images = new File(app.getCacheDir(), "image_manager_disk_cache");
        images.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(images, "a"))) {
            out.write(new byte[5000]);
        }
        MainActivity main = mainAtTab(4);
        main.findViewById(R.id.iv_setting).performClick();
        SystemSettingActivity settings = start(SystemSettingActivity.class, next()).get();
        until(() -> Formatter.formatFileSize(app, 5000).equals(settings.txt_cache_size.getText().toString()));

        click(settings, R.id.rl_update_version);
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
        click(settings, R.id.rl_about);
        AboutActivity about = start(AboutActivity.class, next()).get();
        assertTrue(about.txt_version.getText().toString().startsWith("版本号:"));
        click(about, R.id.txt_term);
        AbsWebActivity terms = start(AbsWebActivity.class, next()).get();
        assertEquals(Constants.TERM_SERVICE, shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());
        click(settings, R.id.rl_help);
        AbsWebActivity help = start(AbsWebActivity.class, next()).get();
        assertEquals("帮助", ((TextView) help.findViewById(R.id.txtTitle)).getText().toString());

        click(settings, R.id.rl_clean_cache);
        confirmDialog();
        // After cleaning, the size reads 0M and the cache folder holds no files.
        until(() -> "0M".equals(settings.txt_cache_size.getText().toString()));
        assertEquals(0, images.listFiles().length);

        click(settings, R.id.txt_loginOut);
        confirmDialog();
        // Logout clears both the in-memory and the stored user and finishes the settings screen.
        assertNull(Constants.getUser());
        assertNull(new UserInfoDbHelper().searchOne());
        assertTrue(settings.isFinishing());
        Intent service;
        // Other started services are skipped until one carries the loginOut type extra. The
        // reference comparison works because an enum extra resolves to its single constant.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (service.getSerializableExtra("type") != MessageService.ServiceType.loginOut);
        assertEquals(MessageService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void mainScreenKeepsAValidSessionAndLogsOutAnInvalidOne() throws Exception {
        UserInfo user = Api.login("13810000006", "服务器上的名字");
        // The local nickname is blanked so the main screen's session check can be seen restoring
        // it from the server.
        user.nickName = "";
        UserInfoDbHelper.saveUser(user);
        start(MainActivity.class);
        until(() -> "服务器上的名字".equals(new UserInfoDbHelper().searchOne().nickName));
        assertEquals(user.sessionKey, Constants.getUser().sessionKey);

        // A LoginOutEvent shows its message as a toast and removes the stored user.
        LoginOutEvent event = new LoginOutEvent();
        event.message = "账号已在其他设备登录";
        EventBus.getDefault().post(event);
        until(() -> "账号已在其他设备登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(new UserInfoDbHelper().searchOne());

        // An unknown session key makes the main screen's check log the user out, clearing both the
        // stored and the in-memory user.
        user.sessionKey = "no-such-session";
        UserInfoDbHelper.saveUser(user);
        start(MainActivity.class);
        until(() -> new UserInfoDbHelper().searchOne() == null);
        assertNull(Constants.getUser());
    }

    @Test
    public void personInfoShowsTheOtherPlayersProfile() throws Exception {
        UserInfo other = Api.login("13810000007", "别人");
        // The second login becomes the current user, so the profile opened under KEY_UID belongs
        // to someone else.
        Api.login("13810000008", "");
        PersonInfoActivity person = start(PersonInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PersonInfoActivity.class).putExtra(PersonInfoActivity.KEY_UID, other.uid)).get();
        until(() -> "别人".equals(((TextView) person.findViewById(R.id.tv_nick_name)).getText().toString()));
    }
}
