/*
 * Describes a ranking rule read from JSON: its name, its code, an area level, and whether it is a
 * personal top list.
 */
package cn.cyvinex.sing.model;

import cn.cyvinex.sing.abs.ZMBaseModel;

import org.json.JSONObject;

/**
 * 
 * 排行规则
 * 
 */
public class RankingRule extends ZMBaseModel {
	public String ruleName; // 规则名称
	public String ruleCode; // 规则代码
	public int areaFlag; // 1:全国,2:省,3:地级市
	public boolean isTop; // 是否是我的周榜、月榜

	public RankingRule(){}

	public RankingRule(JSONObject json) {
		super(json);
		ruleName = json.optString("ruleName");
		ruleCode = json.optString("ruleCode");
		areaFlag = json.optInt("areaFlag");
		// Only the integer 1 maps to true; 0, any other value or a missing key gives false.
		isTop = json.optInt("isTop") == 1 ? true : false;
	}
}
