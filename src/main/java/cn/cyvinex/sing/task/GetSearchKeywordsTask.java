/*
 * Task for the hot search keywords. The request goes to compositionHandler/getSearchKeywords
 * through ZMBaseTask, and praseJson turns the reply's "items" array into a list of strings.
 */
package cn.cyvinex.sing.task;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseRequest;
import cn.cyvinex.sing.abs.ZMBaseTask;

import com.alnemex.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取热门搜索关键字
 */
public class GetSearchKeywordsTask extends ZMBaseTask<ArrayList<String>> {

    public GetSearchKeywordsTask(Context context, GetSearchKeyWordsRequest request,
                                 OnTaskCompleteListener<ArrayList<String>> listener) {
        super(context, request, listener);
    }

    @Override
    protected ArrayList<String> praseJson(JSONObject json) throws Throwable {
        ArrayList<String> list = new ArrayList<>();
        // A missing or non-array "items" gives an empty list, never null.
        JSONArray items = json.optJSONArray("items");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                // optString gives the text form of non-string elements, so a number comes back as
                // its digits.
                list.add(items.optString(i));
            }
        }
        return list;
    }

    @Override
    protected String getApiMethodName() {
        return "compositionHandler/getSearchKeywords";
    }

    public static class GetSearchKeyWordsRequest extends ZMBaseRequest {
        public String searchType;
    }
}
