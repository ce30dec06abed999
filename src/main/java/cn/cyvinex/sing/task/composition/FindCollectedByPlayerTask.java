/*
 * Pages through the players that a user has collected, parsing each element of "items" into a
 * Player. It extends the load-more and refresh base task. Its three constructors take a plain
 * Context, a LoadMoreRefreshable, or a LoadMoreRefreshable with a listener. init sets needToast
 * without calling the base init.
 */
package cn.cyvinex.sing.task.composition;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMLoadMoreRefreshTask;
import cn.cyvinex.sing.abs.ZMLoadMoreRequest;
import cn.cyvinex.sing.model.Player;

import com.alnemex.library.interfaces.LoadMoreRefreshable;
import com.alnemex.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的歌单 的收藏
 *
 */
public final class FindCollectedByPlayerTask extends
        ZMLoadMoreRefreshTask<Player> {

    public FindCollectedByPlayerTask(Context context,
                                     ZMLoadMoreRequest request) {
        // This constructor accepts any load-more request, not only FindCollectedByPlayerRequest.
        super(context, request);
    }

    public FindCollectedByPlayerTask(LoadMoreRefreshable loadMoreRefreshable,
                                     FindCollectedByPlayerRequest request) {
        super(loadMoreRefreshable, request);
    }

    public FindCollectedByPlayerTask(LoadMoreRefreshable loadMoreRefreshable,
                                     FindCollectedByPlayerRequest request,
                                     OnTaskCompleteListener<ArrayList<Player>> listener) {
        super(loadMoreRefreshable, request, listener);
    }

    @Override
    protected void init() {
        // Unlike most tasks in this package, the base init is not called first.
        needToast = true;
    }

    @Override
    protected ArrayList<Player> praseJson(JSONObject json) throws Throwable {
        ArrayList<Player> list = new ArrayList<Player>();
        JSONArray items = json.optJSONArray("items");
        // A missing array yields an empty page rather than an error.
        if (items != null) {
            int length = items.length();
            for (int i = 0; i < length; i++) {
                // A non-object element is passed to Player as null.
                list.add(new Player(items.optJSONObject(i)));
            }
        }
        return list;
    }

    @Override
    protected String getApiMethodName() {
        return "userHandler/findCollectedByPlayer";
    }

    public static class FindCollectedByPlayerRequest extends ZMLoadMoreRequest {
        public String playerId; //我uid
        public String playerFocusId; //关注者
    }
}
