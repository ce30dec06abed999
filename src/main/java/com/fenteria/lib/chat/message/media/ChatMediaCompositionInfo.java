/*
 * Media details for a shared work. toJsonObject adds four string keys beside the "mediaType" key
 * the base writes. ChatMediaInfo.createFromJsonObject picks this class from that key and then
 * calls fromJsonObject to read the four keys back.
 */
package com.fenteria.lib.chat.message.media;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作品分享消息: the work's uid, song name, cover path and singer's nick name
 */
public class ChatMediaCompositionInfo extends ChatMediaInfo {

    private static final long serialVersionUID = 1L;

    private String songId;
    private String songName;
    private String songPath;
    private String nickName;

    public ChatMediaCompositionInfo() {
        super(ChatMediaType.COMPOSITION);
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSongPath() {
        return songPath;
    }

    public void setSongPath(String songPath) {
        this.songPath = songPath;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        // The base puts "mediaType", which createFromJsonObject needs in order to choose this
        // class again.
        JSONObject json = super.toJsonObject();
        json.put("songId", songId);
        json.put("songName", songName);
        json.put("songPath", songPath);
        json.put("nickName", nickName);
        return json;
    }

    @Override
    protected void fromJsonObject(JSONObject json) {
        // Read with plain optString, so a missing key gives "" rather than null, unlike the
        // ConvertNull used by the message classes.
        songId = json.optString("songId");
        songName = json.optString("songName");
        songPath = json.optString("songPath");
        nickName = json.optString("nickName");
    }
}
