package com.alnemex.library.interfaces;

/**
 * 上啦加载更多接口
 */
public interface OnLoadMoreListener
{
	/**
	 * 加载更多
	 */
	void onLoadMore(LoadMoreable loadMoreable);
}
