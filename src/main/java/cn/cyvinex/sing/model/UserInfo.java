/*
 * Holds a user profile parsed from JSON. nickName, signature, city and cityCode go through
 * StringUtils.ConvertNull, and the three image fields go through FileUtils.getMediaUrl. isNewUser,
 * refId, status and sessionKey are not set by either constructor.
 */
package cn.cyvinex.sing.model;

import cn.cyvinex.sing.abs.ZMBaseModel;
import cn.cyvinex.sing.utils.FileUtils;
import cn.cyvinex.sing.utils.StringUtils;

import org.json.JSONObject;

public class UserInfo extends ZMBaseModel {
	public String isNewUser;
	public String token;
	public String refId;
	public String nickName;
	public String bornDate;
	public String signature;
	public String guid;
	public String gender;
	public String headImgPath;
	public long playerfoucs;
	public long foucsplayer;
	public String gold;
	public String wealthLogo;
	public String songerLogo;
	public String songerGrade;
	public String wealthGrade;
	public String status;
	public String city;
	public String cityCode;
	public String sessionKey;
	
	/**
	 * "1" maps to 男, "0" maps to 女, and anything else maps to "". gender must not be null, so an
	 * object made with the no-argument constructor needs gender set before this is called.
	 */
	public String getGenderStr(){
		if(gender.equals("1")){
			return "男";
		}else if(gender.equals("0")){
			return "女";
		}else{
			return "";
		}
	}
	

	public UserInfo(JSONObject json) {
		super(json);

		// The value is trimmed before ConvertNull sees it.
		nickName = StringUtils.ConvertNull(json.optString("nickName").trim());
		headImgPath =  FileUtils.getMediaUrl(json.optString("headImgPath"));
		token = json.optString("token");
		signature = StringUtils.ConvertNull(json.optString("signature"));
		bornDate = json.optString("bornDate");
		guid = json.optString("guid");
		gender = json.optString("gender");
		// The follow counts are read as int and widened to long, so a value beyond the int range
		// is not kept as stored.
		playerfoucs = json.optInt("playerfoucs");
		foucsplayer = json.optInt("foucsplayer");
		gold = json.optString("gold");
		wealthLogo =FileUtils.getMediaUrl(json.optString("wealthLogo"));
		songerLogo =FileUtils.getMediaUrl(json.optString("songerLogo"));
		songerGrade =json.optString("songerGrade");
		wealthGrade =json.optString("wealthGrade");
		city =StringUtils.ConvertNull(json.optString("city"));
		cityCode =StringUtils.ConvertNull(json.optString("cityCode"));
		
	}

	public UserInfo() {
	}

}
