package com.alnemex.library.abs;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alnemex.library.R;

/**
 * Holder of a row that can be swiped away (see
 * {@link com.alnemex.library.widget.refresh.SimpleItemTouchHelperCallback}). Only its view with id
 * view_foreground slides, uncovering what lies behind it; without one the whole row slides.
 */
public abstract class AbsSwipMenuHolder extends RecyclerView.ViewHolder {

    public AbsSwipMenuHolder(View itemView) {
        super(itemView);
    }

    public View getForegroundView() {
        View foreground = itemView.findViewById(R.id.view_foreground);
        return foreground != null ? foreground : itemView;
    }
}
