/*
 * Asks the server whether a social-login account is already registered, sending channel, uid,
 * token and device details to socialHandler/findRegistered, and turns the reply into a UserInfo. A
 * status of "1" builds a full user from playerMessages plus the session key and new-user flag. Any
 * other status yields an empty UserInfo carrying only refId and the status, so callers branch on
 * userInfo.status.
 */
package cn.cyvinex.sing.task.userinfo;

import android.content.Context;
import android.util.Log;

import cn.cyvinex.sing.ZMApplication;
import cn.cyvinex.sing.abs.ZMBaseRequest;
import cn.cyvinex.sing.abs.ZMBaseTask;
import cn.cyvinex.sing.model.UserInfo;

import com.alnemex.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

public final class FindRegisteredTask extends ZMBaseTask<UserInfo> {

    public FindRegisteredTask(Context cxt, FindRegisteredRequest request, OnTaskCompleteListener<UserInfo> onTaskCompleteListener) {
        super(cxt, request, onTaskCompleteListener);
    }

    @Override
    protected void init() {
        needToast = true;
    }

    @Override
    protected UserInfo praseJson(JSONObject rootJson) {
        Log.d("MAO", "FindRegisteredTask : response received");
        JSONObject items = rootJson.optJSONObject("items");
        String status = items.optString("status");
        UserInfo userInfo;
        // optString returns an empty string when status is missing, so that case takes the else
        // branch along with every value other than "1".
        if (status.equals("1")) {
            JSONObject player = items.optJSONObject("playerMessages");
            userInfo = new UserInfo(player);
            userInfo.sessionKey = items.optString("playerKey");
            userInfo.isNewUser = items.optString("isNewUser");
            userInfo.status = status;
        } else {
            userInfo = new UserInfo();
            userInfo.refId = items.optString("refId");
            userInfo.status = status;
        }
        return userInfo;
    }

    public static class FindRegisteredRequest extends ZMBaseRequest {
        public String channel; //渠道标示
        public String uid; //登陆返回数据后的uid
        public String access_token; //登陆返回的token
        /**
         * These defaults are read from ZMApplication when the request object is created, so the
         * caller only needs to fill channel, uid, access_token and type.
         */
        public String logonDevice = ZMApplication.DEVICEDID; //设备号
        public String resource = "1";
        public int type; //登陆类别
        public int version = ZMApplication.VERSION_CODE; //版本号
        public int device = 1; //设备
    }

    @Override
    protected String getApiMethodName() {
        return "socialHandler/findRegistered";
    }
}
