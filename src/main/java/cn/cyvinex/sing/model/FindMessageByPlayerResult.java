/*
 * Wraps a player lookup response: a follow state and a UserInfo built from the playerMessages
 * object.
 */
package cn.cyvinex.sing.model;

import cn.cyvinex.sing.abs.ZMBaseModel;

import org.json.JSONObject;

/**
 * 查询用户信息结果
 * 
 */
public class FindMessageByPlayerResult extends ZMBaseModel{
	/** 关注状态: 0:未关注 1:关注 */
	public String isFocus;
	/** 用户信息 */
	public UserInfo playerMessages;
	
	public FindMessageByPlayerResult(JSONObject json) {
		super(json);
        // The follow state is read from the status key, not from an isFocus key.
        isFocus = json.optString("status");
        playerMessages = new UserInfo(json.optJSONObject("playerMessages"));
	}
}
