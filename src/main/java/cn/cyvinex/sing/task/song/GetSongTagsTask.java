/*
 * Loads music tags from songHandler/getSongTags and maps each items element to a SongTagsEntity.
 * The task binds either to a LoadMoreRefreshable or to a Context with a listener, and it passes a
 * null request whenever the caller gives none.
 */
package cn.cyvinex.sing.task.song;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMLoadMoreRefreshTask;
import cn.cyvinex.sing.abs.ZMLoadMoreRequest;
import cn.cyvinex.sing.ui.songs.models.SongTagsEntity;

import com.alnemex.library.interfaces.LoadMoreRefreshable;
import com.alnemex.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获得音乐标签列表（常用或热门）
 */
public final class GetSongTagsTask extends
		ZMLoadMoreRefreshTask<SongTagsEntity> {

	public GetSongTagsTask(LoadMoreRefreshable loadMoreRefreshable) {
		// Delegates with a null request, so no request parameters are supplied.
		this(loadMoreRefreshable, null);
	}

	public GetSongTagsTask(Context mContext,
			OnTaskCompleteListener<ArrayList<SongTagsEntity>> loginListener) {
		super(mContext, null, loginListener);
	}

	public GetSongTagsTask(LoadMoreRefreshable loadMoreRefreshable,
			ZMLoadMoreRequest request) {
		super(loadMoreRefreshable, request);
	}

	@Override
	protected void init() {
		// Skips super.init(); needLast is the only flag set.
		needLast = true;
	}

	@Override
	protected ArrayList<SongTagsEntity> praseJson(JSONObject response)
			throws Throwable {
		ArrayList<SongTagsEntity> resultArrayList = new ArrayList<SongTagsEntity>();
		JSONArray items = response.optJSONArray("items");
		// The null check sits in the loop condition, so a missing items array skips the loop and
		// an empty list is returned.
		for (int i = 0; items != null && i < items.length(); i++) {
			resultArrayList.add(new SongTagsEntity(items.optJSONObject(i)));
		}
		return resultArrayList;
	}

	@Override
	protected String getApiMethodName() {
		return "songHandler/getSongTags";
	}
}
