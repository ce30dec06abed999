/*
 * Adds a performance to a user's collection and returns true on success. Any "status" other than
 * "1" inside the "items" object is turned into a RuntimeException, which becomes the task's
 * failure. The request carries the user id, the performance id and a collected type of 0.
 */
package cn.cyvinex.sing.task.composition;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseRequest;
import cn.cyvinex.sing.abs.ZMBaseTask;

import com.alnemex.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 添加收藏
 *
 */
public class AddCollectedTask extends ZMBaseTask<Boolean> {

    public AddCollectedTask(Context context, AddCollectedRequet requet,
                            OnTaskCompleteListener<Boolean> listener) {
        super(context, requet, listener);
    }

    @Override
    protected Boolean praseJson(JSONObject json) {
        json = json.optJSONObject("items");
        // When "items" is missing, json is null and this line throws NullPointerException instead.
        if (!json.optString("status").equals("1")) {
            throw new RuntimeException("获取不到平台信息");
        }
        return true;
    }

    @Override
    protected void init() {
        super.init();
        // Base defaults are applied first, then toasts are switched off for this call.
        needToast = false;
    }

    @Override
    protected String getApiMethodName() {
        return "compositionHandler/addCollected";
    }

    public static class AddCollectedRequet extends ZMBaseRequest {
        public String uid;
        public String playId;
        /**
         * Defaults to 0; DeleteCollectedTask reuses this request class.
         */
        public int collectedType = 0;

        public AddCollectedRequet(String uid, String playId) {
            this.uid = uid;
            this.playId = playId;
        }
    }
}
