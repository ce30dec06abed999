package com.alnemex.library.listener;

/**
 * 任务完成时的回调接口
 */
public interface OnTaskCompleteListener<T>
{
	/** 任务完成 */
	public void onTaskComplete(T t);

	/** 任务加载更多完成 */
	public void onTaskLoadMoreComplete(T t);

	/** 任务失败 */
	public void onTaskFailed(String errorMessage, int requestType);
	
	/**
	 * 任务取消
	 */
	public void onTaskCancel();
}
