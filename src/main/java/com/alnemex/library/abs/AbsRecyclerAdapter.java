package com.alnemex.library.abs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alnemex.library.dialog.ContextMenuDialog;
import com.alnemex.library.interfaces.AdapterInterface;
import com.alnemex.library.interfaces.ItemTouchHelperAdapter;
import com.alnemex.library.manager.AsyncImageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * RecyclerView counterpart of {@link AbsAdapter}: it holds the list, and a null list counts as
 * empty, so getItemCount is 0 and getItem returns null for any position outside 0..size-1.
 */
public abstract class AbsRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements AdapterInterface<T>, ItemTouchHelperAdapter, ContextMenuDialog.OnMenuItemSelectedListener {

    private List<T> list;

    /**
     * Subclasses call it from their row click handlers.
     */
    protected OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public List<T> getList() {
        return list;
    }

    @Override
    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public void add(int position, T t) {
        if (list == null) {
            list = new ArrayList<T>();
            list.add(t);
        } else {
            list.add(position, t);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addAll(List<T> list) {
        if (list != null && !list.isEmpty()) {
            if (this.list == null) {
                this.list = list;
            } else {
                this.list.addAll(list);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Every row is bound again, since rows keep the position they were bound with.
     */
    @Override
    public void remove(int position) {
        if (list != null && position >= 0 && position < list.size()) {
            list.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public void clear() {
        if (list != null && !list.isEmpty()) {
            list.clear();
            list = null;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getSize() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemCount() {
        return getSize();
    }

    public T getItem(int position) {
        return list == null || position < 0 || position >= list.size() ? null : list.get(position);
    }

    /**
     * Replaces the item at position and redraws its row; positions outside the list are ignored.
     */
    public void updateItem(int position, T t) {
        if (list != null && position >= 0 && position < list.size()) {
            list.set(position, t);
            notifyItemChanged(position);
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        list.add(toPosition, list.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        remove(position);
    }

    /**
     * Fills the menu before it shows; subclasses add their items here.
     */
    public void onCreateMenuDialog(ContextMenuDialog dialog, View view) {}

    @Override
    public void onMenuDialogItemSelected(View view, CharSequence menuTitle, int groupId, int itemId, int position) {}

    @Override
    public void onMenuDialogCancel(View view) {}

    @Override
    public void lockLoadingImageWhenScrolling(Context context) {
        AsyncImageManager.lock(context);
    }

    @Override
    public void unLockLoadingImage(Context context) {
        AsyncImageManager.unlock(context);
    }
}
