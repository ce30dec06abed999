/*
 * Reports that a performance was played, sending the play id, the composition id and the play
 * time. The raw "status" string from "items" is returned without a check, so the caller decides
 * what counts as success. Toasts are switched off after the base defaults.
 */
package cn.cyvinex.sing.task.composition;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseRequest;
import cn.cyvinex.sing.abs.ZMBaseTask;

import com.alnemex.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 上传已播放的表演记录
 */
public class AddCompositionRecordTask extends ZMBaseTask<String> {
    public AddCompositionRecordTask(Context context,
                                    AddCompositionRecordRequest request,
                                    OnTaskCompleteListener<String> listener) {
        super(context, request, listener);
    }

    @Override
    protected String praseJson(JSONObject json) throws Throwable {
        // Returns an empty string when status is absent; a missing "items" throws
        // NullPointerException.
        return json.optJSONObject("items").optString("status");
    }

    @Override
    protected void init() {
        super.init();
        needToast = false;
    }

    @Override
    protected String getApiMethodName() {
        return "compositionHandler/addCompositionRecord";
    }

    public static final class AddCompositionRecordRequest extends ZMBaseRequest {
        public String playId;
        public String compositionId;
        /**
         * Sent as an int; no range check is made.
         */
        public int playTime;

        public AddCompositionRecordRequest(String playId, String compositionId, int playTime) {
            this.playId = playId;
            this.compositionId = compositionId;
            this.playTime = playTime;
        }
    }
}
