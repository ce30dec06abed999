/*
 * Holds the fields of a pending payment order, read from JSON as strings, each empty when its key
 * is missing.
 */
package cn.cyvinex.sing.model;

import cn.cyvinex.sing.abs.ZMBaseModel;

import org.json.JSONObject;

/** 等待支付订单实体 */
public class PrepayEntity extends ZMBaseModel {

	public String appid;
	public String noncestr;
	public String packagevalue;
	public String partnerid;
	public String prepayid;

	public String sign;
	public String timestamp;

	public PrepayEntity(JSONObject json) {
		super(json);
		appid = json.optString("appid");
		noncestr = json.optString("noncestr");
		// package is a reserved word in Java, so the field is named packagevalue while the JSON
		// key stays package.
		packagevalue = json.optString("package");
		partnerid = json.optString("partnerid");
		prepayid = json.optString("prepayid");
		sign = json.optString("sign");
		timestamp = json.optString("timestamp");
	}
}
