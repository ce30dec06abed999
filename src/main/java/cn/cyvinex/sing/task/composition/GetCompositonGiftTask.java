/*
 * Loads gift details for one composition from commodityHandler/getCompositionGift and wraps the
 * items object in a GetCompositonGiftResult. The request prefills playerId with the logged-in
 * user's uid at construction, while the caller must set cid and date before running the task.
 */
package cn.cyvinex.sing.task.composition;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseRequest;
import cn.cyvinex.sing.abs.ZMBaseTask;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.model.GetCompositonGiftResult;

import com.alnemex.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 获取歌曲礼物详情
 * 
 */
public final class GetCompositonGiftTask extends
		ZMBaseTask<GetCompositonGiftResult> {
	public GetCompositonGiftTask(Context context,GetCompositonGiftRequest request){
		super(context, request);
	}
	
	public GetCompositonGiftTask(Context context,GetCompositonGiftRequest request,OnTaskCompleteListener<GetCompositonGiftResult> onTaskCompleteListener){
		super(context, request, onTaskCompleteListener);
	}

	@Override
	protected void init() {
		// Does not call super.init(), and only turns the toast flag off.
		needToast = false;
	}

	@Override
	protected String getApiMethodName() {
		return "commodityHandler/getCompositionGift";
	}

	@Override
	protected GetCompositonGiftResult praseJson(JSONObject jobj)
			throws Throwable {
		// If items is absent, optJSONObject gives null, and that null is handed to the
		// GetCompositonGiftResult constructor.
		return new GetCompositonGiftResult(jobj.optJSONObject("items"));
	}

	public static final class GetCompositonGiftRequest extends ZMBaseRequest {
		public String playerId;
		public String cid;/** 歌曲id*/
		public long date;
		public GetCompositonGiftRequest(){
			// Reads the current user once, at construction. With no user the id is the empty
			// string, so a request built before login keeps the empty string even after the user
			// logs in.
			playerId = Constants.getUser() == null ? "" : Constants.getUser().uid;;
		}
	}
}
