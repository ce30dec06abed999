/*
 * Holds a file path and an integer version read from JSON; missing keys give "" and 0, and no JSON
 * reaches the base constructor.
 */
package cn.cyvinex.sing.ui.songs.models;

import cn.cyvinex.sing.abs.ZMBaseModel;

import org.json.JSONObject;

public final class SingerVersion extends ZMBaseModel {
    private static final long serialVersionUID = 7801941066494869627L;
    public String filepath;
    public int version;

    public SingerVersion(JSONObject json) {
        filepath = json.optString("filepath");
        version = json.optInt("version");
    }

    public SingerVersion() {

    }
}
