/*
 * getItemOffsets reserves space after each row, and onDraw paints a rectangle of the colour into
 * that space: below the row in a vertical list, to its right in a horizontal one. Both steps skip
 * the row isLast names, so that row gets neither space nor line.
 */
package com.alnemex.library.widget.decoration;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line of the given colour and thickness (resource ids) after every row of a list but the last;
 * orientation is LinearLayoutManager.VERTICAL or HORIZONTAL.
 */
public class LinearLayoutColorDivider extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mSize;
    private final int mOrientation;

    public LinearLayoutColorDivider(Resources resources, int colorRes, int sizeRes, int orientation) {
        mPaint.setColor(resources.getColor(colorRes));
        // The thickness is resolved once to whole pixels, at least 1 px for any nonzero size.
        mSize = resources.getDimensionPixelSize(sizeRes);
        mOrientation = orientation;
    }

    private boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // With no adapter every row counts as last, so nothing is reserved or drawn.
        return adapter == null || parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // Adding the bottom margin and translation puts the line in the reserved gap below
                // the margin and keeps it with the row during item animations.
                float top = child.getBottom() + params.bottomMargin + child.getTranslationY();
                // The line spans the list's width inside its padding, not the row's width.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mSize, mPaint);
            } else {
                float left = child.getRight() + params.rightMargin + child.getTranslationX();
                c.drawRect(left, parent.getPaddingTop(), left + mSize, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
