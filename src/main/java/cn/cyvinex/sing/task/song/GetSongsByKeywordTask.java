/*
 * Searches songs by keyword, with paging fields inherited from ZMLoadMoreRequest. The task defines
 * no praseJson, so the response handling of ZMLoadMoreRefreshTask applies. Its endpoint is built
 * from Constants.searchMainurl rather than from a handler name.
 */
package cn.cyvinex.sing.task.song;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMLoadMoreRefreshTask;
import cn.cyvinex.sing.abs.ZMLoadMoreRequest;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.ui.songs.models.SongsEntity;

import com.alnemex.library.interfaces.LoadMoreRefreshable;
import com.alnemex.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

/**
 * 按关键字搜索歌曲
 */

public final class GetSongsByKeywordTask extends
		ZMLoadMoreRefreshTask<SongsEntity> {

	public GetSongsByKeywordTask(Context mContext,
			GetSongsByKeywordRequest request,
			OnTaskCompleteListener<ArrayList<SongsEntity>> loginListener) {
		super(mContext, request, loginListener);
	}

	public GetSongsByKeywordTask(Context mContext,
			GetSongsByKeywordRequest request) {
		super(mContext, request);
	}

	public GetSongsByKeywordTask(LoadMoreRefreshable loadMoreRefreshable,
			GetSongsByKeywordRequest request,
			OnTaskCompleteListener<ArrayList<SongsEntity>> loginListener) {
		super(loadMoreRefreshable, request, loginListener);
	}

	public GetSongsByKeywordTask(LoadMoreRefreshable loadMoreRefreshable,
			GetSongsByKeywordRequest request) {
		super(loadMoreRefreshable, request);
	}

	/**
	 * Left empty, so super.init() is not called and no flag is changed.
	 */
	@Override
	protected void init() {
	}

	@Override
	protected String getApiMethodName() {
		// Appends the path to the searchMainurl prefix rather than returning a handler-style
		// method name like the other song tasks.
		return Constants.searchMainurl + "song/search.do";
	}

	public final static class GetSongsByKeywordRequest extends
			ZMLoadMoreRequest {

		/**
		 * The no-argument form leaves keyword null until it is assigned.
		 */
		public GetSongsByKeywordRequest() {
		}

		public GetSongsByKeywordRequest(String keyword) {
			this.keyword = keyword;
		}

		public String keyword;
	}
}
