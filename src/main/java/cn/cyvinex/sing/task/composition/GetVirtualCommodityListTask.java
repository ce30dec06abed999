/*
 * Retrieves the full gift list from commodityHandler/getVirtualCommodityList and hands the items
 * value back as a raw string, so the listener has to parse it. init skips super.init() and turns
 * on needLast.
 */
package cn.cyvinex.sing.task.composition;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseTask;

import com.alnemex.library.abs.AbsRequest;
import com.alnemex.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 获取所有礼物列表
 * 
 */
public class GetVirtualCommodityListTask extends ZMBaseTask<String> {

	public GetVirtualCommodityListTask(Context context,
			AbsRequest abstractServer,
			OnTaskCompleteListener<String> onTaskComplete) {
		super(context, abstractServer, onTaskComplete);
	}

	@Override
	protected void init() {
		needLast = true;
		needToast = false;
	}

	@Override
	protected String getApiMethodName() {
		return "commodityHandler/getVirtualCommodityList";
	}

	@Override
	protected String praseJson(JSONObject jobj) throws Throwable {
		// optString returns an empty string when items is absent, and the JSON text of the array
		// or object otherwise.
		return jobj.optString("items");
	}

}
