/*
 * Holds the set of server addresses and settings read from one JSON object: interface, media,
 * share, domain, register, search, backup media, upload, update and about-page entries. Most
 * entries are passed through StringUtils.ConvertNull with empty-string defaults.
 */
package cn.cyvinex.sing.model;

import cn.cyvinex.sing.abs.ZMBaseModel;
import cn.cyvinex.sing.utils.StringUtils;

import org.json.JSONObject;

/**
 * 获取服务器地址
 * 
 */
public class ServerUrl  extends ZMBaseModel{
	
	/** FTP地址*/
	public String ftp;
	/** 接口地址*/
	public String interfaceUrl;
	/** 资源地址*/
	public String media;
	/** 网页地址分享*/
	public String webShare;
	public String webPlayerShare;
    
	/** 图片裁剪*/
	public String imageCutCommand;
	
	public String domain;
	public String register;
    public String system;
    public String fullTextSearchUrl;
    
    /** 备用媒体地址*/
    public String alternativeMediaServers;
    /** cnc节目上传地址*/
    public String cncUploadUrl;

    /** app最新的版本号*/
    public String softUpdateVersion;

    /**app关于中的h5地址*/
    public String appAboutH5Url;

	/** 七牛上传地址*/
	public String qiniuUploadUrl;
    
	
	/**
	 * interface is reserved in Java, so that key fills interfaceUrl. The dotted
	 * alternative.media.servers key is matched literally as one flat key, not as a nested path.
	 */
	public ServerUrl(JSONObject json) {
		super(json);
		//FTP地址
		ftp=StringUtils.ConvertNull(json.optString("ftp", ""));
		//接口地址
		interfaceUrl=StringUtils.ConvertNull( json.optString("interface", "") );
		//资源地址
		media=StringUtils.ConvertNull( json.optString("media", "") );
		//网页地址
		webShare=StringUtils.ConvertNull( json.optString("webShare", "") );
		
		webPlayerShare=StringUtils.ConvertNull(json.optString("webPlayerShare",""));
		
		//域名地址
		domain=StringUtils.ConvertNull( json.optString("domain", "") );
		//注册地址
		register=StringUtils.ConvertNull( json.optString("register", "") );
		// After this line, only alternativeMediaServers goes through ConvertNull; the remaining
		// fields take optString results directly, and those read without a default are empty when
		// missing.
		system=StringUtils.ConvertNull( json.optString("system", "") );
        //全文搜索网址
        fullTextSearchUrl=json.optString("fullTextSearchUrl", "");
        //切割命令
        imageCutCommand=json.optString("imageCutCommand", "");
        //异地备份媒体地址
        alternativeMediaServers = StringUtils.ConvertNull(json.optString("alternative.media.servers", ""));
		if(alternativeMediaServers.length() > 0 && !alternativeMediaServers.startsWith("http")) {
			alternativeMediaServers = "http://" + alternativeMediaServers + "/";
		}
		//app最新的版本号
		softUpdateVersion=json.optString("softUpdateVersion");
		// cnc文件上传url
		cncUploadUrl=json.optString("cncUploadUrl");


		// app关于里面的h5页面地址
		appAboutH5Url=json.optString("appAboutH5Url");

		// 七牛上传文件服务器地址
		qiniuUploadUrl=json.optString("qiniuUploadUrl");
	}
}
