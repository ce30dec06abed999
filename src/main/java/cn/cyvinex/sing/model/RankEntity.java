/*
 * Carries one leaderboard entry from JSON: rank id and limit, city, rank name, the listed
 * program's id, name and cover, its listing time, and its play and collect counts.
 */
package cn.cyvinex.sing.model;

import cn.cyvinex.sing.abs.ZMBaseModel;
import cn.cyvinex.sing.utils.StringUtils;

import org.json.JSONObject;

/**
 * 点歌，首页排行榜
 * 
 */
public class RankEntity extends ZMBaseModel {

	/** 排行ID */
	public int rankId;
	/** 最大排行数 */
	public int maxValue;
	/** 城市 */
	public String city;
	/** 排行名称 */
	public String rankName;
	/** 节目id */
	public String compositionId;
	/** 节目名称 */
	public String compositionName;
	/** 上榜时间 */
	public long lastDate;
	/** 节目封面 */
	public String frontCover;
	/** 播放次数*/
	public long listenCount;
	/**收藏次数*/
	public long collectedCount;

	public RankEntity(JSONObject json) {
		super(json);
		rankId = json.optInt("rankId", 0);
		maxValue = json.optInt("maxValue", 0);
		rankName = StringUtils.ConvertNull(json.optString("rankName"));
		compositionId = json.optString("compositionId");
		compositionName = json.optString("compositionName");
		city = json.optString("city", "");
		// No explicit default is given, so a missing key yields 0.
		lastDate = json.optLong("lastDate");
		// frontCover is stored as read, without passing through FileUtils.getMediaUrl.
		frontCover = json.optString("frontCover");
		listenCount = json.optLong("listenCount", 0);
		collectedCount=json.optLong("collectedCount", 0);
	}
}
