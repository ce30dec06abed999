/*
 * Reads a player's coin balance from userHandler/getPlayerBalance and returns it as text. The
 * request names the player by id, while getLastTag keys the task by the uid of the user held in
 * Constants.
 */
package cn.cyvinex.sing.task.pay;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseRequest;
import cn.cyvinex.sing.abs.ZMBaseTask;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.model.UserInfo;

import com.alnemex.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 获得用户账户余额
 */
public class GetPlayerBalanceTask extends ZMBaseTask<String> {

    public GetPlayerBalanceTask(Context mContext, ZMBaseRequest request, OnTaskCompleteListener<String> loginListener) {
        super(mContext, request, loginListener);
    }


    @Override
    protected String praseJson(JSONObject response) throws Throwable {
        // Requires an items object in the reply. The balance stays a string and is not parsed into
        // a number.
        return response.optJSONObject("items").optString("coinBalance");
    }

    @Override
    protected void init() {
        super.init();
        needRestart = true;
        needToast = false;
        needLast = true;
    }

    @Override
    protected String getLastTag() {
        // Falls back to an empty tag when no user is stored. Otherwise the stored user is cast to
        // UserInfo, so it must be a UserInfo.
        String result = "";
        if (Constants.getUser() != null) {
            result = ((UserInfo) Constants.getUser()).uid;
        }
        return result;
    }

    @Override
    protected String getApiMethodName() {
        return "userHandler/getPlayerBalance";
    }

    public static class GetPlayerBalanceRequest extends ZMBaseRequest {
        public String playerId;

        public GetPlayerBalanceRequest(String playerId) {
            this.playerId = playerId;
        }
    }
}
