/*
 * Fetches the gold cost of sharing from compositionHandler/getShareGoldCost2 and maps it to a
 * ShareCost. The nested request adds no fields, so only what ZMBaseRequest carries is sent, and
 * the constructor accepts any ZMBaseRequest.
 */
package cn.cyvinex.sing.task.composition;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseRequest;
import cn.cyvinex.sing.abs.ZMBaseTask;
import cn.cyvinex.sing.model.ShareCost;

import com.alnemex.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 获取分享金币消耗
 * 
 */
public class GetShareGoldCostTask extends ZMBaseTask<ShareCost> {

	public GetShareGoldCostTask(Context context,
			ZMBaseRequest abstractServer,OnTaskCompleteListener<ShareCost> listener) {
		super(context, abstractServer,listener);
	}

	@Override
	protected void init() {
		super.init();
		// super.init() runs first, so these three flags take precedence over whatever the base
		// init sets.
		needRestart = true;
		needLast = true;
		needToast = false;
	}

	@Override
	protected String getApiMethodName() {
		return "compositionHandler/getShareGoldCost2";
	}

	@Override
	protected ShareCost praseJson(JSONObject jobj) throws Throwable {
		JSONObject items = jobj.optJSONObject("items");
		// A missing items object still yields a ShareCost, built with the no-argument constructor,
		// instead of null.
		if (items != null) {
			return new ShareCost(items);
		} else {
			return new ShareCost();
		}
	}

	// ---------------------------------------------------------------------------
	/**
	 * 获取分享金币消耗request
	 */
	public final static class GetShareGoldCostTaskRequest extends
			ZMBaseRequest {

	}

}
