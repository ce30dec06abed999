/*
 * Posts a comment and returns the saved Comment built from the "comment" object inside "items".
 * The caller may pass any request; AddCommentRequet holds the fields that go with this endpoint.
 * Status "0" and "1" both count as success, and any other status throws.
 */
package cn.cyvinex.sing.task.composition;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseRequest;
import cn.cyvinex.sing.abs.ZMBaseTask;
import cn.cyvinex.sing.model.Comment;

import com.alnemex.library.abs.AbsRequest;
import com.alnemex.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 添加评论
 */
public class AddCommentTask extends ZMBaseTask<Comment> {
    public AddCommentTask(Context context, AbsRequest request) {
        super(context, request);
    }

    public AddCommentTask(Context context, AbsRequest request, OnTaskCompleteListener<Comment> listener) {
        super(context, request, listener);
    }

    @Override
    protected Comment praseJson(JSONObject json) throws Throwable {
        // A missing "items" object makes this line throw NullPointerException.
        String status = json.optJSONObject("items").optString("status");
        // Both accepted statuses lead to the same result, so the caller cannot tell them apart.
        if (!status.equals("0") && !status.equals("1")) {
            throw new RuntimeException("获取不到平台信息");
        }
        // "items" is looked up again rather than kept from the status check.
        return new Comment(json.optJSONObject("items").optJSONObject("comment"));
    }

    @Override
    protected String getApiMethodName() {
        return "compositionHandler/addComment";
    }

    /**
     * Every field is a String that starts as null; no constructor sets any of them.
     */
    public static final class AddCommentRequet extends ZMBaseRequest {
        public String uid;
        public String playId;
        public String comment;
        public String replyPlayer;
        public String commentType;
        public String photoId;
        public String refId;
    }
}
