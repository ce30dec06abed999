/*
 * Parses a program query response into a list of CompositionEntity objects taken from mainList,
 * plus the ruleCode string.
 */
package cn.cyvinex.sing.model;

import cn.cyvinex.sing.abs.ZMBaseModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询节目结果
 * 
 */
public class FindCompositionResult extends ZMBaseModel{
	/** 节目信息 */
	public ArrayList<CompositionEntity> mainList;
	/** 推导的排行代码 */
	public String ruleCode;
	
	public FindCompositionResult(JSONObject json) {
		super(json);
		// The list is always created, so callers get an empty list rather than null when mainList
		// is missing or empty.
		mainList = new ArrayList<CompositionEntity>();
        JSONArray array = json.optJSONArray("mainList");
        if(array != null && array.length() > 0){
        	for(int i = 0; i < array.length(); i++){
        		mainList.add(new CompositionEntity(array.optJSONObject(i)));
        	}
        }
        ruleCode = json.optString("ruleCode");
	}
}
