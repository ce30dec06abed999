/*
 * Lists songs that carry a given tag from songHandler/getSongsByTag and maps each items element to
 * a SongsEntity. The request holds the tag plus the inherited start and count paging values. The
 * task binds either to a LoadMoreRefreshable or to a Context with a listener.
 */
package cn.cyvinex.sing.task.song;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMLoadMoreRefreshTask;
import cn.cyvinex.sing.abs.ZMLoadMoreRequest;
import cn.cyvinex.sing.ui.songs.models.SongsEntity;

import com.alnemex.library.interfaces.LoadMoreRefreshable;
import com.alnemex.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GetSongsByTagTask extends ZMLoadMoreRefreshTask<SongsEntity> {
	
	public GetSongsByTagTask(LoadMoreRefreshable loadMoreRefreshable, GetSongsByTagRequest request) {
		super(loadMoreRefreshable, request);
	}
	
	public GetSongsByTagTask(Context mContext, GetSongsByTagRequest request, OnTaskCompleteListener<ArrayList<SongsEntity>> l) {
		super(mContext, request, l);
	}

	@Override
	protected void init() {
		// Skips super.init(); needToast is the only flag set.
		needToast = true;
	}

	@Override
	protected ArrayList<SongsEntity> praseJson(JSONObject response) throws Throwable {
		ArrayList<SongsEntity> resultArrayList = new ArrayList<SongsEntity>();
		JSONArray songs = response.optJSONArray("items");

		// A missing items array counts as length 0, so parsing yields an empty list; an array of
		// five yields five entities in order.
		int length = songs == null ? 0 : songs.length();

		for (int i = 0; i < length; i++) {
			SongsEntity song = new SongsEntity(songs.optJSONObject(i));

			resultArrayList.add(song);
		}
		return resultArrayList;
	}

	@Override
	protected String getApiMethodName() {
		return "songHandler/getSongsByTag";
	}
	
	public final static class GetSongsByTagRequest extends ZMLoadMoreRequest {

		/**
		 * Assigns tag together with the inherited start and count, so all three are fixed at
		 * construction.
		 */
		public GetSongsByTagRequest(String tag, int start, int count){
			this.tag = tag;
			this.start = start;
			this.count = count;
		}
		public String tag;
	}

}
