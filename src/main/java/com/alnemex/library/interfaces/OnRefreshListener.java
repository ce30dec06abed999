package com.alnemex.library.interfaces;

/**
 * 下拉刷新接口
 */
public interface OnRefreshListener
{
	/**
	 * 刷新接口.
	 */
	public void onHeaderRefresh(Refreshable refreshable);
}
