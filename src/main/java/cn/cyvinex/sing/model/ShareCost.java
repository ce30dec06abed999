/*
 * Holds the share prices for the hall and for group chat, each 0 when its key is missing.
 */
package cn.cyvinex.sing.model;

import cn.cyvinex.sing.abs.ZMBaseModel;

import org.json.JSONObject;

/**
 * 分享收费
 * 
 */
public class ShareCost extends ZMBaseModel {

	/** 大厅 金币 */
	public int hall;
	/** 群聊 钻石 */
	public int group;

	public ShareCost() {
	}

	public ShareCost(JSONObject json) {
		super(json);
		hall = json.optInt("hall");
		group = json.optInt("group");
	}
}
