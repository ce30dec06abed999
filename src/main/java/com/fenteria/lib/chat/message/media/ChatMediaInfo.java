package com.fenteria.lib.chat.message.media;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息的媒体信息. The media itself (text, or the file's address) is the message body; this holds
 * its type and the type's details. Types without details of their own use this class.
 */
public class ChatMediaInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ChatMediaType mediaType;

    public ChatMediaInfo(ChatMediaType mediaType) {
        this.mediaType = mediaType;
    }

    public ChatMediaType getMediaType() {
        return mediaType;
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("mediaType", mediaType.name());
        return json;
    }

    protected void fromJsonObject(JSONObject json) {
    }

    /**
     * Null, or an unknown media type, gives null.
     */
    public static ChatMediaInfo createFromJsonObject(JSONObject json) {
        if (json == null) {
            return null;
        }
        ChatMediaType type;
        try {
            type = ChatMediaType.valueOf(json.optString("mediaType"));
        } catch (IllegalArgumentException e) {
            return null;
        }
        ChatMediaInfo info;
        switch (type) {
            case TEXT:
                info = new ChatMediaTextInfo();
                break;
            case IMAGE:
                info = new ChatMediaImageInfo();
                break;
            case VOICE:
                info = new ChatMediaVoiceInfo();
                break;
            case VIDEO:
                info = new ChatMediaVideoInfo();
                break;
            case COMPOSITION:
                info = new ChatMediaCompositionInfo();
                break;
            default:
                info = new ChatMediaInfo(type);
                break;
        }
        info.fromJsonObject(json);
        return info;
    }
}
