/*
 * Fetches a paged list of shared compositions for one player from the
 * userHandler/findShareByPlayer endpoint and turns the reply's items array into CompositionEntity
 * objects. The nested request carries the playerId. The task can be built around a
 * LoadMoreRefreshable or around a Context with a completion listener, and both hand the request to
 * the load-more base class through the overridden hooks init, getApiMethodName and praseJson.
 */
package cn.cyvinex.sing.task.composition;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMLoadMoreRefreshTask;
import cn.cyvinex.sing.abs.ZMLoadMoreRequest;
import cn.cyvinex.sing.model.CompositionEntity;

import com.alnemex.library.interfaces.LoadMoreRefreshable;
import com.alnemex.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通过歌手id 查找共享歌曲
 * 
 */
public final class FindShareByPlayerTask extends
		ZMLoadMoreRefreshTask<CompositionEntity> {

	public FindShareByPlayerTask(LoadMoreRefreshable loadMoreRefreshable,
			ZMLoadMoreRequest server) {
		super(loadMoreRefreshable, server);
	}

	/**
	 * This constructor only accepts a FindShareByPlayListRequest, whereas the other one takes any
	 * ZMLoadMoreRequest.
	 */
	public FindShareByPlayerTask(
			Context context,
			FindShareByPlayListRequest abstractServer,
			OnTaskCompleteListener<ArrayList<CompositionEntity>> onTaskComplete) {
		super(context, abstractServer, onTaskComplete);
	}

	@Override
	protected void init() {
		super.init();
		needToast = false;
	}

	@Override
	protected String getApiMethodName() {
		return "userHandler/findShareByPlayer";
	}

	@Override
	protected ArrayList<CompositionEntity> praseJson(JSONObject jobj)
			throws Throwable {
		ArrayList<CompositionEntity> list = new ArrayList<CompositionEntity>();
		// optJSONArray yields null when items is missing or not an array, and the result is then
		// an empty list rather than an exception; for example, an items array with two objects
		// gives two entities.
		JSONArray array = jobj.optJSONArray("items");
		if (array != null) {
			int len = array.length();
			for (int i = 0; i < len; i++) {
				// optJSONObject returns null for an element that is not an object, and that null
				// is passed to the CompositionEntity constructor as is.
				list.add(new CompositionEntity(array.optJSONObject(i)));
			}
		}

		return list;
	}

	/**
	 * 搜索请求
	 * 
	 * 
	 */
	public static class FindShareByPlayListRequest extends
			ZMLoadMoreRequest {
		
		public FindShareByPlayListRequest(String playerId){
			this.playerId = playerId;
		}

		// playerId 歌手id
		public String playerId;

	}

}
