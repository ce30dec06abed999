/*
 * Image details written as two int keys and one string key beside the base "mediaType" key, and
 * read back by fromJsonObject once createFromJsonObject has picked this class.
 */
package com.fenteria.lib.chat.message.media;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片消息: the picture's size in pixels and the file's size as shown
 */
public class ChatMediaImageInfo extends ChatMediaInfo {

    private static final long serialVersionUID = 1L;

    private int width;
    private int height;
    /**
     * Kept as ready-made text; a missing key reads back as "", not null.
     */
    private String fileSize;

    public ChatMediaImageInfo() {
        super(ChatMediaType.IMAGE);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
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
        json.put("width", width);
        json.put("height", height);
        json.put("fileSize", fileSize);
        return json;
    }

    @Override
    protected void fromJsonObject(JSONObject json) {
        // optInt gives 0 for a missing key, so a lost size reads back as 0 by 0.
        width = json.optInt("width");
        height = json.optInt("height");
        fileSize = json.optString("fileSize");
    }
}
