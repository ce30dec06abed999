/*
 * Fetches the announcement list with a POST request and turns each element of the response's
 * "items" array into a RankingRule, keeping server order. The base task reads the endpoint from
 * getApiMethodName and applies the flags set in init. It then hands the parsed list to the
 * listener.
 */
package cn.cyvinex.sing.task;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseTask;
import cn.cyvinex.sing.model.RankingRule;

import com.alnemex.library.listener.OnTaskCompleteListener;
import com.alnemex.library.manager.OkHttpManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindAnnouncementListTask extends ZMBaseTask<ArrayList<RankingRule>> {
    public FindAnnouncementListTask(Context context,
                                    OnTaskCompleteListener<ArrayList<RankingRule>> listen) {
        // The request is null, so the call carries no parameters of its own.
        super(context, null, listen);
    }

    @Override
    protected ArrayList<RankingRule> praseJson(org.json.JSONObject json) throws Throwable {
        ArrayList<RankingRule> arrayList = new ArrayList<RankingRule>();
        JSONArray jsonArray = json.optJSONArray("items");
        // A missing or empty "items" array gives an empty list, never null.
        if (jsonArray != null && jsonArray.length() > 0) {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                org.json.JSONObject jsonObject = jsonArray.optJSONObject(i);
                RankingRule rankingRule = new RankingRule(jsonObject);
                arrayList.add(rankingRule);
            }
        }
        return arrayList;
    }

    @Override
    protected void init() {
        needLast = true;
        needRestart = true;
        // This task also switches the HTTP method to POST on top of the two flags.
        method_type = OkHttpManager.MethodType.post;
    }

    @Override
    protected String getApiMethodName() {
        return "compositionHandler/findAnnouncementList";
    }
}
