/*
 * Holds one feed entry built from a JSON object. The opt getters turn absent keys into 0 or "",
 * and a missing createDate becomes new Date(0). isUploding and trendsExtraInfo are never read from
 * JSON, and the no-argument constructor leaves every field at its Java default.
 */
package cn.cyvinex.sing.model;

import cn.cyvinex.sing.abs.ZMBaseModel;

import java.util.Date;

import org.json.JSONObject;

/**
 * 动态数据模型
 *
 */
public class Trend extends ZMBaseModel {
	public int trendsType;
	public String trendsId;
	public String trendsImg;
	public String trendsTitle;
	public long commentCount;
	public long shareCount;
	public long browseCount;
	public long collectCount;
	public long giftCount;
	public Date createDate;
	public String trendsDesc;
	public String shareDesc;
	public boolean isUploding;
	public Player playerVo;
	public Player trendsPlayerVo;
	public String trendsExtraInfo;
	
	public Trend(JSONObject json) {
		super(json);
		
		// Built even when "playerVo" is absent, in which case optJSONObject passes null to Player.
		playerVo = new Player(json.optJSONObject("playerVo"));
		trendsType = json.optInt("trendsType");
		trendsTitle = json.optString("trendsTitle");
		trendsId = json.optString("trendsId");
		trendsImg = json.optString("trendsImg");
		commentCount = json.optLong("commentCount");
		shareCount = json.optLong("shareCount");
		browseCount = json.optLong("browseCount");
		giftCount = json.optLong("giftCount");
		collectCount = json.optLong("collectCount");
		createDate = new Date(json.optLong("createDate"));
		trendsDesc = json.optString("trendsDesc");
		shareDesc = json.optString("shareDesc");
		// Set only when the key exists and is not JSON null; otherwise trendsPlayerVo stays null.
		if(!json.isNull("trendsPlayerVo")) trendsPlayerVo = new Player(json.optJSONObject("trendsPlayerVo"));
	}
	
	public Trend(){
		
	}
}
