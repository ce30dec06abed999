/*
 * Requests recommended users for the signed-in player and parses the "items" array into Player
 * objects. The request object is built inside the task. Its playerId is read from the current user
 * when the object is created, and its province comes from the location helper in the request's
 * init hook. A missing array produces an empty list.
 */
package cn.cyvinex.sing.task;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseRequest;
import cn.cyvinex.sing.abs.ZMBaseTask;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.model.Player;
import cn.cyvinex.sing.utils.LocationUtil;

import com.alnemex.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 获取推荐的用户
 *
 */
public class GetRecommendPlayerTask extends ZMBaseTask<ArrayList<Player>> {

    public GetRecommendPlayerTask(Context context,
                                  OnTaskCompleteListener<ArrayList<Player>> listener) {
        // Callers cannot pass a request; a new one is made for each task, so the player id
        // reflects the user at construction time.
        super(context, new GetRecommendPlayerRequest(), listener);
    }

    @Override
    protected ArrayList<Player> praseJson(JSONObject json) throws Throwable {
        ArrayList<Player> list = new ArrayList<Player>();
        JSONArray items = json.optJSONArray("items");
        // A missing array yields an empty list.
        if (items != null) {
            int length = items.length();
            for (int i = 0; i < length; i++) {
                list.add(new Player(items.optJSONObject(i)));
            }
        }
        return list;
    }

    @Override
    protected void init() {
        needRestart = true;
    }

    @Override
    protected String getApiMethodName() {
        return "userHandler/getRecommendPlayerV2";
    }

    public final static class GetRecommendPlayerRequest extends ZMBaseRequest {
        /**
         * Evaluated at field initialization; with no logged-in user the id is an empty string.
         */
        public String playerId = Constants.getUser() == null ? "" : Constants.getUser().uid;
        public String province = "";

        @Override
        protected void init() {
            // Only the first element is used as the province; when it is null, the empty default
            // stays.
            String[] r = LocationUtil.getProvinceAndCity();
            if (r[0] != null) {
                province = r[0];
            }
        }
    }
}
