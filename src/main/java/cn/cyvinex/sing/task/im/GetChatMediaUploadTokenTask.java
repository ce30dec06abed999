/*
 * Requests a chat media upload token from tokenHandler/getChatMediaUploadToken and turns the items
 * object of the reply into a Token. The nested request class carries the extName and uploadType
 * parameters.
 */
package cn.cyvinex.sing.task.im;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseRequest;
import cn.cyvinex.sing.abs.ZMBaseTask;
import cn.cyvinex.sing.model.file.Token;

import com.alnemex.library.abs.AbsRequest;
import com.alnemex.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 获得聊天多媒体上传token
 */
public class GetChatMediaUploadTokenTask extends ZMBaseTask<Token> {

    public GetChatMediaUploadTokenTask(Context mContext, AbsRequest request, OnTaskCompleteListener<Token> loginListener) {
        super(mContext, request, loginListener);
    }
    
    @Override
    protected void init() {
        super.init();
        // Base init runs first, so the needToast value set here is the one that sticks.
        needToast = false;
    }

    @Override
    protected String getApiMethodName() {
        return "tokenHandler/getChatMediaUploadToken";
    }

    @Override
    protected Token praseJson(JSONObject response) throws Throwable {
        Token token = null;
        JSONObject items = response.optJSONObject("items");
        if (items != null) {
            token = new Token(items);
        }
        // Yields null, not an exception, when the reply has no items object, so listeners must
        // handle a null Token.
        return token;
    }

    public static class GetChatMediaUploadTokenRequest extends ZMBaseRequest {
    	public String extName;
        public String uploadType;
    }
}
