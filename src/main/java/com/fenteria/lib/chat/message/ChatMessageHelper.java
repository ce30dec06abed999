package com.fenteria.lib.chat.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rebuilds a message from ChatMessage.toJsonString as the class its messageType names.
 */
public class ChatMessageHelper {

    /**
     * Text that is not JSON, or a type with no message class, gives null.
     */
    public static ChatMessage createChatMessageFromJsonString(String jsonString) {
        JSONObject json;
        try {
            json = new JSONObject(jsonString);
        } catch (JSONException e) {
            return null;
        }
        ChatMessage message = createChatMessage(ChatMessageType.fromInt(json.optInt("messageType")));
        if (message != null) {
            message.fromJson(json);
        }
        return message;
    }

    /**
     * An empty message of the type's class, or null for a type with none.
     */
    public static ChatMessage createChatMessage(ChatMessageType type) {
        switch (type) {
            case PERSONAL_MESSAGE:
                return new P2PChatMessage();
            case GROUP_MESSAGE:
                return new GroupChatMessage();
            case USER_EVENT_MESSAGE:
                return new UserEventMessage();
            case SYSTEM_MESSAGE:
                return new SystemMessage();
            case ROOM_MESSAGE:
                return new RoomChatMessage();
            default:
                return null;
        }
    }
}
