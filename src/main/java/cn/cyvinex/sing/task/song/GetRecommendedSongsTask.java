/*
 * Loads recommended songs page by page from songHandler/getRecommendedSongs for a
 * LoadMoreRefreshable. onLoadMore takes the request's start offset from the adapter's current size
 * and then starts the task again. praseJson turns each items element into a SongsEntity.
 */
package cn.cyvinex.sing.task.song;

import cn.cyvinex.sing.abs.ZMLoadMoreRefreshTask;
import cn.cyvinex.sing.abs.ZMLoadMoreRequest;
import cn.cyvinex.sing.ui.songs.models.SongsEntity;

import com.alnemex.library.interfaces.LoadMoreRefreshable;
import com.alnemex.library.interfaces.LoadMoreable;
import com.alnemex.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获得作品列表
 */
public final class GetRecommendedSongsTask extends
		ZMLoadMoreRefreshTask<SongsEntity> {

	public GetRecommendedSongsTask(LoadMoreRefreshable loadMoreRefreshable,
			ZMLoadMoreRequest request,
			OnTaskCompleteListener<ArrayList<SongsEntity>> loginListener) {
		super(loadMoreRefreshable, request, loginListener);
	}

	public GetRecommendedSongsTask(LoadMoreRefreshable mContext,
			ZMLoadMoreRequest request) {
		super(mContext, request);
	}

	@Override
	protected void init() {
		needLast = true;
	}

	@Override
	protected ArrayList<SongsEntity> praseJson(JSONObject response)
			throws Throwable {
		ArrayList<SongsEntity> resultArrayList = new ArrayList<SongsEntity>();
		final JSONArray songs = response.optJSONArray("items");
		// A missing items array is treated as length 0, which gives an empty page rather than an
		// error.
		final int length = songs == null ? 0 : songs.length();
		for (int i = 0; i < length; i++) {
			resultArrayList.add(new SongsEntity(songs.optJSONObject(i)));
		}
		return resultArrayList;
	}

	@Override
	protected String getApiMethodName() {
		return "songHandler/getRecommendedSongs";
	}

	@Override
	public void onLoadMore(LoadMoreable loadMoreable) {
		// The offset is the adapter size minus one; with no loadMoreable it stays 0.
		int size = 0;
		if (loadMoreable != null) {
			size = loadMoreable.getAbsAdapter().getSize() - 1;
		}
		((ZMLoadMoreRequest) request).start = size;
		// Offset 0 calls start(). Any other value calls start(true): an adapter of 21 entries
		// gives start 20 and takes that branch. An empty adapter gives -1 and takes it too.
		if (size == 0) {
			start();
		} else {
			start(true);
		}
	}
}
