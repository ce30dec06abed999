/*
 * Requests an upload token from tokenHandler/getUploadToken for an image or video. The file is
 * described by its extension, cover flag, media type and video size. The request fills the player
 * id from the logged-in user held by Constants, and the items object of the reply becomes a
 * TokenModel.
 */
package cn.cyvinex.sing.task.userinfo;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseRequest;
import cn.cyvinex.sing.abs.ZMBaseTask;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.model.UserInfo;
import cn.cyvinex.sing.model.file.TokenModel;

import com.alnemex.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

public class GetUploadTokenTask extends ZMBaseTask<TokenModel> {


    public GetUploadTokenTask(Context cxt, GetUploadTokenTask.GetUploadTokenRequest request, OnTaskCompleteListener<TokenModel> onTaskCompleteListener) {
        super(cxt, request, onTaskCompleteListener);
    }

    public GetUploadTokenTask(Context context, GetUploadTokenRequest request) {
        super(context, request);
    }

    @Override
    protected void init() {
        needToast = true;
    }

    @Override
    protected TokenModel praseJson(JSONObject rootJson) throws Throwable {
        JSONObject items = rootJson.optJSONObject("items");
        return new TokenModel(items);
    }

    public static final class GetUploadTokenRequest extends ZMBaseRequest {

        public String playerId; //用户ID
        public String imageExt; //文件后缀
        public int type;
        public int coverFlag;
        public int mediaType;
        /**
         * Width and height are passed straight through, and nothing here checks them against
         * mediaType.
         */
        public int videoWidth;
        public int videoHeight;

        public GetUploadTokenRequest(String imageExt, int coverFlag, int mediaType, int videoWidth, int videoHeight) {
            super();
            // With no logged-in user, playerId is sent as an empty string instead of null. getUser
            // is called twice, so both calls must return the same user.
            this.playerId = Constants.getUser() == null ? "" : Constants.getUser().uid;
            this.imageExt = imageExt;
            // type is always 1 for this request and is not a constructor argument.
            this.type = 1;
            this.coverFlag = coverFlag;
            this.mediaType = mediaType;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
        }
    }

    @Override
    protected String getApiMethodName() {
        return "tokenHandler/getUploadToken";
    }
}
