/*
 * Holds a fuzzy search response as two lists, players and programs, each built element by element
 * from its JSON array. isEmpty reports whether both lists are empty.
 */
package cn.cyvinex.sing.model;

import cn.cyvinex.sing.abs.ZMBaseModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点播，点播模糊查询Player和Composition的结果
 * 
 */
public class SearchPlayerOrCompositionResult extends ZMBaseModel {

	/** 用户信息 */
	public ArrayList<Player> players;
	/** 节目信息 */
	public ArrayList<CompositionEntity> compositions;

	public SearchPlayerOrCompositionResult() {

	}
	public SearchPlayerOrCompositionResult(JSONObject json) {
		super(json);

		// The JSON constructor always creates both lists, so a missing array yields an empty list.
		// The no-arg constructor leaves them null, which isEmpty also treats as empty.
		players = new ArrayList<Player>();
		JSONArray array = json.optJSONArray("players");
		if (array != null && array.length() > 0) {
			for (int i = 0, count = array.length(); i < count; i++) {
				players.add(new Player(array.optJSONObject(i)));
			}
		}

		compositions = new ArrayList<CompositionEntity>();
		array = json.optJSONArray("compositions");
		if (array != null && array.length() > 0) {
			for (int i = 0, count = array.length(); i < count; i++) {
				compositions.add(new CompositionEntity(array.optJSONObject(i)));
			}
		}
	}
	
	public boolean isEmpty() {
		return (players == null || players.isEmpty())
				&& (compositions == null || compositions.isEmpty());
	}

}
