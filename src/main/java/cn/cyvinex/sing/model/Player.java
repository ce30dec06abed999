/*
 * Represents a user decoded from JSON, with media paths resolved through FileUtils.getMediaUrl and
 * a numeric status turned into isFan and isFollow flags. The static getPlayer overloads rebuild a
 * Player either from a JSON string or from a chat message entity. The entity version first tries
 * the entity's stored user info and otherwise falls back to the message's ids, nickname and head
 * image. getToUserJson writes uid, headImgPath and nickName into a string the string overload can
 * parse again, and getUserInfo copies fields into a new UserInfo.
 */
package cn.cyvinex.sing.model;

import cn.cyvinex.sing.abs.ZMBaseModel;
import cn.cyvinex.sing.utils.FileUtils;
import cn.cyvinex.sing.utils.StringUtils;

import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点播用户
 * 
 */
public class Player extends ZMBaseModel {
	public String headImgPath;
	public String nickName;
	public String signature; // 个性签名

	public String wealthLogo; // 财富等级图标
	public String songerLogo; // 点歌权等级图标

	/** 关注数量 */
	public int fans;
	/**
	 * 0：未关注也不是粉丝 1：未关注但是是粉丝 2:已关注 3:互相关注
	 */
	public int status;
	public boolean isFollow;
	public boolean isFan;
	/** 年龄 */
	public int age;
	public String guid;
	/** 性别 */
	public int gender;

	public long price;
	public long count;

	public Player() {}

	public Player(JSONObject json) {
		super(json);
		headImgPath = FileUtils.getMediaUrl(json.optString("headImgPath"));
		nickName = json.optString("nickName");
		signature = StringUtils.ConvertNull(json.optString("signature"));
		wealthLogo = FileUtils.getMediaUrl(json.optString("wealthLogo"));
		songerLogo = FileUtils.getMediaUrl(json.optString("songerLogo"));
		fans = json.optInt("fans");
		status = json.optInt("status");
		// The flags are set only when the key is present; a missing status, or a value outside 0
		// to 3, leaves both false.
		if (json.has("status")) {
			switch (status) {
			case 0:
				// 未关注也不是粉丝
				isFan = false;
				isFollow = false;
				break;
			case 1:
				// 未关注但是是粉丝
				isFan = false;
				isFollow = false;
				break;
			case 2:
				// 已关注
				isFan = false;
				isFollow = true;
				break;
			case 3:
				// 互相关注
				isFan = true;
				isFollow = true;
				break;
			}
		}
		age = json.optInt("age");
		guid = json.optString("guid");
		gender = json.optInt("gender");
		price = json.optLong("price", 0);
		count = json.optLong("count", 0);
	}

	/** 从聊天消息中获取用户 */
	public static Player getPlayer(ChatMessageEntityItem entity) {
		// The entity's user info goes through the string overload, so a null, empty or unparseable
		// value gives null and triggers the fallback below.
		Player player = Player.getPlayer(entity.getUserInfo());
		if(player == null) {
			ChatMessage message = entity.getMessageEntity();
			if(message == null) {
				return null;
			}
			player = new Player();
			// uid is the recipient's id for outgoing messages and the sender's id otherwise.
			if (entity.getMessageDirection() == ChatMessageEntityItem.MESSAGE_DIRECTION.OUTGOING) {
				player.uid = message.getToUserId();
			} else {
				player.uid = message.getFromUserId();
			}
			player.nickName = message.getFromUserNickName();
			player.headImgPath = message.getFromUserHeadImgPath();
		}
		return player;
	}

	public static Player getPlayer(String userInfo) {
		if (userInfo == null || userInfo.length() == 0) {
			return null;
		}
		// A parse failure is swallowed and reported as null, the same result as empty input.
		try {
			JSONObject json = new JSONObject(userInfo);
			return new Player(json);
		} catch (JSONException e) {
		}
		return null;
	}

	public String getToUserJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("uid", this.uid);
			json.put("headImgPath", this.headImgPath);
			json.put("nickName", this.nickName);
		} catch (JSONException e) {
			// If a put fails, the partly filled object is still serialized and returned.
			e.printStackTrace();
		}
		return json.toString();
	}

	public UserInfo getUserInfo() {
		UserInfo userInfo = new UserInfo();
		userInfo.nickName = this.nickName;
		userInfo.headImgPath = this.headImgPath;
		userInfo.signature = this.signature;
		userInfo.guid = this.guid;
		// gender becomes a decimal string, for example 1 becomes "1"; fans, status, age, price and
		// count are not copied.
		userInfo.gender = this.gender + "";
		userInfo.uid = this.uid;
		return userInfo;
	}
}
