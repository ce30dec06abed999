package cn.cyvinex.sing.ui.songs.models;

import cn.cyvinex.sing.abs.ZMBaseModel;

import org.json.JSONObject;

/**
 * 歌曲标签: its shown name and the code that GetSongsByTagTask asks for.
 */
public final class SongTagsEntity extends ZMBaseModel {
    private static final long serialVersionUID = 1L;
    public String name;
    public String code;

    public SongTagsEntity(JSONObject json) {
        super(json);
        name = json.optString("name");
        code = json.optString("code");
    }
}
