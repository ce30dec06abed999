/*
 * Searches players or compositions by name and wraps the items object in a
 * SearchPlayerOrCompositionResult. Unlike the other tasks here, its method name is a full path:
 * Constants.searchMainurl followed by composition/search.do. The request is a load-more request
 * whose type field selects what is searched.
 */
package cn.cyvinex.sing.task.composition;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseTask;
import cn.cyvinex.sing.abs.ZMLoadMoreRequest;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.model.SearchPlayerOrCompositionResult;

import com.alnemex.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 查找歌手或者歌曲 (0-歌手2-歌名)
 * 
 */
public class SearchPlayerOrCompositionTask extends
		ZMBaseTask<SearchPlayerOrCompositionResult> {

	public SearchPlayerOrCompositionTask(Context context,
			SearchPlayerOrCompositionRequest abstractServer,
			OnTaskCompleteListener<cn.cyvinex.sing.model.SearchPlayerOrCompositionResult> onTaskComplete) {
		super(context, abstractServer, onTaskComplete);
	}

	@Override
	protected void init() {
		needToast = true;

	}

	@Override
	protected String getApiMethodName() {
		return Constants.searchMainurl+"composition/search.do";
	}

	public static final class SearchPlayerOrCompositionRequest extends
			ZMLoadMoreRequest {
		@Override
		protected void init() {
			// Player searches (type 0) get a count of 70, and other types keep whatever count the
			// base sets. Only the value type holds when init runs counts here.
			if (type == 0) {
				count = 70;
			}
		}

		// 0-歌手2-歌名
		public int type;

		// 搜索的内容为：歌手（播放器）类型搜索歌手，歌名（歌曲）类型搜索歌名
		public String searchname;

	}

	@Override
	protected SearchPlayerOrCompositionResult praseJson(JSONObject jobj)
			throws Throwable {
		// A missing items object passes null to the result constructor.
		return new SearchPlayerOrCompositionResult(jobj.optJSONObject("items"));
	}

}
