/*
 * Adapts a list of group objects of type T to an expandable list, where the children of type K for
 * each group come from the subclass's getChildList. Group counts and lookups read the shared list
 * field. Each method that changes data (setList, addAll, add, remove, clear) edits that list and
 * then calls notifyDataSetChanged so the widget redraws. Subclasses build the group and child
 * views. The loadImage helpers and the lock/unlock methods pass image loading to
 * AsyncImageManager.
 */
package com.alnemex.library.abs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.alnemex.library.interfaces.AdapterInterface;
import com.alnemex.library.listener.AsyncImageListener;
import com.alnemex.library.manager.AsyncImageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 两层列表适配器抽象类
 */
public abstract class AbsExpandableListAdapter<T, K> extends BaseExpandableListAdapter implements AdapterInterface<T>{

	/**
	 * This holds the caller's list by reference, not a copy: setList, the list constructor and
	 * addAll on an empty adapter keep the given list, and add, addAll, remove and clear edit it in
	 * place, so the caller sees those changes.
	 */
	protected List<T> list;
	
	public AbsExpandableListAdapter(){
		super();
	}
	
	public AbsExpandableListAdapter(List<T> list){
		this.list = list;
	}
	
	@Override
	public int getGroupCount() {
		return (list != null) ? list.size() : 0;
	}

	@Override
	public abstract View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent);

	@Override
	public int getChildrenCount(int groupPosition) {
		// getGroup returns null when groupPosition is at or past the end, so such groups report
		// zero children instead of throwing.
		T group = getGroup(groupPosition);
		if(group == null)
			return 0;
		List<K> dataList = getChildList(group);
		return (dataList == null) ? 0 : dataList.size();
	}

	@Override
	public T getGroup(int groupPosition) {
		// Only the upper bound is checked, so for a list of size 3, position 3 yields null.
		if(groupPosition < list.size())
			return list.get(groupPosition);
		return null;
	}

	@Override
	public K getChild(int groupPosition, int childPosition) {
		return getChildList(getGroup(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are just positions and every child id is 0, so ids do not follow items when
		// the list changes; this matches hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public abstract View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent);

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * 初始化设置列表
	 * @param list 包含对象的列表
	 */
	public void setList(List<T> list){
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * 在列表后添加一列对象<br>
	 * 注:执行该方法后列表会刷新
	 * @param list 包含对象的列表
	 */
	public void addAll(List<T> list){
		if(list == null || list.isEmpty())
			return;
		if(this.list == null) {
			// With no list yet, the passed list itself becomes the backing list, so later adds
			// also modify the caller's list.
			this.list = list;
		} else {
			this.list.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public List<T> getList() {
		return list;
	}
	
	@Override
	public void add(int position,T t){
		if(list == null) {
			// With no list yet, position is ignored and t becomes the only element, e.g. add(5, x)
			// on an empty adapter gives [x] rather than throwing.
			list = new ArrayList<T>();
			list.add(t);
		} else {
			list.add(position, t);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public void remove(int position){
		// Negative or out-of-range positions are ignored, and the view is not refreshed.
		if (list == null || position < 0 || position >= list.size()){
			return;
		}
		
		list.remove(position);
		notifyDataSetChanged();
	}
	
	@Override
	public int getSize(){
		return (list != null) ? list.size() : 0;
	}
	
	@Override
	public void clear(){
		if(list == null || list.isEmpty())
			return;
		// The list is emptied in place before the reference is dropped, so a caller holding the
		// same list sees it empty, and the next add starts a fresh ArrayList.
		list.clear();
		list = null;
		notifyDataSetChanged();
	}

	/**
	 * 自动加载异步图片
	 * @param view 获得图片的ImageView
	 * @param url 图片链接
	 */
	protected final void loadImage(ImageView view, String url) {
		loadImage(view, url,0,null);
	}
	
	/**
	 * 自动加载异步图片
	 * @param view 获得图片的ImageView
	 * @param url 图片链接
	 * @param resId 为下载的图片显示还未下载时的显示图片的R.id
	 */
	protected final void loadImage(ImageView view, String url,int resId) {
		loadImage(view, url,resId,null);
	}
	
	/**
	 * 自动加载异步图片
	 * @param view 获得图片的ImageView
	 * @param url 图片链接
	 * @param resId 为下载的图片显示还未下载时的显示图片的R.id
	 * @param listener 图片加载监听器,可为空
	 */
	protected final void loadImage(ImageView view, String url,int resId,AsyncImageListener listener) {
		// A null view skips the download. The shorter overloads pass resId 0 and no listener.
		if(view != null)
			AsyncImageManager.downloadAsync(view, url,resId,listener);
	}
	
	@Override
	public void unLockLoadingImage(Context context){
		AsyncImageManager.unlock(context);
	}
	
	@Override
	public void lockLoadingImageWhenScrolling(Context context){
		AsyncImageManager.lock(context);
	}
	
	/**
	 * 获得子列表的集合,并做相应的判断<br>
	 * 注意:该方法由于小概率下会影响性能,仅在该类内部使用.如有需要获得该类对象的子列表,
	 * 请用{@link #getList()}.get(groupPosition).get...()方法来实现
	 * @param t 获得的父类对象
	 * @return 返回子列表的集合
	 */
	public abstract List<K> getChildList(T t);
}
