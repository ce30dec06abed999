/*
 * Sends a message to a group through groupHandler/sendGroupMessage and reports plain success. The
 * nested request carries the group uid, sender uid, subject, body and a JSON content payload.
 */
package cn.cyvinex.sing.task.im;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseRequest;
import cn.cyvinex.sing.abs.ZMBaseTask;

import com.alnemex.library.abs.AbsRequest;
import com.alnemex.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 发送群消息
 */
public class SendGroupMessageTask extends ZMBaseTask<Boolean> {

    public SendGroupMessageTask(Context mContext, AbsRequest request, OnTaskCompleteListener<Boolean> l) {
        super(mContext, request, l);
    }

    /**
     * Variant without a completion listener, for calls whose result is not needed.
     */
    public SendGroupMessageTask(Context mContext, AbsRequest request) {
        super(mContext, request);
    }

    @Override
    protected Boolean praseJson(JSONObject response) throws Throwable {
        // Ignores the reply body, so any response that reaches parsing counts as sent.
        return true;
    }

    @Override
    protected String getApiMethodName() {
        return "groupHandler/sendGroupMessage";
    }

    public static class SendGroupMessagRequest extends ZMBaseRequest {
    	public String groupuid;
    	public String playeruid;
    	public String subject;
    	public String body;
    	public JSONObject content;
        
        /**
         * Argument order differs from field order: body and content come before subject, so
         * callers must pass subject last.
         */
        public SendGroupMessagRequest(String groupuid, String playeruid, String body, JSONObject content, String subject) {
        	this.groupuid = groupuid;
        	this.playeruid = playeruid;
        	this.body = body;
        	this.subject = subject;
        	this.content = content;
        }
    }
}
