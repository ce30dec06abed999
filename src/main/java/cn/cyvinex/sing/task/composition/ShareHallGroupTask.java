/*
 * Shares a composition to the popularity hall through the shareCompositionByType2 endpoint and
 * returns the raw integer status. Callers can compare that status with SUCCESS and
 * GOLD_NOT_ENOUGH. The request fills playerId from the logged-in user.
 */
package cn.cyvinex.sing.task.composition;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseRequest;
import cn.cyvinex.sing.abs.ZMBaseTask;
import cn.cyvinex.sing.common.Constants;

import com.alnemex.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 *  分享至人气大厅
 */
public class ShareHallGroupTask extends ZMBaseTask<Integer> {
	
	/**
	 * 成功
	 */
	public static int SUCCESS;
	/**
	 * 金币不足
	 */
	public static final int GOLD_NOT_ENOUGH = 8;
	
	/**
	 * Accepts any ZMBaseRequest, not only ShareHallGroupRequest. There is no init override, so the
	 * inherited flags stay as they are.
	 */
	public ShareHallGroupTask(Context context,ZMBaseRequest request, OnTaskCompleteListener<Integer> onTaskComplete) {
		super(context, request, onTaskComplete);
	}

	@Override
	protected Integer praseJson(JSONObject json) throws Throwable {
		JSONObject items = json.optJSONObject("items");
		if(items != null){
			// A present items object without status also gives -1, so -1 marks both a missing
			// object and a missing field. For example, items with status 8 yields GOLD_NOT_ENOUGH.
			return items.optInt("status", -1);
		}else{
			return -1;
		}
	}

	@Override
	protected String getApiMethodName() {
		return "compositionHandler/shareCompositionByType2";
	}
	
	public static class ShareHallGroupRequest extends ZMBaseRequest{
		/**歌曲id*/
		public String compositionId; 
		/**types=2，表音频*/
		public String types;
		/**当前用户id*/
		public String playerId;
		public ShareHallGroupRequest(String types, String compositionId) {
			this.types = types;
			// The empty string is used when no user is logged in.
			this.playerId = Constants.getUser() == null ? "" : Constants.getUser().uid;
			this.compositionId = compositionId;
		}
	}
}
