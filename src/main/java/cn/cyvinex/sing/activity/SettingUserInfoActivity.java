/*
 * Shows the signed-in user's profile (nickname, avatar, id, signature, gender, birthday, region)
 * and lets each field be edited. Nickname and signature edits come back from InputTextActivity in
 * onActivityResult; gender, birthday and region come from dialog fragments as EventBus events. All
 * of these end in startModifyPlayerProperty, whose completion updates the shared user from
 * Constants.getUser(), the matching TextView and the local database. The avatar takes its own
 * path: a chosen photo gets an upload token, is uploaded, and the server's reply to the upload
 * notice sets the new head image path. mYear/mMonth/mDay and mProvice/mCity carry picker state
 * between dialogs and replies.
 */
package cn.cyvinex.sing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.abs.ZMBaseActivity;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.dbhelper.UserInfoDbHelper;
import cn.cyvinex.sing.event.user.UpdateUserCityEvent;
import cn.cyvinex.sing.event.user.UpdateUserDateEvent;
import cn.cyvinex.sing.event.user.UpdateUserSexEvent;
import cn.cyvinex.sing.fragment.dialog.CityPickDialogFragment;
import cn.cyvinex.sing.fragment.dialog.DatePickDialogFragment;
import cn.cyvinex.sing.fragment.dialog.PhotoChoiceDialogFragment;
import cn.cyvinex.sing.fragment.dialog.SexChoiceDialogFragment;
import cn.cyvinex.sing.manager.UploadFileManager;
import cn.cyvinex.sing.model.UserInfo;
import cn.cyvinex.sing.model.file.Token;
import cn.cyvinex.sing.model.file.TokenModel;
import cn.cyvinex.sing.task.userinfo.GetUploadPhotosTokenTask;
import cn.cyvinex.sing.task.userinfo.ModifyPlayerPropertyTask;
import cn.cyvinex.sing.task.userinfo.UploadHeadPhotosTask;
import cn.cyvinex.sing.utils.FileUtils;

import com.alnemex.library.listener.OnTaskCompleteListener;
import com.alnemex.library.manager.AsyncImageManager;
import com.alnemex.library.manager.PhotoManager;
import com.alnemex.library.utils.ToastUtil;
import com.alnemex.library.view.RoundImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 设置用户信息界面
public class SettingUserInfoActivity extends ZMBaseActivity
		implements OnTaskCompleteListener<Boolean>, PhotoManager.OnGetPhotoListener, PhotoChoiceDialogFragment.OnMenuItemClickListener {

	/**
	 * These view fields are assigned and cleared by SettingUserInfoActivity_ViewBinding, which is
	 * why they are package-visible rather than private.
	 */
	@BindView(R.id.txt_nickname)
	TextView txt_nickname;// 昵称
	@BindView(R.id.iv_avatar)
	RoundImageView iv_avatar;// 头像
	@BindView(R.id.txt_id)
	TextView txt_id;// id
	@BindView(R.id.txt_sign)
	TextView txt_sign;// 简介
	@BindView(R.id.txt_sex)
	TextView txt_sex;// 性别
	@BindView(R.id.txt_birthday)
	TextView txt_birthday;// 生日
	@BindView(R.id.txt_location)
	TextView txt_location;// 地区

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_layout);
		// initValue writes into the bound views, so it runs after setContentView; with no cached
		// user it finishes the activity.
		init();
		initValue();
		// Registration lets the @Subscribe handlers below receive the dialog results; onDestroy
		// unregisters.
		EventBus.getDefault().register(this);
		mPhotoManager = new PhotoManager(this);
		mPhotoManager.isNeedCut = true;
		// Photos picked through the camera or album are delivered to onGetPhoto through this
		// listener.
		mPhotoManager.setOnGetPhotoListener(this);
	}

	private void init() {

		setTitle("个人信息");
	}

	private void initValue() {
		UserInfo info = Constants.getUser();

		if (info != null) {

			txt_nickname.setText(info.nickName);
			txt_sex.setText(info.getGenderStr());
			txt_location.setText(info.city);

			if (!TextUtils.isEmpty(info.signature)) {
				txt_sign.setText(info.signature);
			}

			txt_id.setText(info.guid);
			// bornDate holds epoch milliseconds as text; the literal string "null" is treated like
			// a missing value.
			if (info.bornDate != null && !info.bornDate.equals("null")) {
				try {
					// 初始化时间
					Calendar calendar = Calendar.getInstance();
					// Month is kept 1-based: Calendar.MONTH gives 0 for January, so a stored March
					// date yields mMonth = 3. If parsing throws, the exception is only printed and
					// the three fields keep their earlier values, initially 0.
					calendar.setTimeInMillis(Long.parseLong(Constants.getUser().bornDate));
					mYear = calendar.get(Calendar.YEAR);
					mMonth = calendar.get(Calendar.MONTH) + 1;
					mDay = calendar.get(Calendar.DAY_OF_MONTH);
					updateDisplay();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				txt_birthday.setText("");
				// With no birthday the picker opens on today's month and day, twenty years back,
				// while the label stays empty.
				Calendar ca = Calendar.getInstance();
				mYear = ca.get(Calendar.YEAR) - 20;
				mMonth = ca.get(Calendar.MONTH) + 1;
				mDay = ca.get(Calendar.DAY_OF_MONTH);
			}
			setHeadImage();
		} else {
			// Without a cached user there is nothing to edit, so the screen closes.
			setHasFinishAnimation(true);
			finish();
		}
	}

	/**
	 * No row changes the user directly; each opens an editor whose result returns through
	 * onActivityResult or one of the event handlers.
	 */
	@OnClick({ R.id.rl_nickName, R.id.rl_head, R.id.rl_desc, R.id.rl_sex, R.id.rl_birthday, R.id.rl_location })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_nickName:// 用户昵称
			Intent intent = new Intent(this, InputTextActivity.class);
			intent.putExtra("title", "修改昵称");
			// minLines and maxLength configure InputTextActivity: one line and 15 characters for
			// the nickname, five lines and 45 characters for the signature.
			intent.putExtra("minLines", 1);
			intent.putExtra("maxLength", 15);
			intent.putExtra("text", txt_nickname.getText().toString());
			startActivityForResult(intent, REQUEST_NICK_NAME_CODE);
			break;
		case R.id.rl_head:
			// 用户头像
			PhotoChoiceDialogFragment photoDialog = new PhotoChoiceDialogFragment();
			photoDialog.setOnMenuItemClickListener(this);
			photoDialog.show(getSupportFragmentManager(), "photo_dialog");
			break;
		case R.id.rl_desc:
			// 用户简介
			Intent it = new Intent(SettingUserInfoActivity.this, InputTextActivity.class);
			it.putExtra("title", "修改简介");
			it.putExtra("minLines", 5);
			it.putExtra("maxLength", 45);
			it.putExtra("text", txt_sign.getText().toString());
			startActivityForResult(it, REQUEST_SIGNATURE_CODE);

			break;

		case R.id.rl_sex:

			// 用户性别
			SexChoiceDialogFragment sexDialog = new SexChoiceDialogFragment();
			sexDialog.show(getSupportFragmentManager(), "sex_dialog");

			break;
		case R.id.rl_birthday:// 用户生日

			DatePickDialogFragment datePick = new DatePickDialogFragment();
			Bundle dateBundle = new Bundle();
			// The picker receives the 1-based month held in mMonth, the same form
			// onUpdateUserDateEvent parses.
			dateBundle.putInt("year", mYear);
			dateBundle.putInt("month", mMonth);
			dateBundle.putInt("day", mDay);
			datePick.setArguments(dateBundle);
			datePick.show(getSupportFragmentManager(), "date_dialog");

			break;
		case R.id.rl_location:
			CityPickDialogFragment cityDialog = new CityPickDialogFragment();
			// The stored city is "province city" split on one space: "Zhejiang Hangzhou" gives
			// mProvice "Zhejiang" and mCity "Hangzhou"; a single word sets only the province, and
			// any other count keeps the previous values. With no stored city the dialog opens
			// without arguments.
			if (!TextUtils.isEmpty(Constants.getUser().city)) {
				String[] city = Constants.getUser().city.split(" ");
				if (city.length == 2) {
					mProvice = city[0];
					mCity = city[1];
				} else if (city.length == 1) {
					mProvice = city[0];
				}
				Bundle cityBundle = new Bundle();
				cityBundle.putString("p", mProvice);
				cityBundle.putString("c", mCity);
				cityDialog.setArguments(cityBundle);
			}
			cityDialog.show(getSupportFragmentManager(), "city_dialog");
			break;
		default:
			break;
		}
	}

	public void setHeadImage() {
		UserInfo info = Constants.getUser();
		if (info != null && info.headImgPath != null) {
			// A null path leaves the current image; otherwise the image loads asynchronously with
			// default_head as the fallback resource.
			AsyncImageManager.downloadAsync(iv_avatar, FileUtils.getMediaUrl(info.headImgPath), R.mipmap.default_head);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpdateUserSexEvent(UpdateUserSexEvent event) {
		startModifyPlayerProperty(ModifyPlayerPropertyTask.SendKeyType.gender, event.gender);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpdateUserDateEvent(UpdateUserDateEvent datePickEvent) {
		String dateStr;
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
		try {
			this.mYear = datePickEvent.year;
			this.mMonth = datePickEvent.month;
			this.mDay = datePickEvent.day;
			Date currentDate = s.parse(mYear + "-" + mMonth + "-" + mDay);
			dateStr = "" + currentDate.getTime();
			startModifyPlayerProperty(ModifyPlayerPropertyTask.SendKeyType.bornDate, dateStr);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpdateUserCityEvent(UpdateUserCityEvent posEvent) {
		this.mCity = posEvent.cityName;
		String cityCode = posEvent.cityCode;
		if (!mCity.trim().isEmpty()) {
			startModifyPlayerProperty(ModifyPlayerPropertyTask.SendKeyType.city, cityCode);
		}
	}

	/**
	 * Each call builds its own request. When a task completes, its request is stored in the field
	 * before onTaskComplete reads it, so the key and value of that task are applied.
	 */
	private void startModifyPlayerProperty(ModifyPlayerPropertyTask.SendKeyType key, String value) {
		// When Constants.needLogin reports true, the edit is dropped without a request.
		if (Constants.needLogin(this)) {
			return;
		}
		final ModifyPlayerPropertyTask.ModifyPlayerPropertyRequest taskRequest = new ModifyPlayerPropertyTask.ModifyPlayerPropertyRequest(
				key, value, Constants.getUser().uid);
		// Only completion goes through the request swap; cancel, load-more and failure reach the
		// activity's empty handlers, so a failed edit leaves the views and the user unchanged.
		new ModifyPlayerPropertyTask(this, taskRequest, new OnTaskCompleteListener<Boolean>() {

			@Override
			public void onTaskCancel() {
				SettingUserInfoActivity.this.onTaskCancel();
			}

			@Override
			public void onTaskComplete(Boolean response) {
				request = taskRequest;
				SettingUserInfoActivity.this.onTaskComplete(response);
			}

			@Override
			public void onTaskLoadMoreComplete(Boolean response) {
				SettingUserInfoActivity.this.onTaskLoadMoreComplete(response);
			}

			@Override
			public void onTaskFailed(String msg, int code) {
				SettingUserInfoActivity.this.onTaskFailed(msg, code);
			}
		}).start();
	}

	@Override
	public void onTaskComplete(Boolean response) {
		UserInfo user = Constants.getUser();

		// The response value is not read. The branch is chosen only by the key of the completed
		// task's request.
		if (request.key == ModifyPlayerPropertyTask.SendKeyType.getValue(ModifyPlayerPropertyTask.SendKeyType.nickName)) {
			user.nickName = request.value;
			txt_nickname.setText(request.value);
		} else if (request.key == ModifyPlayerPropertyTask.SendKeyType.getValue(ModifyPlayerPropertyTask.SendKeyType.gender)) {
			user.gender = request.value;
			txt_sex.setText(user.getGenderStr());
		} else if (request.key == ModifyPlayerPropertyTask.SendKeyType.getValue(ModifyPlayerPropertyTask.SendKeyType.bornDate)) {
			// The user keeps the millisecond string, while the label is rebuilt from the picker
			// fields.
			user.bornDate = request.value;

			updateDisplay();
		} else if (request.key == ModifyPlayerPropertyTask.SendKeyType.getValue(ModifyPlayerPropertyTask.SendKeyType.signature)) {
			user.signature = request.value;
			txt_sign.setText(request.value);
		} else if (request.key == ModifyPlayerPropertyTask.SendKeyType.getValue(ModifyPlayerPropertyTask.SendKeyType.city)) {

			user.city = mCity;
			txt_location.setText(user.city);

		}
		UserInfoDbHelper.saveUser(user);

	}

	/**
	 * Zero-pads month and day: 1995, 3, 7 gives "1995-03-07"; 1995, 11, 20 gives "1995-11-20".
	 */
	private void updateDisplay() {
		txt_birthday.setText(new StringBuilder().append(mYear).append("-").append(mMonth < 10 ? ("0" + mMonth) : mMonth).append("-")
				.append((mDay < 10) ? ("0" + mDay) : mDay));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled editor changes nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_NICK_NAME_CODE) {
				// A result without the isChange extra counts as changed.
				boolean isChange = data.getBooleanExtra("isChange", true);
				if (!isChange) {
					return;
				}
				String nickName = data.getStringExtra("text");
				// An empty nickname is refused with a toast and no request, whereas an empty
				// signature below is sent as it is.
				if (!nickName.isEmpty()) {
					startModifyPlayerProperty(ModifyPlayerPropertyTask.SendKeyType.nickName, nickName);
				} else {
					ToastUtil.showErrorToast("用户昵称不能为空！");
				}
			} else if (requestCode == REQUEST_SIGNATURE_CODE) {
				boolean isChange = data.getBooleanExtra("isChange", true);
				if (!isChange) {
					return;
				}

				final String signature = data.getStringExtra("text");
				startModifyPlayerProperty(ModifyPlayerPropertyTask.SendKeyType.signature, signature);
			}
		}

	}

	/**
	 * Request codes that tell the two InputTextActivity results apart.
	 */
	private final int REQUEST_NICK_NAME_CODE = 11;
	private final int REQUEST_SIGNATURE_CODE = 12;
	private int mYear, mMonth, mDay;

	/**
	 * Province and city last split from the user's city for the city dialog; mCity also holds a
	 * picked name until that edit completes.
	 */
	private String mProvice;
	private String mCity;

	private PhotoManager mPhotoManager;

	/**
	 * Request of the property edit that most recently completed, set just before onTaskComplete
	 * reads it.
	 */
	ModifyPlayerPropertyTask.ModifyPlayerPropertyRequest request;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops EventBus from holding and calling the destroyed activity.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * One upload manager serves every avatar upload; each upload sets a new listener on it.
	 */
	private UploadFileManager uploadFileManager = new UploadFileManager();

	@Override
	public void onGetPhoto(final File file, int opertorType, int photoFrom) {
		if (file == null || !file.exists()) {
			return;
		}
		// The text after the last dot: "a.jpg" gives "jpg"; a name without a dot gives the whole
		// name, because lastIndexOf returns -1.
		String fileExt = file.getName().substring(file.getName().lastIndexOf(".") + 1);
		GetUploadPhotosTokenTask.GetUploadPhotosTokenRequest request = new GetUploadPhotosTokenTask.GetUploadPhotosTokenRequest(
				Constants.getUser().uid, fileExt, 4);
		new GetUploadPhotosTokenTask(this, request, new OnTaskCompleteListener<TokenModel>() {

			@Override
			public void onTaskCancel() {
			}

			@Override
			public void onTaskComplete(final TokenModel result) {
				// A missing or empty token list ends the chain with no upload.
				if (result != null && result.token_list != null && !result.token_list.isEmpty()) {
					final Token token = result.token_list.get(0);
					uploadFileManager.uploadFile(file, token.fileName, token.token);
					uploadFileManager.setListener(new UploadFileManager.UploadFileListener() {

						@Override
						public void onUploadFileComplete(String objkey) {
							UploadHeadPhotosTask.UploadPhotosNotifyRequet request = new UploadHeadPhotosTask.UploadPhotosNotifyRequet(
									Constants.getUser().uid, result.requestId, token.fileName);
							new UploadHeadPhotosTask(SettingUserInfoActivity.this, request, new OnTaskCompleteListener<String>() {

								@Override
								public void onTaskCancel() {

								}

								@Override
								public void onTaskComplete(String headImgPath) {
									Constants.getUser().headImgPath = headImgPath;
									setHeadImage();
									UserInfoDbHelper.saveUser(Constants.getUser());
								}

								@Override
								public void onTaskLoadMoreComplete(String response) {

								}

								@Override
								public void onTaskFailed(String msg, int code) {

								}
							}).start();

						}

						@Override
						public void transferred(String fileKey, int transferredBytes) {

						}

						@Override
						public void failed(String reason) {
						}
					});
				}
			}

			@Override
			public void onTaskLoadMoreComplete(TokenModel response) {

			}

			@Override
			public void onTaskFailed(String msg, int code) {

			}
		}).start();
	}

	@Override
	public void onTaskLoadMoreComplete(Boolean response) {

	}

	@Override
	public void onTaskCancel() {

	}

	@Override
	public void onMenuItemClick(int id) {
		switch (id) {
		case 0:// 拍照获取
			if (mPhotoManager != null) {
				mPhotoManager.cameraGet();
			}
			break;
		case 1:// 相册获取
			if (mPhotoManager != null) {
				mPhotoManager.albumGet();
			}
		default:
			break;
		}
	}

	@Override
	public void onTaskFailed(String msg, int code) {

	}
}
