/*
 * Deletes one of the current user's songs. The request's playId is filled from the logged-in
 * user's uid when it is built, or with an empty string when nobody is logged in. Status "1" is
 * returned as the result. Any other status throws RuntimeException, so the task reports failure.
 */
package cn.cyvinex.sing.task.composition;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseRequest;
import cn.cyvinex.sing.abs.ZMBaseTask;
import cn.cyvinex.sing.common.Constants;

import com.alnemex.library.abs.AbsRequest;
import com.alnemex.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

public class DeleteCompositionByPlayTask extends ZMBaseTask<String> {

    public DeleteCompositionByPlayTask(Context context, AbsRequest request,
                                       OnTaskCompleteListener<String> listener) {
        super(context, request, listener);
    }

    @Override
    protected String praseJson(JSONObject json) throws Throwable {
        // A missing "items" throws NullPointerException before the status check.
        String status = json.optJSONObject("items").optString("status");
        if (!status.equals("1")) {
            throw new RuntimeException("获取不到平台信息");
        }
        return status;
    }

    @Override
    protected void init() {
        super.init();
        needToast = false;
    }

    @Override
    protected String getApiMethodName() {
        return "compositionHandler/deleteCompositionByPlay";
    }

    public static final class DeleteCompositionByPlayRequet extends ZMBaseRequest {
        public String playId;
        public String songId;

        public DeleteCompositionByPlayRequet(String songId) {
            // The uid is read when the request is constructed, not when the task runs.
            this.playId = Constants.getUser() != null ? Constants.getUser().uid : "";
            this.songId = songId;
        }
    }
}
