/*
 * Exchanges a login code for a player session through socialHandler/getTokenByCode and parses the
 * reply into a UserInfo. Status "1" fills the user from playerMessages, along with the session key
 * and new-user flag. Any other status returns a bare UserInfo holding only refId and status. The
 * constructor accepts any AbsRequest, so the caller decides which request class is sent.
 */
package cn.cyvinex.sing.task.userinfo;

import android.content.Context;

import cn.cyvinex.sing.ZMApplication;
import cn.cyvinex.sing.abs.ZMBaseRequest;
import cn.cyvinex.sing.abs.ZMBaseTask;
import cn.cyvinex.sing.model.UserInfo;

import com.alnemex.library.abs.AbsRequest;
import com.alnemex.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

public class GetTokenByCodeTask extends ZMBaseTask<UserInfo> {

    public GetTokenByCodeTask(Context cxt, AbsRequest request, OnTaskCompleteListener<UserInfo> onTaskCompleteListener) {
        super(cxt, request, onTaskCompleteListener);
    }

    @Override
    protected UserInfo praseJson(JSONObject rootJson) throws Throwable {
        JSONObject items = rootJson.optJSONObject("items");
        String status = items.optString("status");
        UserInfo userInfo;
        // The check compares against the string "1", so an absent status (an empty string) follows
        // the else path.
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

    @Override
    protected void init() {
        needToast = true;
    }

    public static class GetTokenByCodeRequest extends ZMBaseRequest {
        public String channel; //渠道标示
        public String code;
        /**
         * The device id and version code are read from ZMApplication when the request is
         * constructed, not when it is sent.
         */
        public String logonDevice = ZMApplication.DEVICEDID; //设备号
        public String fromType = "1";
        public int type; //登陆类别
        public int version = ZMApplication.VERSION_CODE; //版本号
        public int device = 1; //设备
    }

    @Override
    protected String getApiMethodName() {
        return "socialHandler/getTokenByCode";
    }
}
