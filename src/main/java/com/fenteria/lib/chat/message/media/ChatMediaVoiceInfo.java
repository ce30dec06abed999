/*
 * Voice details: one int and one string are added to the base object with "mediaType" and read
 * back once createFromJsonObject has picked this class.
 */
package com.fenteria.lib.chat.message.media;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音消息: duration in seconds and the file's size as shown
 */
public class ChatMediaVoiceInfo extends ChatMediaInfo {

    private static final long serialVersionUID = 1L;

    /**
     * In seconds; a missing key reads back as 0.
     */
    private int duration;
    private String fileSize;

    public ChatMediaVoiceInfo() {
        super(ChatMediaType.VOICE);
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = super.toJsonObject();
        json.put("duration", duration);
        json.put("fileSize", fileSize);
        return json;
    }

    @Override
    protected void fromJsonObject(JSONObject json) {
        duration = json.optInt("duration");
        // optString without ConvertNull, so a missing key gives "", not null.
        fileSize = json.optString("fileSize");
    }
}
