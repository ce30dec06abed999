/*
 * Holds one gift sent by a player, decoded from JSON: ids and sender details as strings, image
 * fields resolved through FileUtils.getMediaUrl, a count and a creation time.
 */
package cn.cyvinex.sing.model;

import cn.cyvinex.sing.abs.ZMBaseModel;
import cn.cyvinex.sing.utils.FileUtils;

import java.util.Date;

import org.json.JSONObject;

/**
 * 礼物
 * 
 */
public class GiftSendByPlayer extends ZMBaseModel {
	/** 礼物id */
	public String gid;
    /**节目id */
    public String cid;
    /** 送出礼物用户id */
    public String playerId;
    /***发送人的昵称*/
    public String nickName;
    /***发送人的头像*/
    public String headImage;
    /** 礼物图片*/
    public String image_and_resource;
    /** 礼物图片*/
    public String image_min;
    /**数量*/
    public int num;

    public Date createdDate;
    /**
     * Leaves every field unset: null strings, num 0 and createdDate null.
     */
    public GiftSendByPlayer() {}

    public GiftSendByPlayer(JSONObject json) {
        super(json);
        gid = json.optString("gid");
        cid = json.optString("cid");
        playerId = json.optString("playerId");
        nickName = json.optString("nickName");
        headImage = json.optString("headImage");
        image_and_resource = FileUtils.getMediaUrl(json.optString("image_and_resource"));
        image_min = FileUtils.getMediaUrl(json.optString("image_min"));
        // num falls back to 1 when the key is missing, so a record without a count counts as a
        // single gift.
        num = json.optInt("num", 1);
        // Read as epoch milliseconds; a missing key gives 0, so createdDate is the epoch itself
        // rather than null.
        this.createdDate=new Date(json.optLong("createdDate"));
    }
}
