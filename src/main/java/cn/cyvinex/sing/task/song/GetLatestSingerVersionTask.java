/*
 * Fetches the latest singer version from songHandler/getLatestSingerVersion and wraps the items
 * object of the reply in a SingerVersion.
 */
package cn.cyvinex.sing.task.song;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseTask;
import cn.cyvinex.sing.abs.ZMLoadMoreRequest;
import cn.cyvinex.sing.ui.songs.models.SingerVersion;

import com.alnemex.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 获得作品版本
 */
public final class GetLatestSingerVersionTask extends
		ZMBaseTask<SingerVersion> {

	public GetLatestSingerVersionTask(Context mContext,
			ZMLoadMoreRequest request, OnTaskCompleteListener<SingerVersion> l) {
		super(mContext, request, l);
	}

	@Override
	protected void init() {
		// Skips super.init(); needRestart is the only flag this task changes.
		needRestart = true;
	}

	@Override
	protected SingerVersion praseJson(JSONObject response) throws Throwable {
		JSONObject items = response.optJSONObject("items");
		if (items != null) {
			return new SingerVersion(items);
		}
		// An empty SingerVersion is returned when items is missing, so parsing never hands back
		// null.
		return new SingerVersion();
	}

	@Override
	protected String getApiMethodName() {
		return "songHandler/getLatestSingerVersion";
	}

}
