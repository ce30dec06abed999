/*
 * Tells the server, via photoToCloudHandler/uploadPhotosNotify, which files finished uploading for
 * a player, and returns the resulting image URL. A status of "1" yields the url from items. Any
 * other status throws a RuntimeException instead of returning a value.
 */
package cn.cyvinex.sing.task.userinfo;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseRequest;
import cn.cyvinex.sing.abs.ZMBaseTask;

import com.alnemex.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

public class UploadHeadPhotosTask extends ZMBaseTask<String> {

    @Override
    protected void init() {
        needToast = true;
    }

    public UploadHeadPhotosTask(Context cxt, UploadPhotosNotifyRequet request, OnTaskCompleteListener<String> onTaskCompleteListener) {
        super(cxt, request, onTaskCompleteListener);
    }

    @Override
    protected String praseJson(JSONObject rootJson) {
        JSONObject items = rootJson.optJSONObject("items");
        // A missing status reads as an empty string and therefore also throws.
        if (items.optString("status").equals("1")) {
            return items.optString("url");
        } else
            throw new RuntimeException("上传图片失败！");
    }

    public static final class UploadPhotosNotifyRequet extends ZMBaseRequest {

        public String playerId; //用户ID
        public String requestId; //组ID
        public String fileNames; //文件名列表
        public String statuses;

        public UploadPhotosNotifyRequet(String playerId, String requestIds, String fileNames) {
            super();
            this.playerId = playerId;
            // The requestIds argument is stored in the singular requestId field, and statuses is
            // always sent as "200".
            this.requestId = requestIds;
            this.fileNames = fileNames;
            this.statuses = "200";
        }

    }

    @Override
    protected String getApiMethodName() {
        return "photoToCloudHandler/uploadPhotosNotify";
    }
}
