/*
 * Sends a comma-separated list of chorus uids to chorusHandler/getNotExistChoruses and returns the
 * items value as unparsed text.
 */
package cn.cyvinex.sing.task.song;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseTask;
import cn.cyvinex.sing.abs.ZMLoadMoreRequest;

import com.alnemex.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

public class GetNotExistChorusesTask extends ZMBaseTask<String> {

	public GetNotExistChorusesTask(Context mContext, GetNotExistChoruseRequest request, 
			OnTaskCompleteListener<String> l) {
		super(mContext, request, l);
	}


	@Override
    protected String praseJson(JSONObject response) {
        return response.optString("items");
	}

	@Override
	protected String getApiMethodName() {
        return "chorusHandler/getNotExistChoruses";
	}

	public final static class GetNotExistChoruseRequest extends ZMLoadMoreRequest {
		
		/** 合唱uid,多个uid以逗号分割*/
		public String ids;
		
		/**
		 * The parameter is named uids but is stored in the ids field.
		 */
		public GetNotExistChoruseRequest(String uids){
			this.ids = uids;
		}
    }
}
