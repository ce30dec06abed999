/*
 * Collects the profile a newly logged-in user must complete: avatar, nickname, gender and
 * birthday. Gender and birthday picks arrive as EventBus events, and each one goes to the server
 * through startModifyPlayerProperty, as the nickname does. Only when that task completes does
 * onTaskComplete copy the value into the cached user, save it and refresh the label. The avatar
 * takes its own chain in onGetPhoto: get an upload token, upload the file, then notify the server
 * and store the returned path. The login button reads the cached user, so a field counts as set
 * only after its server round trip has finished.
 */
package cn.cyvinex.sing.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.abs.ZMBaseActivity;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.dbhelper.UserInfoDbHelper;
import cn.cyvinex.sing.event.im.LoginSuccessEvent;
import cn.cyvinex.sing.event.user.UpdateUserDateEvent;
import cn.cyvinex.sing.event.user.UpdateUserSexEvent;
import cn.cyvinex.sing.fragment.dialog.DatePickDialogFragment;
import cn.cyvinex.sing.fragment.dialog.PhotoChoiceDialogFragment;
import cn.cyvinex.sing.fragment.dialog.SexChoiceDialogFragment;
import cn.cyvinex.sing.manager.MyActivityManager;
import cn.cyvinex.sing.manager.UploadFileManager;
import cn.cyvinex.sing.model.UserInfo;
import cn.cyvinex.sing.model.file.Token;
import cn.cyvinex.sing.model.file.TokenModel;
import cn.cyvinex.sing.task.userinfo.GetUploadPhotosTokenTask;
import cn.cyvinex.sing.task.userinfo.ModifyPlayerPropertyTask;
import cn.cyvinex.sing.task.userinfo.UploadHeadPhotosTask;

import com.alnemex.library.listener.OnTaskCompleteListener;
import com.alnemex.library.manager.AsyncImageManager;
import com.alnemex.library.manager.PhotoManager;
import com.alnemex.library.utils.InputMethodUtil;
import com.alnemex.library.utils.ToastUtil;
import com.alnemex.library.view.RoundImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginSetInfoActivity extends ZMBaseActivity implements PhotoChoiceDialogFragment.OnMenuItemClickListener, OnTaskCompleteListener<Boolean>, PhotoManager.OnGetPhotoListener {

	@BindView(R.id.txt_sex)
	TextView txt_sex;
	@BindView(R.id.btn_title_left)
	ImageView btn_title_left;
	@BindView(R.id.et_nickname)
	EditText et_nickname;
	@BindView(R.id.txt_birthday)
	TextView txt_birthday;
	@BindView(R.id.iv_avatar)
	RoundImageView iv_avatar;
	/**
	 * Created in onCreate with this activity as its listener; a camera or album result comes back
	 * through onGetPhoto.
	 */
	private PhotoManager mPhotoManager;
	/**
	 * Last picked birthday, stored by onUpdateUserDateEvent and read by updateDisplay once the
	 * server has accepted the date.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Shared by every avatar upload; onGetPhoto sets a fresh listener on it for each upload.
	 */
	private UploadFileManager uploadFileManager = new UploadFileManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_set_info_layout);
		setTitle("登录");
		setNeedGestureDetector(true);
		mPhotoManager = new PhotoManager(this);
		mPhotoManager.isNeedCut = true;
		mPhotoManager.setOnGetPhotoListener(this);
		// The back arrow is hidden and onKeyDown swallows the back key, so the user cannot leave
		// this screen until the nickname succeeds.
		btn_title_left.setVisibility(View.GONE);
		// Needed to receive UpdateUserSexEvent and UpdateUserDateEvent; paired with the unregister
		// in onDestroy.
		EventBus.getDefault().register(this);
		UserInfo user = Constants.getUser();
		// Prefills what the cached user already has, so an existing nickname or avatar need not be
		// entered again.
		if (user != null) {
			et_nickname.setText(user.nickName);
			AsyncImageManager.downloadAsync(iv_avatar, user.headImgPath, R.mipmap.icon_add_head);
		}
	}

	/**
	 * Holds the request of the most recently completed modify task and is read by onTaskComplete;
	 * it is null until a first task succeeds.
	 */
	ModifyPlayerPropertyTask.ModifyPlayerPropertyRequest request;

	@OnClick({R.id.txt_sex, R.id.txt_login, R.id.txt_birthday, R.id.iv_avatar})
	public void onClick(View v) {
		switch (v.getId()) {
			// The checks read the cached user, except the nickname, which comes from the text box,
			// and the first missing field shows a toast and stops. For example, with avatar and
			// nickname set but no gender, the toast asks for a gender and nothing is sent. With no
			// cached user the click does nothing.
			case R.id.txt_login:
				if (Constants.getUser() != null) {//设置用户资料
					if (TextUtils.isEmpty(Constants.getUser().headImgPath)) {
						ToastUtil.showErrorToast("请设置头像");
						return;
					}
					String nickName = et_nickname.getText().toString().trim();
					if (TextUtils.isEmpty(nickName)) {
						ToastUtil.showErrorToast("请输入昵称");
						return;
					}
					if (TextUtils.isEmpty(Constants.getUser().gender)) {
						ToastUtil.showErrorToast("请选择性别");
						return;
					}
					if (TextUtils.isEmpty(Constants.getUser().bornDate)) {
						ToastUtil.showErrorToast("请选择生日");
						return;
					}
					// Only the nickname is sent here, and its completion ends this screen in
					// onTaskComplete.
					startModifyPlayerProperty(ModifyPlayerPropertyTask.SendKeyType.nickName, nickName);
				}
				break;
			case R.id.txt_sex:
				new SexChoiceDialogFragment().show(getSupportFragmentManager(), "sex_dialog");
				break;
			case R.id.txt_birthday:
				new DatePickDialogFragment().show(getSupportFragmentManager(), "date_dialog");
				break;
			case R.id.iv_avatar:
				PhotoChoiceDialogFragment photoDialog = new PhotoChoiceDialogFragment();
				photoDialog.setOnMenuItemClickListener(this);
				photoDialog.show(getSupportFragmentManager(), "photo_dialog");
				break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpdateUserSexEvent(UpdateUserSexEvent event) {
		// The gender goes straight to the server; the label and the cached user change only in
		// onTaskComplete.
		startModifyPlayerProperty(ModifyPlayerPropertyTask.SendKeyType.gender, event.gender);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpdateUserDateEvent(UpdateUserDateEvent event) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			mYear = event.year;
			mMonth = event.month;
			mDay = event.day;
			// The parts are joined unpadded, so year 1995, month 3, day 7 gives "1995-3-7", which
			// this pattern still parses. The date is then sent as a decimal string of its
			// millisecond time in the default time zone. A parse failure is printed and nothing is
			// sent.
			Date date = sdf.parse(mYear + "-" + mMonth + "-" + mDay);
			startModifyPlayerProperty(ModifyPlayerPropertyTask.SendKeyType.bornDate, date.getTime() + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and never reaches super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onMenuItemClick(int position) {
		// 0 opens the camera and 1 the album; any other position does nothing.
		switch (position) {
			case 0:
				if (mPhotoManager != null) {
					mPhotoManager.cameraGet();
				}
				break;
			case 1:
				if (mPhotoManager != null) {
					mPhotoManager.albumGet();
				}
				break;
		}
	}

	private void startModifyPlayerProperty(ModifyPlayerPropertyTask.SendKeyType key, String value) {
		// Returns without sending anything when Constants.needLogin returns true.
		if (Constants.needLogin(this)) {
			return;
		}
		// Each field gets its own request object, which is handed back when its task completes.
		final ModifyPlayerPropertyTask.ModifyPlayerPropertyRequest sent = new ModifyPlayerPropertyTask.ModifyPlayerPropertyRequest(key, value, Constants.getUser().uid);
		// The wrapper forwards every callback to this activity. Only on success does it first
		// store its own request in the field, so onTaskComplete sees the key and value of the task
		// that finished.
		ModifyPlayerPropertyTask task = new ModifyPlayerPropertyTask(this, sent, new OnTaskCompleteListener<Boolean>() {
			@Override
			public void onTaskCancel() {
				LoginSetInfoActivity.this.onTaskCancel();
			}

			@Override
			public void onTaskFailed(String msg, int code) {
				LoginSetInfoActivity.this.onTaskFailed(msg, code);
			}

			@Override
			public void onTaskLoadMoreComplete(Boolean result) {
				LoginSetInfoActivity.this.onTaskLoadMoreComplete(result);
			}

			@Override
			public void onTaskComplete(Boolean result) {
				request = sent;
				LoginSetInfoActivity.this.onTaskComplete(result);
			}
		});
		task.start();
	}

	/**
	 * A cancelled task changes nothing: the cached user keeps its old value, and the login check
	 * asks for that field again.
	 */
	@Override
	public void onTaskCancel() {

	}

	/**
	 * A failed task changes nothing either, so the field stays unset in the cached user.
	 */
	@Override
	public void onTaskFailed(String msg, int code) {

	}

	@Override
	public void onTaskComplete(Boolean result) {
		UserInfo user = Constants.getUser();
		// The server round trip finishes here, and key and value are read back from the request
		// of the task that completed, so the cached user gets that field. A nickname success also
		// closes back to the main screen and posts LoginSuccessEvent, because the nickname is
		// always sent last.
		if (request.key == ModifyPlayerPropertyTask.SendKeyType.getValue(ModifyPlayerPropertyTask.SendKeyType.nickName)) {
			user.nickName = request.value;
		} else if (request.key == ModifyPlayerPropertyTask.SendKeyType.getValue(ModifyPlayerPropertyTask.SendKeyType.gender)) {
			user.gender = request.value;
			// getGenderStr builds the label from the gender just set, so the assignment must come
			// first.
			txt_sex.setText(user.getGenderStr());
		} else if (request.key == ModifyPlayerPropertyTask.SendKeyType.getValue(ModifyPlayerPropertyTask.SendKeyType.bornDate)) {
			// Stores the millisecond string that was sent, while the label is built from the year,
			// month and day still held in the fields.
			user.bornDate = request.value;
			updateDisplay();
		}
		// Saved for every completed key; a key that matches no branch saves the user unchanged.
		UserInfoDbHelper.saveUser(user);
		if (request.key == ModifyPlayerPropertyTask.SendKeyType.getValue(ModifyPlayerPropertyTask.SendKeyType.nickName)) {
			MyActivityManager.getInstance().finishActivitiesToMain();
			EventBus.getDefault().post(new LoginSuccessEvent());
		}
	}

	@Override
	public void onTaskLoadMoreComplete(Boolean result) {

	}

	/**
	 * 更新显示日期
	 */
	private void updateDisplay() {
		// Pads single digits: year 1995, month 3, day 7 shows "1995-03-07", while month 12 stays
		// "12".
		txt_birthday.setText(new StringBuilder()
				.append(mYear)
				.append("-")
				.append((mMonth < 10) ? "0" + mMonth : mMonth)
				.append("-")
				.append((mDay < 10) ? "0" + mDay : mDay));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onGetPhoto(final File scalePhoto, int requestCode, int resultCode) {
		// A null or missing file does nothing. Otherwise three steps follow, each started from the
		// previous success: fetch an upload token, upload the file with it, then notify the
		// server, whose reply is the new image path.
		if (scalePhoto != null && scalePhoto.exists()) {
			String fileName = scalePhoto.getName();
			// Takes the text after the last dot, so "head.jpg" gives "jpg"; with no dot
			// lastIndexOf is -1, and the whole name is used.
			String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
			GetUploadPhotosTokenTask.GetUploadPhotosTokenRequest requet = new GetUploadPhotosTokenTask.GetUploadPhotosTokenRequest(Constants.getUser().uid, extension, 4);
			GetUploadPhotosTokenTask task = new GetUploadPhotosTokenTask(this, requet, new OnTaskCompleteListener<TokenModel>() {
				@Override
				public void onTaskCancel() {

				}

				@Override
				public void onTaskFailed(String msg, int code) {

				}

				@Override
				public void onTaskLoadMoreComplete(TokenModel result) {

				}

				@Override
				public void onTaskComplete(final TokenModel result) {
					// Only the first token in the list is used; a null result or an empty list
					// ends the chain without a message.
					if (result != null && result.token_list != null && !result.token_list.isEmpty()) {
						final Token token = result.token_list.get(0);
						uploadFileManager.uploadFile(scalePhoto, token.fileName, token.token);
						uploadFileManager.setListener(new UploadFileManager.UploadFileListener() {
							@Override
							public void onUploadFileComplete(String s) {
								// Sends the requestId from the token reply along with the token's
								// file name.
								UploadHeadPhotosTask.UploadPhotosNotifyRequet requet = new UploadHeadPhotosTask.UploadPhotosNotifyRequet(Constants.getUser().uid, result.requestId, token.fileName);
								UploadHeadPhotosTask task = new UploadHeadPhotosTask(LoginSetInfoActivity.this, requet, new OnTaskCompleteListener<String>() {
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
									public void onTaskComplete(String result) {
										// The returned string becomes headImgPath, which the login
										// check requires, and it is also shown and saved.
										Constants.getUser().headImgPath = result;
										AsyncImageManager.downloadAsync(iv_avatar, result, R.mipmap.icon_add_head);
										UserInfoDbHelper.saveUser(Constants.getUser());
									}
								});
								task.start();
							}

							@Override
							public void failed(String s) {

							}

							@Override
							public void transferred(String s, int i) {

							}
						});
					}
				}
			});
			task.start();
		}
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A single tap anywhere hides the soft keyboard, for example after typing the nickname,
		// and then default handling continues.
		InputMethodUtil.hideInputMethod();
		return super.onSingleTapUp(e);
	}
}
