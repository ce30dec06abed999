/*
 * The wire form of a message's shared fields, using short keys such as "from", "nick" and "time"
 * in place of the JSON names ChatMessage uses. toJsonObject builds the object from the fields, and
 * fromJsonObject parses text back into them. fromJsonObject returns the parsed object so extra
 * keys can be read from the same parse. The fields are protected so subclasses can read and set
 * them directly.
 */
package com.zm.lib.chat.chatsource;

import com.fenteria.lib.chat.message.media.ChatMediaInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a message carries over the wire whatever its type: its id, sender, subject, body, media,
 * category and create time. Subclasses add their own fields under the keys "a", "b" and "c".
 */
public class ChatSource {

    protected String id;
    protected String fromUserId;
    protected String fromUserNickName;
    protected String fromUserHeadImgPath;
    protected String subject;
    protected String body;
    protected ChatMediaInfo mediaInfo;
    /**
     * Kept as a plain int, not an enum, so a code with no constant still survives a round trip
     * unchanged.
     */
    protected int messageCategory;
    protected long createTime;

    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        // One try wraps every put, so a JSONException, for example from mediaInfo.toJsonObject, is
        // printed, the keys after it are left out, and the partial object is still returned.
        try {
            jsonObject.put("id", id);
            jsonObject.put("from", fromUserId);
            jsonObject.put("nick", fromUserNickName);
            jsonObject.put("head", fromUserHeadImgPath);
            jsonObject.put("subject", subject);
            jsonObject.put("body", body);
            // Null media leaves the key out; otherwise the nested object carries "mediaType" so it
            // can be read back.
            jsonObject.put("media", mediaInfo == null ? null : mediaInfo.toJsonObject());
            jsonObject.put("category", messageCategory);
            jsonObject.put("time", createTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Text that is not JSON gives null and leaves the fields as they were.
     */
    public JSONObject fromJsonObject(String jsonStr) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        // A null fallback gives null only for a missing key; a present "" stays "", unlike
        // ChatMessage's ConvertNull.
        id = jsonObject.optString("id", null);
        fromUserId = jsonObject.optString("from", null);
        fromUserNickName = jsonObject.optString("nick", null);
        fromUserHeadImgPath = jsonObject.optString("head", null);
        subject = jsonObject.optString("subject", null);
        body = jsonObject.optString("body", null);
        // Null when "media" is missing or not an object, or when its mediaType is unknown.
        mediaInfo = ChatMediaInfo.createFromJsonObject(jsonObject.optJSONObject("media"));
        // A missing "category" or "time" gives 0.
        messageCategory = jsonObject.optInt("category");
        createTime = jsonObject.optLong("time");
        // Returned so the subclass keys can be read from this parse without parsing the text
        // again.
        return jsonObject;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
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

    public ChatMediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(ChatMediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public int getMessageCategory() {
        return messageCategory;
    }

    public void setMessageCategory(int messageCategory) {
        this.messageCategory = messageCategory;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
