/*
 * Contract for a generic adapter whose items live in a list that callers read, replace, insert
 * into, append to, remove from or clear.
 */
package com.alnemex.library.interfaces;

import android.content.Context;

import java.util.List;

/**
 * 通用Adapter的接口
 */
public interface AdapterInterface<T>
{
	List<T> getList();
	
	void setList(List<T> data);

	void add(int position, T data);
	
	void addAll(List<T> list);
	
	void remove(int position);
	
	void clear();
	
	void lockLoadingImageWhenScrolling(Context context);
	
	void unLockLoadingImage(Context context);
	
	/**
	 * 获取适配器内元素的总数
	 */
	int getSize();
}
