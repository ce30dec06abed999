/*
 * Records that the current player browsed one composition, via
 * compositionHandler/playerBrowseComposition, and returns the composition built from the reply's
 * items object. The request takes the composition id in its constructor. It captures the logged-in
 * user's uid as playerId when the request object is created.
 */
package cn.cyvinex.sing.task.composition;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseRequest;
import cn.cyvinex.sing.abs.ZMBaseTask;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.model.CompositionEntity;

import com.alnemex.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 查看歌手浏览歌曲
 * 
 */
public class PlayerBrowseCompositionTask extends
		ZMBaseTask<CompositionEntity> {

	/**
	 * 浏览歌曲请求
	 * 
	 */
	public static final class PlayerBrowseCompositionRequest
			extends ZMBaseRequest {
		public PlayerBrowseCompositionRequest(String cid) {
			this.CompositionId = cid;
		}

		public String CompositionId;

		/**
		 * This field initializer runs before the constructor body, and with no logged-in user
		 * playerId is the empty string.
		 */
		public String playerId = Constants.getUser() == null ? "" : Constants.getUser().uid;;
	}

	public PlayerBrowseCompositionTask(Context context,
			PlayerBrowseCompositionRequest abstractServer,
			OnTaskCompleteListener<CompositionEntity> onTaskComplete) {
		super(context, abstractServer, onTaskComplete);
	}

	@Override
	protected void init() {
		// needRestart is set and super.init() is not called.
		needRestart = true;
		needToast = false;
	}

	@Override
	protected String getApiMethodName() {
		return "compositionHandler/playerBrowseComposition";
	}

	@Override
	protected CompositionEntity praseJson(JSONObject jobj) throws Throwable {
		// A missing items object passes null into the CompositionEntity constructor.
		return new CompositionEntity(jobj.optJSONObject("items"));
	}

}
