/*
 * Shares a composition through compositionHandler/shareCompositionByType2 and reduces the reply to
 * a status string. The short request constructor takes playerId from the logged-in user. The full
 * constructor lets the caller supply playerId, remark and tags. ShareHallGroupTask posts to the
 * same endpoint but returns the status as an integer.
 */
package cn.cyvinex.sing.task.composition;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseRequest;
import cn.cyvinex.sing.abs.ZMBaseTask;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.model.UserInfo;

import com.alnemex.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 分享歌曲
 * 
 */
public class ShareCompositionByType2Task extends ZMBaseTask<String> {

	public ShareCompositionByType2Task(Context context,
			ShareCompositionByType2Requet requet,
			OnTaskCompleteListener<String> onTaskComplete) {
		super(context, requet, onTaskComplete);
	}

	@Override
	protected void init() {
		// Sets needRestart without calling super.init().
		needRestart = true;
	}

	@Override
	protected String getApiMethodName() {
		return "compositionHandler/shareCompositionByType2";
	}

	@Override
	protected String praseJson(JSONObject jobj) {
		// Throws NullPointerException if items is missing, and optString gives an empty string for
		// a missing status.
		String status = jobj.optJSONObject("items").optString("status");
		// Only "0" and "1" pass through. Any other value, for example "8", becomes the empty
		// string, so callers cannot see which other code came back.
		if (status.equals("0") || status.equals("1")) {
			return status;
		} else {
			return "";
		}
	}

	// -----------------------------------------------------------------------------------
	// 分享请求
	public static final class ShareCompositionByType2Requet extends
			ZMBaseRequest {
		// compositionId 歌曲id
		public ShareCompositionByType2Requet(String cmpId, String types) {
			compositionId = cmpId;
			this.types = types;
			UserInfo user = Constants.getUser();
			// With no logged-in user playerId is the empty string, and remark, tags and shareDesc
			// stay null.
			playerId = user == null ? "" : user.uid;
		}

		/**
		 * 
		 * @param cmpId
		 *            歌曲id
		 * @param types
		 *            逗号分隔
		 */
		public ShareCompositionByType2Requet(String cmpId, String playerId,
				String remark, String types, String tag) {
			// Here playerId is taken from the caller rather than from Constants.getUser().
			this.compositionId = cmpId;
			this.playerId = playerId;
			this.remark = remark;
			this.types = types;
			this.tags = tag;
		}

		// 歌曲id
		public String compositionId;
		// playerId 歌手id
		public String playerId;
		/**
		 * 备注
		 */
		public String remark;
		/**
		 * 用于分享分组传空
		 */
		public String shareDesc;
		public String types;
		public String tags;
	}
}
