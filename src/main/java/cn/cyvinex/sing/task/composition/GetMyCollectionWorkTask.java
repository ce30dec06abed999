/*
 * Loads the current user's collected compositions page by page from
 * compositionHandler/findCompositionByCollected, building one CompositionEntity per element of
 * items. GetMyCollectionRequest carries the player id and the collection type. needLast is on, and
 * getLastTag keys it by the logged-in uid, falling back to the inherited tag when no user is set.
 * Only a LoadMoreRefreshable constructor exists.
 */
package cn.cyvinex.sing.task.composition;

import cn.cyvinex.sing.abs.ZMLoadMoreRefreshTask;
import cn.cyvinex.sing.abs.ZMLoadMoreRequest;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.model.CompositionEntity;

import com.alnemex.library.interfaces.LoadMoreRefreshable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GetMyCollectionWorkTask extends ZMLoadMoreRefreshTask<CompositionEntity>{
	public GetMyCollectionWorkTask(LoadMoreRefreshable loadMoreRefreshable,ZMLoadMoreRequest server){
		super(loadMoreRefreshable, server);
	}
	
	@Override
	protected ArrayList<CompositionEntity> praseJson(JSONObject jobj)
			throws Throwable {
		ArrayList<CompositionEntity> list = new ArrayList<CompositionEntity>();
		// A missing or non-array items value yields an empty list.
		JSONArray array = jobj.optJSONArray("items");
		if (array != null) {
			for (int i = 0, len= array.length(); i < len; i ++){
				list.add(new CompositionEntity(array.optJSONObject(i)));
			}
		}
		return list;
	}

	@Override
	protected void init() {
		// There is no super.init() call, so the base init is bypassed.
		needToast = true;
		needLast = true;
	}
	
	@Override
	protected String getLastTag() {
		if(Constants.getUser() != null){
			return Constants.getUser().uid;
		}
		return super.getLastTag();
	}

	@Override
	protected String getApiMethodName() {
		return "compositionHandler/findCompositionByCollected";
	}

	public static final class GetMyCollectionRequest extends
			ZMLoadMoreRequest {
		public GetMyCollectionRequest(String uid,String type){
			this.playId = uid;
			this.collectedType = type;
		}
		
		public String playId;
		
		public String collectedType;
	}

}
