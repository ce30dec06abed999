/*
 * Serializes a system notification's related uid and command type into the base ChatSource JSON
 * under "a" and "b", and restores them from the same keys on parse.
 */
package com.zm.lib.chat.chatsource;

import org.json.JSONObject;

/**
 * 系统通知消息 ChatSource
 */
public class SystemChatSource extends ChatSource {

    //Uid的具体含义取决于commandType
    protected String commandRelatedUid = null;

	/*
     * command's type (see ChatMessageCommandType)
	 */
    protected int commandType = 0;

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = super.toJsonObject();
        try {
            // With the default null uid, put removes the key. After a round trip the uid therefore
            // comes back as an empty string rather than null.
            jsonObject.put("a", commandRelatedUid);
            jsonObject.put("b", commandType);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public JSONObject fromJsonObject(String jsonStr) {
        JSONObject jsonObject = super.fromJsonObject(jsonStr);

        // When the superclass returns null, the uid and command type keep their current values.
        if (jsonObject != null) {
            this.commandRelatedUid = jsonObject.optString("a");
            // optInt yields 0 when "b" is missing or not numeric, which equals the field's
            // default.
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
