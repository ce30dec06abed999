/*
 * Defines a recharge option whose integer rmb amount getRmbString divides by 100 for display.
 */
package cn.cyvinex.sing.model;

import cn.cyvinex.sing.abs.ZMBaseModel;

import org.json.JSONObject;

/** 充值面额定义 */
public class RechargeValueEntity extends ZMBaseModel {

	public String description;
	public int rmb;

	public RechargeValueEntity(JSONObject json) {
		super(json);
		this.description = json.optString("description");
		this.rmb = json.optInt("rmb");
	}

	public String getRmbString() {
		// Whole results drop the decimal part: 600 gives "6" and 650 gives "6.5".
		float rmbFloat = rmb / 100f;
		return rmbFloat % 1 == 0 ? String.valueOf((int) rmbFloat) : String
				.valueOf(rmbFloat);
	}
}
