package com.alnemex.library.interfaces;

import android.view.View;

/**
 * View控件尺寸发生变化时的监听器
 */
public interface OnSizeChangedListener
{
	/**
	 * 发生变化
	 * 
	 * @param v 当前控件
	 * @param newWidth 当前控件新宽度
	 * @param newHeight 当前控件新高度
	 * @param oldWidth 当前控件旧宽度
	 * @param oldHeight 当前控件旧高度
	 */
	void sizeChanged(View v, int newWidth, int newHeight, int oldWidth, int oldHeight);
}
