package com.alnemex.library.interfaces;

/**
 * 上拉加载更多的接口
 */
public interface LoadMoreable extends AdapterViewInterface
{
	/**
	 * 开始或者隐藏上拉加载的动画。
	 */
	void setLoadingMoreEnabled(boolean enabled);
	
	/**
	 * 是否需要显示正在加载的footerview
	 */
	void setHasMore(boolean hasMore);
	
	/**
	 * 当{ RecyclerView}滑动到底部时,将回调接口{ OnLoadMoreListener#onLoadMore(LoadMoreable)}
	 */
	void setOnLoadMoreListener(OnLoadMoreListener listener);
	
	/**
	 * 加载完成，需要调用这个。
	 */
	void loadMoreComplete();
}
