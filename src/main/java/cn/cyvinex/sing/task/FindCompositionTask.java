/*
 * Loads the discover-page songs for a rule code and an area, using a load-more request whose
 * inherited count is set to 100. The response's "items" object is wrapped whole in a
 * FindCompositionResult. getLastTag joins the request's rule code and area, so each rule and area
 * pair gets its own tag.
 */
package cn.cyvinex.sing.task;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseTask;
import cn.cyvinex.sing.abs.ZMLoadMoreRequest;
import cn.cyvinex.sing.model.FindCompositionResult;

import com.alnemex.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 发现歌曲
 *
 */
public class FindCompositionTask extends ZMBaseTask<FindCompositionResult> {
    public FindCompositionTask(Context context, FindCompositionRequest request,
                               OnTaskCompleteListener<FindCompositionResult> listener) {
        super(context, request, listener);
    }

    @Override
    protected FindCompositionResult praseJson(JSONObject json) throws Throwable {
        return new FindCompositionResult(json.optJSONObject("items"));
    }

    @Override
    protected void init() {
        needLast = true;
        needRestart = true;
    }

    @Override
    protected String getLastTag() {
        // The cast requires that the task was built with a FindCompositionRequest; any other
        // request type throws ClassCastException here.
        FindCompositionRequest request = (FindCompositionRequest)this.request;
        // Plain string concatenation: ruleCode "A1" with area "sh" gives the tag "A1sh", and a
        // null field appears as the text "null".
        return request.ruleCode + request.area;
    }


    @Override
    protected String getApiMethodName() {
        return "compositionHandler/findComposition2";
    }

    public static class FindCompositionRequest extends ZMLoadMoreRequest {
        public String ruleCode;//规则编码
        public String area;//区域

        public FindCompositionRequest() {
            // Overrides the inherited count with 100.
            count = 100;
        }
    }
}
