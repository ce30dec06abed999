/*
 * Follows a player through compositionHandler/playerFocusPlayer and returns the integer status
 * from the reply. PlayerDeletePlayerTask also takes the nested PlayerFocusPlayerRequest, which
 * holds the two player ids and a type.
 */
package cn.cyvinex.sing.task.composition;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseRequest;
import cn.cyvinex.sing.abs.ZMBaseTask;

import com.alnemex.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 关注歌手
 * 
 */
public class PlayerFocusPlayerTask extends ZMBaseTask<Integer> {

	public PlayerFocusPlayerTask(Context context,
			PlayerFocusPlayerRequest abstractServer,
			OnTaskCompleteListener<Integer> onTaskComplete) {
		super(context, abstractServer, onTaskComplete);
	}

	@Override
	protected void init() {
		super.init();
		needToast = false;
	}

	@Override
	protected String getApiMethodName() {
		return "compositionHandler/playerFocusPlayer";
	}

	@Override
	protected Integer praseJson(JSONObject jobj) throws Throwable {
		// Throws NullPointerException when items is absent, and a missing status reads as 0.
		return jobj.optJSONObject("items").optInt("status");
	}

	public static final class PlayerFocusPlayerRequest extends ZMBaseRequest {
		public PlayerFocusPlayerRequest(String fId, String tId) {
			// fId goes into playId1 and tId into playId2, and type stays 0 unless it is set
			// afterwards.
			playId1 = fId;
			playId2 = tId;
		}

		public String playId1;
		public String playId2;
		public int type;
	}

}
