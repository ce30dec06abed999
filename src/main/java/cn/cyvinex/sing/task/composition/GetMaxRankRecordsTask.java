/*
 * Pages through maximum rank records via compositionHandler/getMaxRankRecords and returns them as
 * RankEntity lists. With needLast switched on, getLastTag supplies a key taken from the request's
 * uid field. The GetMaxRankRecordsRequest constructor fills that field from its cid argument.
 */
package cn.cyvinex.sing.task.composition;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMLoadMoreRefreshTask;
import cn.cyvinex.sing.abs.ZMLoadMoreRequest;
import cn.cyvinex.sing.model.RankEntity;

import com.alnemex.library.interfaces.LoadMoreRefreshable;
import com.alnemex.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

/**
 * 获取最高排名记录
 * 
 */
public class GetMaxRankRecordsTask extends ZMLoadMoreRefreshTask<RankEntity> {

	public GetMaxRankRecordsTask(Context context,
			ZMLoadMoreRequest abstractServer,
			OnTaskCompleteListener<ArrayList<RankEntity>> onTaskComplete) {
		super(context, abstractServer, onTaskComplete);
	}

	public GetMaxRankRecordsTask(LoadMoreRefreshable loadMoreRefreshable,
			ZMLoadMoreRequest abstractServer) {
		super(loadMoreRefreshable, abstractServer);
	}

	@Override
	protected void init() {
		super.init();
		needToast = false;
		needLast = true;
	}

	@Override
	protected String getLastTag() {
		// Casts request to GetMaxRankRecordsRequest. Building the task with another
		// ZMLoadMoreRequest, which the constructors allow, therefore throws ClassCastException
		// when this runs.
		return ((GetMaxRankRecordsRequest) request).uid;
	}

	@Override
	protected String getApiMethodName() {
		return "compositionHandler/getMaxRankRecords";
	}

	public static final class GetMaxRankRecordsRequest extends
			ZMLoadMoreRequest {

		public GetMaxRankRecordsRequest(String cid) {
			// The constructor parameter is named cid but is stored in uid, which is also the value
			// getLastTag returns.
			this.uid = cid;
		}

		// playerId 歌手id
		public String uid;
	}

}
