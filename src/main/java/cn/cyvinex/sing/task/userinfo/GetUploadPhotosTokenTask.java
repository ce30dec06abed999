/*
 * Fetches a photo upload token from tokenHandler/getUploadPhotosToken, sending the player id, file
 * extensions and a type code. The reply's items object is wrapped in a TokenModel. The second
 * constructor builds the same task without a completion listener.
 */
package cn.cyvinex.sing.task.userinfo;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseRequest;
import cn.cyvinex.sing.abs.ZMBaseTask;
import cn.cyvinex.sing.model.file.TokenModel;

import com.alnemex.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

public class GetUploadPhotosTokenTask extends ZMBaseTask<TokenModel> {


    public GetUploadPhotosTokenTask(Context cxt, GetUploadPhotosTokenRequest request, OnTaskCompleteListener<TokenModel> onTaskCompleteListener) {
        super(cxt, request, onTaskCompleteListener);
    }

    public GetUploadPhotosTokenTask(Context context, GetUploadPhotosTokenRequest request) {
        super(context, request);
    }

    @Override
    protected void init() {
        needToast = true;
    }

    @Override
    protected TokenModel praseJson(JSONObject rootJson) throws Throwable {
        // items is null when the field is missing, and TokenModel receives it as is.
        JSONObject items = rootJson.optJSONObject("items");
        return new TokenModel(items);
    }

    public static final class GetUploadPhotosTokenRequest extends ZMBaseRequest {

        public String playerId; //用户ID
        public String imageExts; //文件后缀
        public int type;

        /**
         * All three fields come straight from the caller, and no defaults are applied here.
         */
        public GetUploadPhotosTokenRequest(String playerId, String imageExts, int type) {
            super();
            this.playerId = playerId;
            this.imageExts = imageExts;
            this.type = type;
        }

    }

    @Override
    protected String getApiMethodName() {
        return "tokenHandler/getUploadPhotosToken";
    }
}
