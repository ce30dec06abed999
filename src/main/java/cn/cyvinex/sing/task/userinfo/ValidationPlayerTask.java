/*
 * Validates a player with userHandler/validationPlayer and returns the whole response JSON as a
 * string for the caller to interpret. Toasts are switched off after the base init has run.
 */
package cn.cyvinex.sing.task.userinfo;

import android.content.Context;

import cn.cyvinex.sing.ZMApplication;
import cn.cyvinex.sing.abs.ZMBaseRequest;
import cn.cyvinex.sing.abs.ZMBaseTask;

import com.alnemex.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

public class ValidationPlayerTask extends ZMBaseTask<String> {

    @Override
    protected void init() {
        super.init();
        // The flag is assigned after super.init, so this value overrides whatever the base init
        // sets.
        needToast = false;
    }

    public ValidationPlayerTask(Context context, ValidationPlayerRequest request) {
        super(context, request);
    }

    public ValidationPlayerTask(Context context, ValidationPlayerRequest request, OnTaskCompleteListener<String> onTaskCompleteListener) {
        super(context, request, onTaskCompleteListener);
    }

    @Override
    protected String praseJson(JSONObject rootJson) throws Throwable {
        return rootJson.toString();
    }

    public static final class ValidationPlayerRequest extends ZMBaseRequest {
        public String playerId;
        public String resource = "1";
        /**
         * Unlike FindRegisteredRequest, logonDevice is not filled from ZMApplication here and
         * stays null unless the caller assigns it.
         */
        public String logonDevice;
        public int version = ZMApplication.VERSION_CODE; //版本号
        public int device = 1; //设备
    }

    @Override
    protected String getApiMethodName() {
        return "userHandler/validationPlayer";
    }
}
