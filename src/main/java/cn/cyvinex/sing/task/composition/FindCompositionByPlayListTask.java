/*
 * Pages through the performances published by a user, turning each element of "items" into a
 * CompositionEntity. The request carries the profile owner's uid and the viewer's login_uid, and
 * sets the inherited count to 21. The two constructors bind the task either to a Context with a
 * listener or to a LoadMoreRefreshable. Toasts are switched off after the base defaults.
 */
package cn.cyvinex.sing.task.composition;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMLoadMoreRefreshTask;
import cn.cyvinex.sing.abs.ZMLoadMoreRequest;
import cn.cyvinex.sing.model.CompositionEntity;

import com.alnemex.library.interfaces.LoadMoreRefreshable;
import com.alnemex.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 根据用户ID查询用户的表演列表  我的热橙 我的作品
 */
public final class FindCompositionByPlayListTask extends
        ZMLoadMoreRefreshTask<CompositionEntity> {
    public FindCompositionByPlayListTask(Context context,
                                         FindCompositionByPlayListRequest request,
                                         OnTaskCompleteListener<ArrayList<CompositionEntity>> listener) {
        super(context, request, listener);
    }

    public FindCompositionByPlayListTask(
            LoadMoreRefreshable loadMoreRefreshable,
            FindCompositionByPlayListRequest request) {
        super(loadMoreRefreshable, request);
    }

    @Override
    protected ArrayList<CompositionEntity> praseJson(JSONObject json)
            throws Throwable {
        ArrayList<CompositionEntity> list = new ArrayList<>();
        JSONArray array = json.optJSONArray("items");
        // A missing array gives an empty page rather than an error.
        if (array != null) {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                // A non-object element is passed to CompositionEntity as null.
                list.add(new CompositionEntity(array.optJSONObject(i)));
            }
        }
        return list;
    }

    @Override
    protected void init() {
        super.init();
        needToast = false;
    }

    @Override
    protected String getApiMethodName() {
        return "compositionHandler/findCompositionByPlayList";
    }

    public static class FindCompositionByPlayListRequest extends
            ZMLoadMoreRequest {
        public String uid;
        public String login_uid;

        public FindCompositionByPlayListRequest(String uid, String login_uid) {
            this.uid = uid;
            this.login_uid = login_uid;
            // Overrides the inherited count with 21.
            count = 21;
        }
    }
}
