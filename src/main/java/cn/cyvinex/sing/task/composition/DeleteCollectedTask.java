/*
 * Removes a performance from the user's collection, reusing AddCollectedRequet for its parameters.
 * Status "1" in "items" gives true, any other status throws RuntimeException, and a missing
 * "items" throws NullPointerException.
 */
package cn.cyvinex.sing.task.composition;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseTask;

import com.alnemex.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 删除收藏
 */
public class DeleteCollectedTask extends ZMBaseTask<Boolean> {

    public DeleteCollectedTask(Context context, AddCollectedTask.AddCollectedRequet requet,
                               OnTaskCompleteListener<Boolean> listener) {
        super(context, requet, listener);
    }

    @Override
    protected Boolean praseJson(JSONObject json) {
        json = json.optJSONObject("items");
        if (!json.optString("status").equals("1")) {
            throw new RuntimeException("获取不到平台信息");
        }
        return true;
    }

    @Override
    protected void init() {
        super.init();
        // Base defaults are applied first, then toasts are switched off.
        needToast = false;
    }

    @Override
    protected String getApiMethodName() {
        return "compositionHandler/deleteCollected";
    }
}
