/*
 * Maps one program record from JSON into flat public fields, supplying defaults for missing keys,
 * passing media names through FileUtils.getMediaUrl and making relative lyric paths absolute under
 * Constants.lrcurl. Uploader data arrives either as a nested playerMessages object or as flat
 * playerId, headImage and nickName keys. getUserInfo hides that difference by returning the nested
 * object when present or building one from the flat fields.
 */
package cn.cyvinex.sing.model;

import cn.cyvinex.sing.abs.ZMBaseModel;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.utils.FileUtils;
import cn.cyvinex.sing.utils.StringUtils;

import org.json.JSONObject;

/**
 * 节目信息
 * 
 */
public class CompositionEntity extends ZMBaseModel{
	/** 关注状态 */
	public String isFocus;
	/** 备注 */
	public String remark;
	/** 封面缩略图名称 */
	public String videoCover;
	/** 封面图名称 */
	public String frontCover;
	/** 评分：S、A、B、C、D */
	public String score;
	/** 歌曲名称 */
	public String songName;
	/** 歌词路径 */
	public String lyricPath;
	/** 点赞状态 */
	public String likeStatus;
	/** 媒体类型:2视频、4音频、F为科学跟唱 */
	public String mediaType;
	/** 用户id */
	public String playerId;
	public String nickName;
	
	/**
	 * Program media URL, resolved through FileUtils.getMediaUrl in the JSON constructor.
	 */
	public String path;
	/** 是否收藏 */
	public String collectedStatus;
	/** 跟唱数 */
	public long recordCount;
	/** 评论数 */
	public long commentCount;
	/** 关注数*/
	public long focusCount;
	/** 分享数*/
	public long shareCount;
	/** 播放次数 */
	public long playedTimes;
	/** 分享次数 */
	public long sharedTimes;
	/** 收藏次数 */
	public long collectCount;

	//用户信息
	public String headImage;
	public UserInfo playerMessages;

	/** 审核状态 */
	public int auditStatus;
	/** 是否允许分享节目 */
	public int isShare;

	public long showToCount;  //排行日榜次数

	public long giftCount;  //礼物数量

	/** 节目音频url*/
	public String audioPath;

	/** 奖励 */
	public long giftGolds;

	// 结束时间
	public long endTime;
	// 开始时间
	public long startTime;
	// 上传时间
	public long uploadDate;

	/**
	 * Leaves every field at its Java default: null strings, null playerMessages and zero counters.
	 */
	public CompositionEntity() {}

	public CompositionEntity(JSONObject json) {
		super(json);
        isFocus = json.optString("isFocus", "");
        remark = StringUtils.ConvertNull(json.optString("remark", ""));
        videoCover =  FileUtils.getMediaUrl(json.optString("videoCover", ""));
        frontCover = FileUtils.getMediaUrl(json.optString("frontCover", ""));
        score = json.optString("score", "");
        songName = json.optString("songName", "");
        lyricPath = StringUtils.ConvertNull(json.optString("lyricPath", ""));
		// Only a non-empty path that does not already start with http gets the prefix, and a
		// leading slash is removed first; for example "/a/b.lrc" becomes Constants.lrcurl +
		// "a/b.lrc".
		if (!lyricPath.isEmpty() && !lyricPath.startsWith("http")) {
			if (lyricPath.startsWith("/")) {
				lyricPath = lyricPath.substring(1);
			}
			lyricPath = Constants.lrcurl + lyricPath;
		}
        likeStatus = json.optString("likeStatus", "");
        mediaType = json.optString("mediaType", "");
        playerId = json.optString("playerId", "");
        nickName = StringUtils.ConvertNull(json.optString("nickName", ""));
        path = FileUtils.getMediaUrl(json.optString("path", ""));
        collectedStatus = json.optString("collectedStatus", "");
        recordCount = json.optLong("recordCount", 0);
        commentCount = json.optLong("commentCount", 0);
        focusCount = json.optLong("focusCount", 0);
        shareCount = json.optLong("shareCount", 0);
        playedTimes = json.optLong("playedTimes", 0);
        sharedTimes = json.optLong("sharedTimes", 0);
        showToCount = json.optLong("showToCount", 0);
		collectCount = json.optLong("collectCount", 0);
        // auditStatus falls back to 2 and isShare to 1 when their keys are missing, while the
        // counters fall back to 0.
        auditStatus = json.optInt("auditStatus", 2);
        giftCount = json.optLong("giftCount", 0);
		startTime = json.optLong("startTime", 0);
		endTime = json.optLong("endTime", 0);
        headImage = json.optString("headImage");
        // headImage and giftGolds use the overloads without a default, so a missing key gives an
        // empty string and 0 respectively.
        giftGolds = json.optLong("giftGolds");
        isShare = json.optInt("isShare", 1);
        audioPath = FileUtils.getMediaUrl(json.optString("audioPath", ""));
		uploadDate = json.optLong("uploadDate", 0);

		// A missing or null playerMessages leaves the field null, which makes getUserInfo fall
		// back to the flat fields.
		if(!json.isNull("playerMessages")){
			playerMessages = new UserInfo(json.optJSONObject("playerMessages"));
		}
		frontCover=FileUtils.getMediaUrl(json.optString("frontCover"));
	}

	/**
	 * When playerMessages is set, it returns that same instance, so changes to the result also
	 * change this entity. Otherwise it builds a new UserInfo from playerId, headImage and nickName
	 * on every call.
	 */
	public UserInfo getUserInfo(){
		UserInfo userInfo = playerMessages;
		if(userInfo == null) {
			userInfo = new UserInfo();
			userInfo.uid = this.playerId;
			userInfo.headImgPath = this.headImage;
			userInfo.nickName = this.nickName;
		}
		return userInfo;
	}
}
