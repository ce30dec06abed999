/*
 * List view contract: show or hide loading progress, and expose its context and adapter.
 */
package com.alnemex.library.interfaces;

import android.content.Context;

/**
 * 列表控件的接口，用于加载数据的状态显示
 */
public interface AdapterViewInterface
{
	void showProgress();
	
	void hideProgress();
	
	Context getContext();
	
	AdapterInterface<?> getAbsAdapter();
}
