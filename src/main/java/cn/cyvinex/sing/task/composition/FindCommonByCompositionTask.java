/*
 * Loads the comment list for a performance and flattens it into one list, where each top-level
 * comment is followed directly by its replies from "commentList". A reply gets commentType 2 when
 * it answers the top-level commenter and 3 when it answers someone else. Paging values come from
 * the load-more request, and the flat list goes to the listener.
 */
package cn.cyvinex.sing.task.composition;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseTask;
import cn.cyvinex.sing.abs.ZMLoadMoreRequest;
import cn.cyvinex.sing.model.Comment;

import com.alnemex.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:请求评论列表
 */
public class FindCommonByCompositionTask extends
        ZMBaseTask<ArrayList<Comment>> {

    public FindCommonByCompositionTask(Context context,
                                       ZMLoadMoreRequest request,
                                       OnTaskCompleteListener<ArrayList<Comment>> listener) {
        super(context, request, listener);
    }

    @Override
    protected ArrayList<Comment> praseJson(JSONObject json) {
        ArrayList<Comment> arrayList = new ArrayList<Comment>();
        // A missing or empty "items" array returns an empty list.
        JSONArray jsonArray = json.optJSONArray("items");
        if (jsonArray != null && jsonArray.length() > 0) {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                // A non-object element gives null here, and the has() call below would then throw
                // NullPointerException.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                Comment comment = new Comment(jsonObject);
                /* 添加一级评论 */
                arrayList.add(comment);
                // Both the key check and the null and length check below must pass before any
                // replies are read.
                if (jsonObject.has("commentList")) {// 有二级评论
                    JSONArray jsonArray2 = jsonObject
                            .optJSONArray("commentList");
                    if (jsonArray2 != null && jsonArray2.length() > 0) {
                        int length2 = jsonArray2.length();
                        for (int j = 0; j < length2; j++) {
                            JSONObject jo = jsonArray2.optJSONObject(j);
                            Comment c = new Comment(jo);
                            // Compares the reply's target with the top-level commenter's uid. With
                            // a top comment by "u1", a reply whose replyPlayerId is "u1" becomes
                            // type 2 and one with "u7" becomes type 3. A null replyPlayerId throws
                            // here.
                            if (!c.replyPlayerId.equals(comment.player.uid)) {
                                c.commentType = 3;
                            } else {
                                c.commentType = 2;
                            }
                            // Replies are added right after their parent, so parent and child
                            // order is kept in the flat list.
                            arrayList.add(c);

                        }
                    }
                }

            }
        }
        return arrayList;
    }

    @Override
    protected void init() {
        super.init();
        // Base defaults are applied first, then toasts are switched on.
        needToast = true;
    }

    @Override
    protected String getApiMethodName() {
        return "compositionHandler/findCommonByComposition";
    }

    public static final class FindCommonByCompositionRequest extends
            ZMLoadMoreRequest {

        public String uid;

        public FindCommonByCompositionRequest(String uid) {
            this.uid = uid;
        }
    }
}
