/*
 * Asks userHandler/getMobileRegisterCode for a registration code for one account name and reports
 * whether the server accepted the request, with toasts turned on.
 */
package cn.cyvinex.sing.task.login;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseRequest;
import cn.cyvinex.sing.abs.ZMBaseTask;

import com.alnemex.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 获得注册码
 */
public class GetMobileRegisterCodeTask extends ZMBaseTask<Boolean> {

    public GetMobileRegisterCodeTask(Context mContext, GetMobileRegisterCodeRequest request, OnTaskCompleteListener<Boolean> loginListener) {
        super(mContext, request, loginListener);
    }

    @Override
    protected Boolean praseJson(JSONObject response) {
        JSONObject items = response.optJSONObject("items");
        // Requires an items object in the reply. Status 0 gives true and any other value gives
        // false. Because optInt returns 0 when the key is absent, an items object with no status
        // also counts as success.
        if (items.optInt("status") == 0) {
            return true;
        }
        return false;
    }

    @Override
    protected void init() {
        super.init();
        needToast = true;
    }

    @Override
    protected String getApiMethodName() {
        return "userHandler/getMobileRegisterCode";
    }

    public final static class GetMobileRegisterCodeRequest extends ZMBaseRequest {

        public String accountName;

        public GetMobileRegisterCodeRequest(String accountName){
            this.accountName = accountName;
        }
    }
}
