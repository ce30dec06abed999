/*
 * Sends a gift from the current user to a player via commodityHandler/sendGift and returns the
 * items value as a string. SendGiftRequet defaults to one gift of type 1 and fills fromPlayerId
 * from the logged-in user when it is created. commodityId, otherId and toPlayerId are left for the
 * caller.
 */
package cn.cyvinex.sing.task.composition;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseRequest;
import cn.cyvinex.sing.abs.ZMBaseTask;
import cn.cyvinex.sing.common.Constants;

import com.alnemex.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 发礼物关注
 * 
 */
public class SendGiftTask extends ZMBaseTask<String> {

	public SendGiftTask(Context context, SendGiftRequet requet,
			OnTaskCompleteListener<String> onTaskComplete) {
		super(context, requet, onTaskComplete);
	}

	/**
	 * This empty override runs no base init and sets no flags.
	 */
	@Override
	protected void init() {

	}

	@Override
	protected String getApiMethodName() {
		return "commodityHandler/sendGift";
	}

	@Override
	protected String praseJson(JSONObject jobj) {
		// Yields an empty string when items is missing.
		return jobj.optString("items");
	}

	// ---------------------------------------------------------------------------
	public static class SendGiftRequet extends ZMBaseRequest {

		public String type = "1";// 赠送类型 1-礼物 ; 2-亲吻

		public String commodityId;
		
		/**
		 * type = 0时，要赠送的歌曲id
		 */
		public String otherId;

		public String giftNum = "1";// 赠送数量

		public String fromPlayerId = Constants.getUser() == null ? "" : Constants.getUser().uid;// 当前用户id

		public String toPlayerId;// 歌手id
	}
}
