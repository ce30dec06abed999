/*
 * Lists a singer's songs page by page from songHandler/getSongsBySinger and maps each items
 * element to a SongsEntity. The request carries the singer id plus the start and count paging
 * values that the caller chooses when building it.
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

public final class GetSongsBySingerTask extends ZMLoadMoreRefreshTask<SongsEntity> {

	public GetSongsBySingerTask(Context mContext, GetSongsBySingerRequest request, OnTaskCompleteListener<ArrayList<SongsEntity>> l) {
		super(mContext, request, l);
	}
	
	public GetSongsBySingerTask(LoadMoreRefreshable loadMoreRefreshable, GetSongsBySingerRequest request) {
		super(loadMoreRefreshable, request);
	}
	
	@Override
	protected void init() {
		// Skips super.init(); needToast is the only flag set.
		needToast = true;
	}

	@Override
	protected String getApiMethodName() {
		return "songHandler/getSongsBySinger";
	}

	@Override
	protected ArrayList<SongsEntity> praseJson(JSONObject response) throws Throwable {
		ArrayList<SongsEntity> resultArrayList = new ArrayList<SongsEntity>();
		JSONArray songs = response.optJSONArray("items");

		// A null items array and an empty one both end in an empty list, never null.
		if (songs != null && songs.length() > 0) {
			int length = songs.length();

			for (int i = 0; i < length; i++) {
				SongsEntity song = new SongsEntity(songs.optJSONObject(i));

				resultArrayList.add(song);
			}
		}
		
		return resultArrayList;
	}
	
	public final static class GetSongsBySingerRequest extends ZMLoadMoreRequest {

		public String singer_id;
		
		/**
		 * Fills the inherited start and count paging fields in the same step as singer_id, so one
		 * constructor call sets up the whole query.
		 */
		public GetSongsBySingerRequest(String singer_id, int start, int count){
			this.singer_id= singer_id;
			this.start = start;
			this.count = count;
		}
	}

}
