/*
 * Contract for a list view with pull-to-refresh that can be switched on or off, notifies a
 * listener when a refresh starts, and is ended by refreshComplete.
 */
package com.alnemex.library.interfaces;

/**
 * 有下拉刷新功能的列表控件接口
 */
public interface Refreshable extends AdapterViewInterface
{
	/**
	 * Pull states as increasing codes 2, 3 and 4.
	 */
	public final static int STATE_PULL_TO_REFRESH = 2;
	public final static int STATE_RELEASE_TO_REFRESH = 3;
	public final static int STATE_REFRESHING = 4;
	
	/**
	 * 设置是否允许下拉刷新
	 */
	void setPullRefreshEnabled(boolean enabled);
	
	/**
	 * 当{ RecyclerView}拉下时,将回调接口{ OnRefreshListener#onHeaderRefresh(Refreshable)}
	 */
	void setOnRefreshListener(OnRefreshListener listener);
	
	/**
	 * 停止加载
	 */
	void refreshComplete();
}
