/*
 * Unfollows a player via compositionHandler/playerDeletePlayer and returns the status code from
 * items. It reuses the PlayerFocusPlayerTask request, which holds the two player ids.
 */
package cn.cyvinex.sing.task.composition;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseTask;

import com.alnemex.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 取消关注歌手
 * 
 */
public final class PlayerDeletePlayerTask extends ZMBaseTask<Integer> {

	public PlayerDeletePlayerTask(Context context,
			PlayerFocusPlayerTask.PlayerFocusPlayerRequest abstractServer,
			OnTaskCompleteListener<Integer> onTaskComplete) {
		super(context, abstractServer, onTaskComplete);
	}

	@Override
	protected void init() {
		needToast = true;
	}

	@Override
	protected String getApiMethodName() {
		return "compositionHandler/playerDeletePlayer";
	}

	@Override
	protected Integer praseJson(JSONObject jobj) throws Throwable {
		// If items is missing, optJSONObject returns null and the chained optInt throws
		// NullPointerException. A missing status reads as 0.
		return jobj.optJSONObject("items").optInt("status");
	}

}
