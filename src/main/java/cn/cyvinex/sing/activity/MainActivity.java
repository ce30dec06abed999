/*
 * Hosts the main ViewPager and reacts to the app's login state. On create it sets the pager
 * adapter, posts the pager as a sticky ViewPagerEvent, requests a location and revalidates any
 * stored user with the server. On each resume it checks for an upgrade. For a logged-in user it
 * then opens LoginSetInfoActivity while the nickname or avatar is empty, and starts MessageService
 * to log in. LoginOutEvent clears the user, and LoginSuccessEvent rebuilds the pager adapter.
 */
package cn.cyvinex.sing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.ZMApplication;
import cn.cyvinex.sing.abs.ZMBaseActivity;
import cn.cyvinex.sing.adapter.MainPagerAdapter;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.dbhelper.UserInfoDbHelper;
import cn.cyvinex.sing.event.ViewPagerEvent;
import cn.cyvinex.sing.event.im.LoginOutEvent;
import cn.cyvinex.sing.event.im.LoginSuccessEvent;
import cn.cyvinex.sing.manager.MyActivityManager;
import cn.cyvinex.sing.model.UserInfo;
import cn.cyvinex.sing.service.MessageService;
import cn.cyvinex.sing.task.userinfo.ValidationPlayerTask;
import cn.cyvinex.sing.utils.StringUtils;

import com.elbebex.sdk.upgrade.openapi.WKUpgrade;
import com.alnemex.library.listener.OnTaskCompleteListener;
import com.alnemex.library.manager.MyLocationManager;
import com.alnemex.library.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ZMBaseActivity implements ViewPager.OnPageChangeListener, Runnable {

	/**
	 * True for two seconds after the first back press; run() resets it.
	 */
	private boolean isExit;
	private ViewPagerEvent viewPagerEvent;
	MainPagerAdapter mainPagerAdapter;
	@BindView(R.id.main_pager)
	ViewPager mainViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_main);
		mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
		mainViewPager.setAdapter(mainPagerAdapter);
		mainViewPager.setCurrentItem(0, false);
		mainViewPager.addOnPageChangeListener(this);
		viewPagerEvent = new ViewPagerEvent();
		viewPagerEvent.parentViewPager = mainViewPager;
		// Posted as sticky, so subscribers that register later still receive the parent pager;
		// onDestroy removes it.
		EventBus.getDefault().postSticky(viewPagerEvent);
		MyLocationManager.requestLocation();
		EventBus.getDefault().register(this);
		checkUserLoginTask();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (position == 0 && mainPagerAdapter != null) {
			// scale the first page between 0.9 and 1 while it is dragged
			float scale = 0.9F + (1 - Math.abs(positionOffset)) * (1 - 0.9F);
			// A null view skips the scaling.
			View view = mainPagerAdapter.getItem(position).getView();
			if (view != null) {
				view.setScaleX(scale);
				view.setScaleY(scale);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		WKUpgrade.checkUpgrade();
		UserInfo user = Constants.getUser();
		// Runs on every resume, so the profile screen reopens until both nickname and avatar are
		// saved; the message service is started either way.
		if (user != null && user.uid != null && !user.uid.isEmpty()) {//登录了
			if (TextUtils.isEmpty(user.nickName) || TextUtils.isEmpty(user.headImgPath)) {
				Intent intent = new Intent(this, LoginSetInfoActivity.class);
				setHasFinishAnimation(true);
				startActivity(intent);
			}
			Intent intent = new Intent(this, MessageService.class);
			intent.putExtra("type", MessageService.ServiceType.login);
			startService(intent);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserLoginOutEvent(LoginOutEvent e) {
		// An event that arrives while this activity is finishing is ignored.
		if (isFinishing()) {
			return;
		}
		clearUserMsg();
		ToastUtil.showErrorToast(e.message);
	}


	public void clearUserMsg() {
		// Activities above this one are finished first; then the stored user is logged out and the
		// message service is told to log out.
		MyActivityManager.getInstance().finishActivitiesToMain();
		UserInfoDbHelper dbHelper = new UserInfoDbHelper();
		dbHelper.logout();
		dbHelper.close();
		Intent intent = new Intent(MainActivity.this, MessageService.class);
		intent.putExtra("type", MessageService.ServiceType.loginOut);
		MainActivity.this.startService(intent);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserLoginInEvent(LoginSuccessEvent e) {
		// A new adapter replaces the old one, so the pages are created again after login.
		mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
		mainViewPager.setAdapter(mainPagerAdapter);
	}

	@Override
	public void onBackPressed() {
		// When hasFinishAnimation is false, a back press does nothing. Otherwise the first press
		// shows a toast and sets isExit, a second press within 2000 ms exits through super, and
		// later presses start over.
		if (hasFinishAnimation()) {
			if (isExit) {
				super.onBackPressed();
			} else {
				ToastUtil.showErrorToast("再按一下退出程序");
				isExit = true;
				getDecorView().postDelayed(this, 2000);
			}
		}
	}

	@Override
	public void run() {
		isExit = false;
	}

	private void checkUserLoginTask() {
		UserInfoDbHelper dbHelper = new UserInfoDbHelper();
		// Only a user stored in the database is checked; with none, no request is sent.
		UserInfo user = dbHelper.searchOne();
		dbHelper.close();
		if (user != null) {
			ValidationPlayerTask.ValidationPlayerRequest loginRequest = new ValidationPlayerTask.ValidationPlayerRequest();
			loginRequest.playerId = user.uid;
			loginRequest.logonDevice = StringUtils.getDeviceId(this);
			ValidationPlayerTask task = new ValidationPlayerTask(this, loginRequest);
			task.addListenerWithOutPost(new OnTaskCompleteListener<String>() {

				@Override
				public void onTaskCancel() {

				}

				@Override
				public void onTaskFailed(String msg, int code) {

				}

				@Override
				public void onTaskLoadMoreComplete(String result) {

				}

				@Override
				public void onTaskComplete(final String response) {
					// Replies of four characters or fewer are ignored, as are replies without an
					// items object.
					if (response != null && response.length() > 4) {
						try {
							JSONObject res = new JSONObject(response);
							JSONObject items = res.optJSONObject("items");
							if (items == null) {
								return;
							}
							// With status "1", playerMessages becomes a new stored user whose
							// session key is the returned playerKey, and the IM login starts. Any
							// other status clears the stored and cached user and tells
							// MessageService to log out.
							if (items.optString("status").equals("1")) {
								String sessionKey = items.optString("playerKey");
								JSONObject jsonObject = items.optJSONObject("playerMessages");
								UserInfo userInfoModel = new UserInfo(jsonObject);
								userInfoModel.sessionKey = sessionKey;
								UserInfoDbHelper.saveUser(userInfoModel);
								ZMApplication.getInstance().imLogin();
							} else {
								//清除用户信息
								UserInfoDbHelper dbHelper = new UserInfoDbHelper();
								dbHelper.logout();
								dbHelper.close();
								Constants.setUser(null);
								//退出
								Intent intent = new Intent(ZMApplication.getInstance(), MessageService.class);
								intent.putExtra("type", MessageService.ServiceType.loginOut);
								ZMApplication.getInstance().startService(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
			task.start();
		}
	}

	@Override
	protected void onDestroy() {
		// Also removes the sticky pager event posted in onCreate, so later subscribers do not
		// receive it.
		EventBus.getDefault().unregister(this);
		if (viewPagerEvent != null) {
			EventBus.getDefault().removeStickyEvent(viewPagerEvent);
		}
		super.onDestroy();
	}
}
