/*
 * Requests the paged list of super-focused players for a user id through
 * compositionHandler/findSuperFocus. The Player lists go to a LoadMoreRefreshable, a completion
 * listener, or both, depending on the constructor. No parser is overridden here, so the Player
 * type comes only from the generic argument given to ZMLoadMoreRefreshTask.
 */
package cn.cyvinex.sing.task.composition;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMLoadMoreRefreshTask;
import cn.cyvinex.sing.abs.ZMLoadMoreRequest;
import cn.cyvinex.sing.model.Player;

import com.alnemex.library.interfaces.LoadMoreRefreshable;
import com.alnemex.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

/**
 * 查找超级关注的歌手
 * 
 */
public class FindSuperFocusTask extends ZMLoadMoreRefreshTask<Player> {

	public FindSuperFocusTask(Context context, FindSuperFocusRequest abstractServer,
			OnTaskCompleteListener<ArrayList<Player>> onTaskComplete) {
		super(context, abstractServer, onTaskComplete);
	}
	
	public FindSuperFocusTask(LoadMoreRefreshable loadMoreRefreshable,FindSuperFocusRequest abstractServer){
		super(loadMoreRefreshable, abstractServer);
	}
	
	public FindSuperFocusTask(LoadMoreRefreshable loadMoreRefreshable,FindSuperFocusRequest abstractServer,
			OnTaskCompleteListener<ArrayList<Player>> onTaskComplete){
		super(loadMoreRefreshable, abstractServer,onTaskComplete);
	}

	@Override
	protected void init() {
		// This override does not call super.init(), so whatever the base init sets up is skipped,
		// and only needToast is switched on.
		needToast = true;
	}

	@Override
	protected String getApiMethodName() {
		return "compositionHandler/findSuperFocus";
	}

	/**
	 * 搜索请求
	 * 
	 * 
	 */
	public final static class FindSuperFocusRequest extends
			ZMLoadMoreRequest {
		
		public FindSuperFocusRequest(String uid){
			this.uid = uid;
		}
		// 用户id
		public String uid;

	}

}
