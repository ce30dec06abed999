/*
 * Loads one page of a player's trend history from userHandler/getPlayerTrendsHistoryListV01 for a
 * load-more/refresh list. The parser walks the items array, drops entries whose trendsType is 3 or
 * 7, and wraps the rest in Trend objects. getLastTag returns the request's playerId, and falls
 * back to the base tag only when no request is set.
 */
package cn.cyvinex.sing.task.userinfo;

import cn.cyvinex.sing.abs.ZMLoadMoreRefreshTask;
import cn.cyvinex.sing.abs.ZMLoadMoreRequest;
import cn.cyvinex.sing.model.Trend;

import com.alnemex.library.interfaces.LoadMoreRefreshable;
import com.alnemex.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GetPlayerTrendsHistoryListTask extends ZMLoadMoreRefreshTask<Trend> {

    @Override
    protected void init() {
        needLast = true;
    }

    public GetPlayerTrendsHistoryListTask(LoadMoreRefreshable loadMoreRefreshable, GetPlayerTrendsHistoryListTask.GetPlayerTrendsHistoryListRequest request, OnTaskCompleteListener<ArrayList<Trend>> onTaskCompleteListener) {
        super(loadMoreRefreshable, request, onTaskCompleteListener);
    }

    public GetPlayerTrendsHistoryListTask(LoadMoreRefreshable loadMoreRefreshable, GetPlayerTrendsHistoryListRequest getPlayerTrendsHistoryListRequest) {
        super(loadMoreRefreshable, getPlayerTrendsHistoryListRequest);
    }

    @Override
    protected ArrayList<Trend> praseJson(JSONObject rootJson) throws Throwable {
        ArrayList<Trend> trendArrayList = new ArrayList<>();
        JSONArray jsonItems = rootJson.optJSONArray("items");
        // A missing or non-array items field gives an empty list, never null.
        if (jsonItems != null) {
            // Null entries are skipped, and an entry without trendsType reads as 0 and is kept.
            // For example, items with types 1, 3, 7, 2 produce a list of two trends.
            for (int i = 0, size = jsonItems.length(); i < size; i++) {
                JSONObject jsonItem = jsonItems.optJSONObject(i);
                if (jsonItem != null) {
                    int type = jsonItem.optInt("trendsType");
                    if (type == 3 || type == 7) {
                        continue;
                    }
                    Trend trend = new Trend(jsonItem);
                    trendArrayList.add(trend);

                }
            }
        }
        return trendArrayList;
    }

    @Override
    protected String getLastTag() {
        // The inherited request field is cast to this task's request type, which assumes the task
        // was built with a GetPlayerTrendsHistoryListRequest.
        GetPlayerTrendsHistoryListRequest getPlayerTrendsHistoryListRequest = (GetPlayerTrendsHistoryListRequest) request;
        if (getPlayerTrendsHistoryListRequest != null) {
            return getPlayerTrendsHistoryListRequest.playerId;
        }
        return super.getLastTag();
    }

    public static final class GetPlayerTrendsHistoryListRequest extends ZMLoadMoreRequest {
        public String playerId;

        /**
         * With this constructor playerId stays null, and getLastTag then returns null rather than
         * the base tag.
         */
        public GetPlayerTrendsHistoryListRequest() {
        }

        public GetPlayerTrendsHistoryListRequest(String playerId) {
            super();
            this.playerId = playerId;
        }
    }

    @Override
    protected String getApiMethodName() {
        return "userHandler/getPlayerTrendsHistoryListV01";
    }
}
