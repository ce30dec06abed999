/*
 * Base class of the message types: it holds the fields they share and writes and reads them as one
 * flat JSON object. Subclasses extend toJson and fromJson by calling the super method first and
 * then handling their own keys. The type comes from the subclass constructor and is written to
 * JSON but not read back; ChatMessageHelper reads it to choose the class and then calls fromJson.
 * toJsonString is the public way out, and the helper is the way back in.
 */
package com.fenteria.lib.chat.message;

import com.fenteria.lib.chat.message.media.ChatMediaInfo;
import com.fenteria.lib.chat.util.JsonUtils;

import java.io.Serializable;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息. The id is made once, when the message is created, and kept through JSON and
 * serialization, so a stored row and later send results find the same message.
 */
public abstract class ChatMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Each new instance gets a fresh random UUID; fromJson replaces it, and JSON without an "id"
     * key leaves it null.
     */
    private String id = UUID.randomUUID().toString();
    private String rongMessageId;
    private String fromUserId;
    private String toUserId;
    private String subject;
    private String body;
    private String fromUserNickName;
    private String fromUserHeadImgPath;
    private ChatMediaInfo mediaInfo;
    /**
     * Set by the subclass constructor and left alone by fromJson, so a rebuilt message keeps the
     * type of the class the helper chose.
     */
    private ChatMessageType messageType;
    /**
     * May stay null; toJson writes null as 0, and fromInt(0) finds no constant, so it reads back
     * as null again.
     */
    private ChatMessageDisplayCategory messageCategory;
    /**
     * Set when the object is built; fromJson overwrites it and gives 0 when the key is missing.
     */
    private long createTime = System.currentTimeMillis();

    protected ChatMessage(ChatMessageType messageType) {
        this.messageType = messageType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRongMessageId() {
        return rongMessageId;
    }

    public void setRongMessageId(String rongMessageId) {
        this.rongMessageId = rongMessageId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getFromUserNickName() {
        return fromUserNickName;
    }

    public void setFromUserNickName(String fromUserNickName) {
        this.fromUserNickName = fromUserNickName;
    }

    public String getFromUserHeadImgPath() {
        return fromUserHeadImgPath;
    }

    public void setFromUserHeadImgPath(String fromUserHeadImgPath) {
        this.fromUserHeadImgPath = fromUserHeadImgPath;
    }

    public ChatMediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(ChatMediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public ChatMessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(ChatMessageType messageType) {
        this.messageType = messageType;
    }

    public ChatMessageDisplayCategory getMessageCategory() {
        return messageCategory;
    }

    public void setMessageCategory(ChatMessageDisplayCategory messageCategory) {
        this.messageCategory = messageCategory;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Null fields leave their key out; fromJson reads a missing key back as null.
     */
    protected JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("rongMessageId", rongMessageId);
        json.put("fromUserId", fromUserId);
        json.put("toUserId", toUserId);
        json.put("subject", subject);
        json.put("body", body);
        json.put("fromUserNickName", fromUserNickName);
        json.put("fromUserHeadImgPath", fromUserHeadImgPath);
        // The nested object carries its own "mediaType" key, which
        // ChatMediaInfo.createFromJsonObject uses to choose the subclass when reading.
        json.put("mediaInfo", mediaInfo == null ? null : mediaInfo.toJsonObject());
        // ChatMessageHelper passes this int code to ChatMessageType.fromInt to pick the class;
        // fromJson itself never reads it.
        json.put("messageType", messageType.getType());
        json.put("messageCategory", messageCategory == null ? 0 : messageCategory.getType());
        json.put("createTime", createTime);
        return json;
    }

    protected void fromJson(JSONObject json) {
        // Every string goes through ConvertNull, so a missing key, "" or the text "null" all
        // become null.
        id = JsonUtils.ConvertNull(json.optString("id"));
        rongMessageId = JsonUtils.ConvertNull(json.optString("rongMessageId"));
        fromUserId = JsonUtils.ConvertNull(json.optString("fromUserId"));
        toUserId = JsonUtils.ConvertNull(json.optString("toUserId"));
        subject = JsonUtils.ConvertNull(json.optString("subject"));
        body = JsonUtils.ConvertNull(json.optString("body"));
        fromUserNickName = JsonUtils.ConvertNull(json.optString("fromUserNickName"));
        fromUserHeadImgPath = JsonUtils.ConvertNull(json.optString("fromUserHeadImgPath"));
        // Null when the key is absent or not an object, or when its mediaType names no
        // ChatMediaType constant.
        mediaInfo = ChatMediaInfo.createFromJsonObject(json.optJSONObject("mediaInfo"));
        messageCategory = ChatMessageDisplayCategory.fromInt(json.optInt("messageCategory"));
        // optLong gives 0 for a missing key.
        createTime = json.optLong("createTime");
    }

    /**
     * Gives null if building the JSON throws, after printing the trace, so callers must expect
     * null.
     */
    public String toJsonString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
