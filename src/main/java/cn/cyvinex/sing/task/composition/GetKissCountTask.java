/*
 * Asks userHandler/getUserGoods for a player's count and returns the items field as an Integer.
 * The caller fills KissCountRequest.playerId, and init is not overridden, so the inherited setup
 * stays as it is.
 */
package cn.cyvinex.sing.task.composition;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseRequest;
import cn.cyvinex.sing.abs.ZMBaseTask;

import com.alnemex.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 获取我的亲吻数量
 * 
 */
public class GetKissCountTask extends ZMBaseTask<Integer> {

	public GetKissCountTask(Context context, KissCountRequest abstractServer,
			OnTaskCompleteListener<Integer> onTaskComplete) {
		super(context, abstractServer, onTaskComplete);

	}

	@Override
	protected String getApiMethodName() {
		return "userHandler/getUserGoods";
	}

	@Override
	protected Integer praseJson(JSONObject jobj) throws Throwable {
		// optInt gives 0 when items is missing or not numeric, so a real count of 0 cannot be told
		// apart from an absent value.
		return jobj.optInt("items");
	}

	public static class KissCountRequest extends ZMBaseRequest {
		public String playerId;
	}
}
