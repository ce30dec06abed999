/*
 * Video details: toJsonObject adds three ints and one string to the base object holding
 * "mediaType", and fromJsonObject reads them back after createFromJsonObject has chosen this class
 * from that key.
 */
package com.fenteria.lib.chat.message.media;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频消息: duration in seconds, the picture's size in pixels and the file's size as shown
 */
public class ChatMediaVideoInfo extends ChatMediaInfo {

    private static final long serialVersionUID = 1L;

    /**
     * In seconds; a missing key reads back as 0.
     */
    private int duration;
    /**
     * Width and height in pixels, each 0 when its key is missing.
     */
    private int imgWidth;
    private int imgHeight;
    private String fileSize;

    public ChatMediaVideoInfo() {
        super(ChatMediaType.VIDEO);
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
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
        json.put("imgWidth", imgWidth);
        json.put("imgHeight", imgHeight);
        json.put("fileSize", fileSize);
        return json;
    }

    @Override
    protected void fromJsonObject(JSONObject json) {
        // Values are read one key at a time, so a missing key resets only its own field to 0 or
        // "".
        duration = json.optInt("duration");
        imgWidth = json.optInt("imgWidth");
        imgHeight = json.optInt("imgHeight");
        // Plain optString, so a missing key gives "" rather than null.
        fileSize = json.optString("fileSize");
    }
}
