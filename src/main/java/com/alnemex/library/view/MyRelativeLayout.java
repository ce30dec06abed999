/*
 * Forwards every size change to one optional listener after RelativeLayout has handled it, passing
 * this layout with the new and old width and height. The old sizes are 0 on the first layout,
 * which lets a listener tell the first size from a later change.
 */
package com.alnemex.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.alnemex.library.interfaces.OnSizeChangedListener;

/**
 * RelativeLayout that reports its size changes, e.g. when the soft keyboard resizes the window.
 */
public class MyRelativeLayout extends RelativeLayout {
    private OnSizeChangedListener onSizeChangedListener;

    public MyRelativeLayout(Context context) {
        super(context);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
        this.onSizeChangedListener = onSizeChangedListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass runs first, so the listener sees a size change that has already been
        // handled.
        super.onSizeChanged(w, h, oldw, oldh);
        if (onSizeChangedListener != null) {
            onSizeChangedListener.sizeChanged(this, w, h, oldw, oldh);
        }
    }
}
