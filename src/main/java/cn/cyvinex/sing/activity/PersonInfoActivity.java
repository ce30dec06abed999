package cn.cyvinex.sing.activity;

import android.os.Bundle;
import android.text.TextUtils;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.abs.ZMBaseActivity;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.fragment.my.MyProfileFragment;
import cn.cyvinex.sing.model.FindMessageByPlayerResult;
import cn.cyvinex.sing.model.UserInfo;
import cn.cyvinex.sing.task.userinfo.FindMessageByPlayerTask;

import com.alnemex.library.listener.OnTaskCompleteListener;
import com.alnemex.library.utils.ToastUtil;

/**
 * 个人信息模块
 */

public class PersonInfoActivity extends ZMBaseActivity {
    /**
     * Intent extra keys; KEY_UID is required, the other two are optional.
     */
    public static final String KEY_UID = "uid";
    public static final String KEY_USER_INFO = "userInfo";
    public static final String KEY_FOCUS = "isFocus";

    private MyProfileFragment personInfoFragment;
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info_layout);
        uid = getIntent().getStringExtra(KEY_UID);
        // An empty or missing uid closes the activity before the fragment or task are touched.
        if (TextUtils.isEmpty(uid)) {
            setHasFinishAnimation(true);
            finish();
            return;
        }
        // The fragment is declared in the layout, so it exists once setContentView has run.
        personInfoFragment = (MyProfileFragment) getSupportFragmentManager().findFragmentById(R.id.my_profile_fragment);
        //存在userInfo则直接使用
        UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra(KEY_USER_INFO);
        String isFocus = getIntent().getStringExtra(KEY_FOCUS);
        // Passed-in user info is shown immediately; the network result below overwrites it when it
        // arrives.
        if (userInfo != null) {
            personInfoFragment.setUserInfo(userInfo, isFocus);
        }
        startTask();
    }

    private void startTask() {
        // An empty string is sent as the viewer's uid when nobody is logged in.
        String myUid = "";
        if (Constants.getUser() != null) {
            myUid = Constants.getUser().uid;
        }
        FindMessageByPlayerTask.FindMessageByPlayerRequest request = new FindMessageByPlayerTask.FindMessageByPlayerRequest(uid, myUid);
        FindMessageByPlayerTask playerTask = new FindMessageByPlayerTask(this, request, new OnTaskCompleteListener<FindMessageByPlayerResult>() {
            @Override
            public void onTaskComplete(FindMessageByPlayerResult result) {
                // Skips the update if the activity is finishing when the response arrives;
                // otherwise the fragment gets the server's player data and focus flag.
                if(personInfoFragment!=null&&!isFinishing()){
                    personInfoFragment.setUserInfo(result.playerMessages, result.isFocus);
                }
            }

            @Override
            public void onTaskCancel() {

            }

            @Override
            public void onTaskFailed(String reason, int stateCode) {
                // Failures only show the reason; any user info taken from the intent stays on
                // screen.
                ToastUtil.showErrorToast(reason);
            }

            @Override
            public void onTaskLoadMoreComplete(FindMessageByPlayerResult result) {

            }
        });
        playerTask.start();
    }


}
