/*
 * Carries a friend-event command uid and type, written into the base ChatSource JSON under "a" and
 * "b" and read back from those keys after the superclass parse.
 */
package com.zm.lib.chat.chatsource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友事件(好友申请等) ChatSource
 */
public class UserEventChatSource extends ChatSource {
	protected String commandRelatedUid = null;
	protected int commandType = 0;


	@Override
	public JSONObject toJsonObject() {
		JSONObject jsonObject = super.toJsonObject();
		try {
			// A null uid drops the "a" key, so parsing it back yields an empty string.
			jsonObject.put("a", commandRelatedUid);
			jsonObject.put("b", commandType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public JSONObject fromJsonObject(String jsonStr) {
		JSONObject jsonObject = super.fromJsonObject(jsonStr);

		// The fields change only when the superclass produced an object; otherwise the null is
		// returned unchanged.
		if (jsonObject != null) {
			this.commandRelatedUid = jsonObject.optString("a");
			this.commandType = jsonObject.optInt("b");
		}

		return jsonObject;
	}

	public String getCommandRelatedUid() {
		return commandRelatedUid;
	}

	public void setCommandRelatedUid(String commandRelatedUid) {
		this.commandRelatedUid = commandRelatedUid;
	}

	public int getCommandType() {
		return commandType;
	}

	public void setCommandType(int commandType) {
		this.commandType = commandType;
	}
}
