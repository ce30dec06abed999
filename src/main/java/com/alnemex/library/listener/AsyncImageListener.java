package com.alnemex.library.listener;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 异步加载图片的监听器
 */
public interface AsyncImageListener
{
	/** 加载开始 */
	void onLoadStart(String url);
	/** 加载失败 */
	void onLoadFailed(String url);
	/** 加载完成 */
	void onLoadFinish(ImageView imageView, Bitmap resource);
}
