/*
 * Contract for showing a context-menu dialog above a given view, built from a menu resource or
 * filled in through the onCreateMenuDialog callback.
 */
package com.alnemex.library.interfaces;

import android.view.View;

import com.alnemex.library.dialog.ContextMenuDialog;

/**
 * ContextMenuDialog弹框的接口
 */
public interface ContextMenuDialogInterface
{
    /**
     * 显示弹出菜单
     */
	void showMenuDialog(View coverView, int menuResId);
	
	/**
	 * 覆盖菜单初始化时调用
	 */
	void onCreateMenuDialog(ContextMenuDialog dialog, View view);
	
	/**
	 * Variant with no menu resource id, where useCallback chooses whether onCreateMenuDialog is
	 * called to fill the menu.
	 */
	void showMenuDialog(View coverView, boolean useCallback);
	
	/**
	 * 显示弹框菜单<br>
	 * 
	 * @param coverView 在哪个view上方（该view的高度略过，直接在该view上方显示菜单）
	 * @param menuResId 菜单的Id，若useCallback==true，会立即回调onCreateMenuDialog()
	 * @param useCallback 若menuResId无效时，是否在menu初始化后回调onCreateMenuDialog()
	 */
	void showMenuDialog(View coverView, int menuResId, boolean useCallback);
	
	void showMenuDialog(View coverView);
}
