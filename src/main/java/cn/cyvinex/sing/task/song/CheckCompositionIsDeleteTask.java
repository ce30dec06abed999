/*
 * Sends a comma-separated set of composition uids to compositionHandler/checkCompositionIsDelete
 * and hands back the items value as raw text for the caller to interpret.
 */
package cn.cyvinex.sing.task.song;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseTask;
import cn.cyvinex.sing.abs.ZMLoadMoreRequest;

import com.alnemex.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

public final class CheckCompositionIsDeleteTask extends ZMBaseTask<String> {

	public CheckCompositionIsDeleteTask(Context mContext,
			CheckCompositionIsDeleteRequet requet,
			OnTaskCompleteListener<String> l) {
		super(mContext, requet, l);
	}

	@Override
	protected String praseJson(JSONObject response) {
		// No parsing happens here; whatever items holds is returned in its string form.
		return response.optString("items");
	}

	@Override
	protected String getApiMethodName() {
		return "compositionHandler/checkCompositionIsDelete";
	}

	public final static class CheckCompositionIsDeleteRequet extends
			ZMLoadMoreRequest {

		/**
		 * 作品uid，多个逗号分隔
		 */
		public String uids;

		public CheckCompositionIsDeleteRequet(String uids) {
			this.uids = uids;
		}
	}
}
