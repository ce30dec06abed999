/*
 * Reports a completed share through compositionHandler/updateCompositionShare and returns the
 * status string. The request keeps the composition id in a field named uid, alongside the share
 * target in isShare and the player id. praseJson throws instead of returning a value for any
 * status other than 0 or 1.
 */
package cn.cyvinex.sing.task.composition;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseRequest;
import cn.cyvinex.sing.abs.ZMBaseTask;

import com.alnemex.library.abs.AbsRequest;
import com.alnemex.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 判断是否成功分享，分享送伴奏
 * 
 */
public class UpdateCompositionShareTask extends ZMBaseTask<String> {
	public UpdateCompositionShareTask(Context context, AbsRequest request){
		super(context, request);
	}
	
	public UpdateCompositionShareTask(Context context, AbsRequest request, OnTaskCompleteListener<String> listener){
		super(context, request, listener);
	}

	public final static class UpdateCompositionShareRequet extends ZMBaseRequest{
		/**1代表朋友圈，2代表空间*/
		public int isShare;
		public String uid;
		public String playerId;
		public UpdateCompositionShareRequet(int isShare,String compositionId, String playerId){
			// The composition id is stored under uid.
			this.uid = compositionId;
			this.isShare = isShare;
			this.playerId = playerId;
		}
	}

	@Override
	protected String praseJson(JSONObject jobj) throws Throwable {
		// A missing items object throws NullPointerException here, before the status check.
		String status = jobj.optJSONObject("items").optString("status");
		if (status.equals("0") || status.equals("1")) {
			return status;
		} else {
			// ShareCompositionByType2Task maps other statuses to an empty string, but this task
			// throws. For example, status "2" and a missing status (read as the empty string) both
			// end here.
			throw new RuntimeException("获取不到平台信息");
		}
	}

	@Override
	protected String getApiMethodName() {
		return "compositionHandler/updateCompositionShare";
	}
	
	@Override
	protected void init() {
		super.init();
		needToast = false;
	}

}
