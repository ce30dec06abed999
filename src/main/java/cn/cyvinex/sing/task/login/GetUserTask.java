/*
 * Fetches a user through userHandler/getUser and builds a UserInfo from the reply. The request
 * carries account, code and channel fields, plus device and version values taken from
 * ZMApplication when the request is created. Parsing checks the status flag first, then reads the
 * player data and attaches the session key and new-user flag.
 */
package cn.cyvinex.sing.task.login;

import android.content.Context;

import cn.cyvinex.sing.ZMApplication;
import cn.cyvinex.sing.abs.ZMBaseRequest;
import cn.cyvinex.sing.abs.ZMBaseTask;
import cn.cyvinex.sing.model.UserInfo;

import com.alnemex.library.abs.AbsRequest;
import com.alnemex.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 获得用户
 */
public class GetUserTask extends ZMBaseTask<UserInfo> {

    public GetUserTask(Context mContext, AbsRequest request, OnTaskCompleteListener<UserInfo> loginListener) {
        super(mContext, request, loginListener);
    }

    public GetUserTask(Context mContext, AbsRequest request) {
        super(mContext, request);
    }

    @Override
    protected UserInfo praseJson(JSONObject response) throws Throwable {
        JSONObject jo = response.optJSONObject("items");
        // Only status 1 is accepted. Any other value, including a missing status that optInt reads
        // as 0, is thrown as an exception instead of returning a partial user.
        if (jo.optInt("status") != 1) {
        	throw new RuntimeException("error");
        }
        // playerKey and isNewUser sit beside playerMessages in items, not inside it, so they are
        // copied on after the UserInfo is built.
        UserInfo userInfo = new UserInfo(jo.optJSONObject("playerMessages"));
        userInfo.sessionKey = jo.optString("playerKey");
        userInfo.isNewUser = jo.optString("isNewUser");
        return userInfo;
    }

    @Override
    protected void init() {
        super.init();
        needRestart = true;
        needToast = true;
    }

    @Override
    protected String getApiMethodName() {
        return "userHandler/getUser";
    }

    public static class GetUserRequest extends ZMBaseRequest {
        public String accountName;
        public String refId;
        public String verificationCode;
        public String channel;
        /**
         * These initializers run each time a request is built, so a request holds the DEVICEDID
         * and VERSION_CODE values current at its construction.
         */
        public String logonDevice = ZMApplication.DEVICEDID;
        public String resource = "1";
        public int version = ZMApplication.VERSION_CODE;
        public int device = 1;
    }
}
