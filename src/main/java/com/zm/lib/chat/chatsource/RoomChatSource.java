/*
 * Extends the base ChatSource JSON with a room id under "a" and a pinned flag under "b". Both are
 * read back from the same keys after the superclass has parsed its own fields.
 */
package com.zm.lib.chat.chatsource;

import org.json.JSONObject;

/**
 * 群聊消息 ChatSource
 */
public class RoomChatSource extends ChatSource {

    protected String roomId = "";//Room Id

    protected Boolean onTop = false;//是否置顶

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = super.toJsonObject();
        try {
            jsonObject.put("a", roomId);
            // A null onTop removes the key, and fromJsonObject then restores false through the
            // optBoolean default.
            jsonObject.put("b", onTop);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public JSONObject fromJsonObject(String jsonStr) {
        JSONObject jsonObject = super.fromJsonObject(jsonStr);

        if (jsonObject != null) {
            // A missing "a" yields an empty string, which matches the field's initial value.
            this.roomId = jsonObject.optString("a");
            this.onTop = jsonObject.optBoolean("b", false);
        }

        return jsonObject;

    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public Boolean isOnTop() {
        return onTop;
    }

    public void setOnTop(Boolean onTop) {
        this.onTop = onTop;
    }
}
