/*
 * Sends kisses from the current user to a player through commodityHandler/sendGood and returns the
 * items field as an Integer. Unlike the gift request, SendKissRequet leaves type and giftNum null,
 * so the caller must set them along with toPlayerId.
 */
package cn.cyvinex.sing.task.composition;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseRequest;
import cn.cyvinex.sing.abs.ZMBaseTask;
import cn.cyvinex.sing.common.Constants;

import com.alnemex.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 发亲吻关注
 * 
 */
public class SendKissTask extends ZMBaseTask<Integer> {

	public SendKissTask(Context context, SendKissRequet requet,
			OnTaskCompleteListener<Integer> onTaskComplete) {
		super(context, requet, onTaskComplete);
	}

	/**
	 * This empty override skips the base init entirely.
	 */
	@Override
	protected void init() {

	}

	@Override
	protected String getApiMethodName() {
		return "commodityHandler/sendGood";
	}
	@Override
	protected Integer praseJson(JSONObject jobj) throws Throwable {
		// optInt returns 0 if items is missing or not a number.
		return jobj.optInt("items");
	}

	// ---------------------------------------------------------------------------
	public static class SendKissRequet extends ZMBaseRequest {

		public String type;// 赠送类型 1-礼物 ; 2-亲吻

		/**
		 * type = 0时，要赠送的歌曲id
		 */
		public String otherId;

		/**
		 * Stored as a string, and the stated range of 1 to 50 per send is not checked here.
		 */
		public String giftNum;// 送礼物数量 1-50个/次

		public String fromPlayerId = Constants.getUser() == null ? "" : Constants.getUser().uid;// 当前用户id

		public String toPlayerId;// 歌手id
	}
}
