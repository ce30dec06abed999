/*
 * Adds a command and its related uid to the base JSON. toJson writes the command as its int code,
 * and fromJson maps that code back to the enum after the base fields are read.
 */
package com.fenteria.lib.chat.message;

import com.fenteria.lib.chat.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息(金币、上榜、作品、升级): the command says what a tap opens, for the related uid.
 */
public class SystemMessage extends ChatMessage {

    private static final long serialVersionUID = 1L;

    private String commandRelatedUid;
    /**
     * Null when unset. It is written as 0, and because no ChatMessageCommandType has code 0, it
     * reads back as null.
     */
    private ChatMessageCommandType commandType;

    public SystemMessage() {
        super(ChatMessageType.SYSTEM_MESSAGE);
    }

    public String getCommandRelatedUid() {
        return commandRelatedUid;
    }

    public void setCommandRelatedUid(String commandRelatedUid) {
        this.commandRelatedUid = commandRelatedUid;
    }

    public ChatMessageCommandType getCommandType() {
        return commandType;
    }

    public void setCommandType(ChatMessageCommandType commandType) {
        this.commandType = commandType;
    }

    @Override
    protected JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("commandRelatedUid", commandRelatedUid);
        json.put("commandType", commandType == null ? 0 : commandType.getType());
        return json;
    }

    @Override
    protected void fromJson(JSONObject json) {
        super.fromJson(json);
        // Missing, empty or "null" text becomes null here, as it does for the base strings.
        commandRelatedUid = JsonUtils.ConvertNull(json.optString("commandRelatedUid"));
        // An unknown code, or a missing key (read as 0), gives null.
        commandType = ChatMessageCommandType.fromInt(json.optInt("commandType"));
    }
}
