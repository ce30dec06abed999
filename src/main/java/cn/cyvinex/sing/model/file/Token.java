/*
 * Holds one upload token entry read from a JSON object, keeping its type, token, target file name
 * and upload address.
 */
package cn.cyvinex.sing.model.file;

import cn.cyvinex.sing.abs.ZMBaseModel;

import java.io.File;

import org.json.JSONObject;

/**
 * 文件上传的token
 *
 */
public class Token extends ZMBaseModel {

    /**
     * 上传的文件名
     */
    public String fileName;
    public int type;
    /**
     * 上传的token
     */
    public String token;

    /**
     * 上传的地址
     */
    public String uploadUrl;
    public File file;


    /**
     * optInt and optString fill absent keys with 0 or an empty string, and file stays null for the
     * caller to set.
     */
    public Token(JSONObject json) {
        type = json.optInt("type");
        token = json.optString("token");
        fileName = json.optString("fileName");
        uploadUrl = json.optString("uploadUrl");
    }
}
