/*
 * Provides a list-backed BaseAdapter in which every mutator changes the list and then calls
 * notifyDataSetChanged, and getCount comes from getSize, so a null list reads as zero items. Image
 * loading and the scroll lock go to AsyncImageManager. Each showMenuDialog overload ends in the
 * four-argument form, which builds a ContextMenuDialog with this adapter as its selection
 * listener, sets the position, runs the onCreateMenuDialog hook and then shows the dialog.
 */
package com.alnemex.library.abs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alnemex.library.dialog.ContextMenuDialog;
import com.alnemex.library.interfaces.AdapterInterface;
import com.alnemex.library.interfaces.ContextMenuDialogInterface;
import com.alnemex.library.listener.AsyncImageListener;
import com.alnemex.library.manager.AsyncImageManager;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsAdapter<T> extends BaseAdapter implements AdapterInterface<T> ,ContextMenuDialogInterface, ContextMenuDialog.OnMenuItemSelectedListener{

	/**
	 * May be null, and every accessor treats null as empty; setList, addAll and the constructor
	 * store the caller's list object itself, so later changes here also change that list.
	 */
	private List<T> list;

	public AbsAdapter() {}

	public AbsAdapter(List<T> list) {
		this.list = list;
	}


	@Override
	public void setList(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public void addAll(List<T> list) {
		// A null or empty list is ignored and sends no change notification.
		if(list != null && !list.isEmpty()) {
			if(this.list == null) {
				this.list = list;
			} else {
				this.list.addAll(list);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public List<T> getList() {
		return list;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}


	@Override
	public void add(int position ,T t) {
		// With no list yet, position is ignored and the item becomes the only element.
		if(list == null) {
			list = new ArrayList<T>();
			list.add(t);
		} else {
			list.add(position ,t);
		}
		notifyDataSetChanged();
	}

	@Override
	public void remove(int position) {
		// A position at or beyond the size is ignored and sends no change notification.
		if(this.list != null && position < this.list.size()) {
			list.remove(position);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getSize() {
		return list == null ? 0 : list.size();
	}

	@Override
	public int getCount() {
		return getSize();
	}

	@Override
	public T getItem(int position) {
		// Out-of-range positions return null instead of throwing.
		return list == null || position < 0 || position >= list.size() ? null : list.get(position);
	}

	@Override
	public final void clear() {
		// The stored list is emptied before the reference is dropped, so a caller-supplied list
		// ends up empty too.
		if(list != null && !list.isEmpty()) {
			list.clear();
			list = null;
			notifyDataSetChanged();
		}
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);

	protected final void loadImage(ImageView imageView ,String url ,int defaultResId ,AsyncImageListener listener) {
		if(imageView != null) {
			AsyncImageManager.downloadAsync(imageView ,url ,defaultResId ,listener);
		}
	}

	protected final void loadImage(ImageView imageView ,String url ,int defaultResId) {
		loadImage(imageView ,url ,defaultResId ,null);
	}

	@Override
	public void showMenuDialog(View view) {
		// -1 marks a dialog not tied to any item position.
		showMenuDialog(view ,-1);
	}

	@Override
	public void showMenuDialog(View view, boolean needCancel) {
		showMenuDialog(view ,-1 ,needCancel);
	}

	@Override
	public void showMenuDialog(View view, int position) {
		showMenuDialog(view ,position ,true);
	}

	@Override
	public void showMenuDialog(View view, int position ,boolean needCancel) {
		final ContextMenuDialog dialog = new ContextMenuDialog(view ,needCancel ,this);
		// The position is set before onCreateMenuDialog runs, so the hook can read it.
		dialog.position = position;
		onCreateMenuDialog(dialog ,view);
		dialog.show();
	}

	@Override
	public void onCreateMenuDialog(ContextMenuDialog dialog ,View view) {}

	@Override
	public void onMenuDialogCancel(View view) {}

	@Override
	public void onMenuDialogItemSelected(View view, CharSequence title, int color, int id, int position) {}

	@Override
	public void unLockLoadingImage(Context context) {
		AsyncImageManager.unlock(context);
	}

	@Override
	public void lockLoadingImageWhenScrolling(Context context) {
		// Call during scrolling and pair it with unLockLoadingImage using the same context.
		AsyncImageManager.lock(context);
	}
}
