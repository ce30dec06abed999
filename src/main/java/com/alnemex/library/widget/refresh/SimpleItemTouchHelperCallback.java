/*
 * Rows whose holders are AbsSwipMenuHolder get the directions given to the constructor, and every
 * other row gets none, so ItemTouchHelper never picks it up and the casts in the later callbacks
 * hold. A move is never accepted, so only swipes end up reaching the listener. Selection, drawing
 * and clearing are handed to the default UI util with the holder's foreground view, so only that
 * view moves while the rest of the row stays in place.
 */
package com.alnemex.library.widget.refresh;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.alnemex.library.abs.AbsSwipMenuHolder;

/**
 * ItemTouchHelper callback for lists whose rows are {@link AbsSwipMenuHolder}s: those rows swipe in
 * the given directions, sliding only their foreground, and a finished swipe goes to the listener
 * with the row's adapter position. Other rows (headers, footers) stay put.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.SimpleCallback {

    public interface RecyclerItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }

    private final RecyclerItemTouchHelperListener listener;

    public SimpleItemTouchHelperCallback(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // With flags of 0 the row has no drag or swipe directions, so ItemTouchHelper leaves it
        // alone.
        return viewHolder instanceof AbsSwipMenuHolder ? super.getMovementFlags(recyclerView, viewHolder) : 0;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // The adapter is never told to move a row, even when dragDirs is nonzero.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position may be RecyclerView.NO_POSITION (-1) if the adapter changed before the next
        // layout, and it is passed on unchecked.
        listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // When the selection ends, the holder is null with the idle state; clearView resets that
        // row instead.
        if (viewHolder != null) {
            getDefaultUIUtil().onSelected(((AbsSwipMenuHolder) viewHolder).getForegroundView());
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        // Only the foreground is translated by dX, so whatever lies behind it in the row stays in
        // view.
        getDefaultUIUtil().onDraw(c, recyclerView, ((AbsSwipMenuHolder) viewHolder).getForegroundView(), dX, dY,
                actionState, isCurrentlyActive);
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                int actionState, boolean isCurrentlyActive) {
        getDefaultUIUtil().onDrawOver(c, recyclerView, ((AbsSwipMenuHolder) viewHolder).getForegroundView(), dX, dY,
                actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        getDefaultUIUtil().clearView(((AbsSwipMenuHolder) viewHolder).getForegroundView());
    }
}
