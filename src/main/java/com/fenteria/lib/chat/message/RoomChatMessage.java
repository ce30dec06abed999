/*
 * Adds a room id and an on-top flag, written into and read from the same flat JSON as the base
 * fields.
 */
package com.fenteria.lib.chat.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天室消息. An empty room id stands for the hall.
 */
public class RoomChatMessage extends ChatMessage {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as "", not null; after setRoomId(null), toJson leaves the key out and fromJson reads
     * it back as "".
     */
    private String roomId = "";
    private boolean onTop;

    public RoomChatMessage() {
        super(ChatMessageType.ROOM_MESSAGE);
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public boolean isOnTop() {
        return onTop;
    }

    public void setOnTop(boolean onTop) {
        this.onTop = onTop;
    }

    @Override
    protected JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("roomId", roomId);
        json.put("onTop", onTop);
        return json;
    }

    @Override
    protected void fromJson(JSONObject json) {
        super.fromJson(json);
        // Read without ConvertNull, so a missing key gives "" (the hall) instead of null.
        roomId = json.optString("roomId");
        // optBoolean gives false when the key is missing.
        onTop = json.optBoolean("onTop");
    }
}
