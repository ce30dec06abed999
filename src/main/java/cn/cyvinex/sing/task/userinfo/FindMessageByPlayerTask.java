/*
 * Requests player message data for a given uid and playerId from the
 * userHandler/findMessageByPlayer endpoint. The response's items object is handed to a
 * FindMessageByPlayerResult. The request class carries both ids as public fields set once in its
 * constructor, and the inherited task plumbing passes the parsed result to the listener.
 */
package cn.cyvinex.sing.task.userinfo;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseRequest;
import cn.cyvinex.sing.abs.ZMBaseTask;
import cn.cyvinex.sing.model.FindMessageByPlayerResult;

import com.alnemex.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

public final class FindMessageByPlayerTask extends ZMBaseTask<FindMessageByPlayerResult> {

    @Override
    protected void init() {
        // Switches on the inherited needRestart flag; what it triggers is decided in ZMBaseTask.
        needRestart = true;
    }

    public FindMessageByPlayerTask(Context cxt, FindMessageByPlayerRequest request, OnTaskCompleteListener<FindMessageByPlayerResult> onTaskCompleteListener) {
        super(cxt, request, onTaskCompleteListener);
    }

    @Override
    protected FindMessageByPlayerResult praseJson(JSONObject rootJson) throws Throwable {
        // optJSONObject yields null when items is absent or is not an object, and that null is
        // passed to the result constructor unchanged.
        JSONObject jsonItems = rootJson.optJSONObject("items");
        return new FindMessageByPlayerResult(jsonItems);
    }

    public static final class FindMessageByPlayerRequest extends ZMBaseRequest {
        public String uid;
        public String playerId;

        public FindMessageByPlayerRequest(String uid, String playerId) {
            super();
            this.uid = uid;
            this.playerId = playerId;
        }
    }

    @Override
    protected String getApiMethodName() {
        return "userHandler/findMessageByPlayer";
    }
}
