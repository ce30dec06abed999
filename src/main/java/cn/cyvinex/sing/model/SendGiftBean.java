/*
 * Describes a sendable gift read from JSON: both image fields go through FileUtils.getMediaUrl,
 * unitPrice is an int that is 0 when missing, and the name and category are plain strings.
 */
package cn.cyvinex.sing.model;

import cn.cyvinex.sing.abs.ZMBaseModel;
import cn.cyvinex.sing.utils.FileUtils;

import org.json.JSONObject;

/**
 * 礼物
 * 
 */
public class SendGiftBean extends ZMBaseModel {

	/** 礼物图片*/
	public String imageAndResource;
	/** 礼物金额*/
	public int unitPrice;
	/** 礼物小图*/
	public String imageMin;
	/** 礼物名称*/
	public String fullName;
	/** 类别id*/
	public String categoryId;

	public SendGiftBean() {
	}

	public SendGiftBean(JSONObject json) {
		super(json);
		imageAndResource = FileUtils.getMediaUrl(json.optString("imageAndResource"));
		unitPrice = json.optInt("unitPrice");
		imageMin = FileUtils.getMediaUrl(json.optString("imageMin"));
		fullName = json.optString("fullName");
		categoryId = json.optString("categoryId");
	}
}
