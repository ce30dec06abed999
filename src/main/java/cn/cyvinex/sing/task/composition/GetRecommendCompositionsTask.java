/*
 * Loads one page of recommended works from compositionHandler/getRecommendCompositions. Paging and
 * result handling belong to ZMLoadMoreRefreshTask; this class supplies only the method name and
 * the request type.
 */
package cn.cyvinex.sing.task.composition;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMLoadMoreRefreshTask;
import cn.cyvinex.sing.abs.ZMLoadMoreRequest;
import cn.cyvinex.sing.model.CompositionEntity;

import com.alnemex.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

/**
 * 首页推荐作品: one page of the recommended works, each item of "items" a CompositionEntity.
 */
public final class GetRecommendCompositionsTask extends ZMLoadMoreRefreshTask<CompositionEntity> {

    public GetRecommendCompositionsTask(Context context, GetRecommendCompositionRequest request,
                                        OnTaskCompleteListener<ArrayList<CompositionEntity>> listener) {
        super(context, request, listener);
    }

    @Override
    protected String getApiMethodName() {
        return "compositionHandler/getRecommendCompositions";
    }

    public static class GetRecommendCompositionRequest extends ZMLoadMoreRequest {
        public String uid;
        public String province;

        /**
         * Both values are stored exactly as given, null included.
         */
        public GetRecommendCompositionRequest(String uid, String province) {
            this.uid = uid;
            this.province = province;
        }
    }
}
