/*
 * Base fragment that builds its root view once and reuses it each time the fragment's view is
 * recreated. The view is inflated in onAttach, or in onCreateView if it is still missing, from
 * getViewId's layout, or from getRootView when getViewId returns 0. onDestroyView detaches the
 * view from its parent so it can be returned again, and onDestroy drops it. init and initListeners
 * run only on the first onViewCreated. The class also tracks start, selection and finishing flags,
 * routes activity launches through the host activity, and shows a ContextMenuDialog whose results
 * come back through the listener methods.
 */
package com.alnemex.library.abs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnemex.library.dialog.ContextMenuDialog;

/**
 * 通用碎片的抽象类
 */
public abstract class AbsFragment extends Fragment implements ContextMenuDialog.OnMenuItemSelectedListener{
	/**
	 * 此碎片的根布局
	 */
	protected View view;
	
	/**
	 * 初始化定制
	 */
	protected abstract void init();
	/**
	 * 初始化监听器
	 */
	protected abstract void initListeners();
	
	/**
	 * 获得碎片的view
	 * @param id R.id
	 * @return View
	 */
	public View findViewById(int id){
		// Returns null before the first attach, after onDestroy, or when neither getViewId nor
		// getRootView supplied a layout.
		return (view != null) ? view.findViewById(id) : null;
	}
	
	/**
	 * 是否被初始化过
	 */
	protected boolean isInited;
	
	@Override
	public void onAttach(Context context){
		super.onAttach(context);
		// The view is only built when none exists, so a later attach keeps the existing view. It
		// is inflated with no parent, so the root's XML layout parameters are not resolved against
		// a container.
		if(view == null){
			if(getViewId() == 0){
				view = getRootView(context);
			}else{
				view = View.inflate(context, getViewId(), null);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Fallback when onAttach produced no view. With a null container the view stays null and
		// the fragment shows no UI.
		if(view == null && container != null){
			if(getViewId() == 0){
				view = getRootView(container.getContext());
			}else{
				view = View.inflate(container.getContext(), getViewId(), null);
			}
		}
        return view;
    }
	
	@Override
    public void onDestroyView() {
        // The reused view must leave its old parent; otherwise adding it to the next container
        // fails, because Android does not allow a child that already has a parent.
        if (view != null && view.getParent() != null) {
            ((ViewGroup)view.getParent()).removeView(view);
        }
        super.onDestroyView();
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Nothing in this class resets isInited, so when the view is recreated init does not run
		// again; this relies on the same view instance being kept.
		if(!isInited){
			isInited = true;
			init();
			initListeners();
		}
	}
	
	/**
	 * 当有外部把该容器当做是一个类似{@link android.app.Activity}布局时,
	 * 用此方法可以在碎片{@link #onAttach(Context)}创建时对布局进行填充
	 * @param context {@link android.content.Context}
	 * @return 根布局
	 */
	protected View getRootView(Context context){
		return null;
	}
	
	/**
	 * 当碎片放置在布局的时候，获得此碎片xml的id
	 * @return xml的id
	 */
	protected int getViewId(){
		return 0;
	}
	
	@Override
	public void startActivity(Intent intent){
		// A negative request code makes the platform return no result, so this behaves like a
		// plain launch.
		startActivityForResult(intent,-1);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode){
		// With no host activity the launch is dropped. An AbsActivity host receives the call
		// through its own startActivityFromFragment.
		if(getActivity() != null){
			if(getActivity() instanceof AbsActivity){
				((AbsActivity)getActivity()).startActivityFromFragment(this, intent, requestCode);
			} else {
				getActivity().startActivityFromFragment(this, intent, requestCode);
			}
		}
	}
	
	/**
	 * 是否被选择
	 */
	private boolean isSelected;
	
	public boolean isSelected(){
		return isSelected;
	}
	
	/**
	 * 选择
	 */
	public void onSelect(){
		isSelected = true;
	}
	
	/**
	 * 取消选择
	 */
	public void onUnselect(){
		isSelected = false;
	}

	/**
	 * 是否结束
	 */
	private boolean isFinishing;
	
	/**
	 * 当前碎片容器是否结束
	 * @return true:当前碎片容器结束(此时{@link #onDestroy()})
	 */
	public boolean isFinishing(){
		return isFinishing;
	}
	
	/**
	 * 是否开始
	 */
	private boolean isStart;
	
	/**
	 * 当前碎片容器是否开始
	 * @return true:当前碎片容器开始(此时{@link #onStart()})
	 */
	public boolean isStart(){
		return isStart;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// isStart is true only between onStart and onStop.
		isStart = true;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		isStart = false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Once destroyed, isFinishing stays true and findViewById returns null.
		isFinishing = true;
		view = null;
	}
	
	/**
	 * 处理back键
	 * @return true:当前碎片处理了back键,可以用于碎片的嵌套
	 */
	public boolean onBackPressed(){
		// Default false means the fragment did not consume back, letting the caller handle it.
		return false;
	}
	
	/**
	 * 展示菜单对话框,点击背景对话框消失和触摸不穿透
	 * @param anchorView
	 */
	public void showMenuDialog(View anchorView){
		showMenuDialog(anchorView,-1,true);
	}
	
	/**
	 * 展示菜单对话框,点击背景对话框消失和触摸不穿透
	 * @param anchorView
	 * @param checkedPosition
	 */
	public void showMenuDialog(View anchorView,int checkedPosition){
		showMenuDialog(anchorView,checkedPosition,true);
	}
	
	/**
	 * 展示菜单对话框
	 * @param anchorView
	 * @param isTouchable
	 */
	public void showMenuDialog(View anchorView,boolean isTouchable){
		showMenuDialog(anchorView,-1,isTouchable);
	}
	
	/**
	 * 显示菜单对话框
	 * @param anchorView 锚点View
	 * @param checkedPosition 为了展示便于用户查看,当前选中的项目
	 * @param isTouchable false:触摸穿透并且点击背景对话框不主动消失
	 */
	public void showMenuDialog(View anchorView,int checkedPosition,boolean isTouchable){
		// The fragment is the dialog's listener. The checked position is set before
		// onCreateMenuDialog, so subclasses can add items with it known, and show is called last.
		ContextMenuDialog dialog = new ContextMenuDialog(anchorView,isTouchable,this);
		dialog.position = checkedPosition;
		onCreateMenuDialog(dialog,anchorView);
		dialog.show();
	}
	
	/**
	 * 在菜单对话框{@link #showMenuDialog(View)}创建后马上执行此方法对菜单项刚进行初始化
	 * @param dialog 菜单对话框
	 * @param anchorView 锚点View
	 */
	public void onCreateMenuDialog(ContextMenuDialog dialog,View anchorView){
		
	}

	@Override
	public void onMenuDialogCancel(View anchorView) {
	
	}
	
	@Override
	public void onMenuDialogItemSelected(View anchorView, CharSequence text, int position,
										 int id, int checkedPosition) {
	
	}
}
