package cn.cyvinex.sing.widget;

import android.view.View;

/**
 * Implemented by widgets that expose a view and accept touch listeners.
 */
public interface ScrollableView {
    View getView();

    /** Adds a touch listener. */
    void addOnTouchListener(View.OnTouchListener listener);
}
