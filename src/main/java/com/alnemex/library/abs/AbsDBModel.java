package com.alnemex.library.abs;

import org.json.JSONObject;

/**
 * 数据库实体抽象类,若该实体需要存入数据库,必须继承此类
 */
public abstract class AbsDBModel extends AbsModel{
	
	//标识此数据属于哪个用户
	public String byUser;
	
	public AbsDBModel(){
		super();
	}
	public AbsDBModel(JSONObject obj) {
		super(obj);
	}
	
	/**
	 * 获取该实体类的唯一标识,为了可以做到增量更新,尽量使用后台返回的id
	 * @return 该实体类的唯一标识
	 */
	public abstract String getId();
	
	/**
	 * 设置该实体类的唯一标识
	 * @param id 该实体类的唯一标识
	 */
	public abstract void setId(String id);

}
