/*
 * Holds a singer's uid, name, avatar and alphabet, filled either directly or from a JSON object.
 * Nothing is converted or validated on the way in.
 */
package cn.cyvinex.sing.ui.songs.models;

import cn.cyvinex.sing.abs.ZMBaseModel;

import org.json.JSONObject;

/**
 * 歌手信息
 */
public final class SingersEntity extends ZMBaseModel {
    private static final long serialVersionUID = -5573915914478153523L;
    public String singerName;//歌手名字
    public String avatar; //头像
    public String alphabet;

    public String uid;


    public SingersEntity() {
    }

    public SingersEntity(String uid, String singerName, String avatar, String alphabet) {
        this.uid = uid;
        this.singerName = singerName;
        this.avatar = avatar;
        this.alphabet = alphabet;
    }

    /**
     * This calls the no-argument super(), not super(json), so only the four keys below are read;
     * each missing key becomes "".
     */
    public SingersEntity(JSONObject json) {
        super();
        uid = json.optString("uid");
        singerName = json.optString("singerName");
        avatar = json.optString("avatar");
        alphabet = json.optString("alphabet");
    }
}
