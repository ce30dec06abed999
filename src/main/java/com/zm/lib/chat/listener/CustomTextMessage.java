package com.zm.lib.chat.listener;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's own IM message type: one text, encoded as {"content": text}. Its tag is the
 * objectName the backend's group messages use too (GROUP_OBJECT_NAME).
 */
@MessageTag("app:CustomTextMsg")
public class CustomTextMessage extends MessageContent {

    private String content;

    private CustomTextMessage(String content) {
        this.content = content;
    }

    /**
     * Rebuilds a received message from encode's bytes.
     */
    public CustomTextMessage(byte[] data) {
        try {
            content = new JSONObject(new String(data, "UTF-8")).optString("content");
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static CustomTextMessage obtain(String content) {
        return new CustomTextMessage(content);
    }

    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().put("content", content).toString().getBytes("UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
