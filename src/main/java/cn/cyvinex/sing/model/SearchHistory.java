/*
 * Stores a search key in uid together with its creation time in epoch milliseconds.
 */
package cn.cyvinex.sing.model;

import cn.cyvinex.sing.abs.ZMBaseModel;

/**
 * 点播搜索历史
 * 
 */
public class SearchHistory extends ZMBaseModel {
	public long time;
	
	public SearchHistory() {
	}
	public SearchHistory(String key) {
		this.uid = key;
		this.time = System.currentTimeMillis();
	}
}
