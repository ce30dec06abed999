/*
 * A ListView that turns a vertical drag past its top or bottom edge into a damped offset kept in
 * scrollY, fed through onOverScrolled, and animated back to zero by an OverScroller via
 * computeScroll after release. Touches reach a GestureDetector whose onScroll callback builds the
 * offset, and subclasses can absorb it through setHeaderHeight or setFooterHeight. The view also
 * adds a blank padding header and shows a custom empty view as the last header, toggled by a
 * DataSetObserver that setAdapter registers. Item click positions are shifted past the headers,
 * and scroll-state changes lock or unlock image loading on an AbsAdapter.
 */
package com.alnemex.library.widget.refresh;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.OverScroller;
import android.widget.ProgressBar;

import com.alnemex.library.R;
import com.alnemex.library.abs.AbsAdapter;
import com.alnemex.library.interfaces.AdapterInterface;
import com.alnemex.library.interfaces.AdapterViewInterface;

import java.lang.reflect.Field;

public class OverScrollListView extends ListView
        implements AbsListView.OnScrollListener, AdapterViewInterface, GestureDetector.OnGestureListener {
    /**
     * Divisor that damps finger travel: a 30px drag moves scrollY by 10px. It is also the offset
     * onScroll must exceed before the parent is stopped from intercepting.
     */
    private static final short SPEED = 3;
    /**
     * Accumulated overscroll offset in pixels. A negative value means the list is pulled down past
     * its top, a positive value means it is pulled up past its bottom, and zero means no
     * overscroll.
     */
    protected float scrollY;
    protected OverScroller mScroller;
    private GestureDetector gestureDetector;
    /**
     * Set once the current gesture has cancelled the pressed state of a child, and reset on every
     * ACTION_DOWN.
     */
    protected boolean moved;
    /**
     * Outside listener that receives forwarded calls, because the view registers itself with the
     * base class as the real scroll listener.
     */
    protected AbsListView.OnScrollListener onScrollListener;
    /**
     * Reflected AbsListView field; if the lookup fails it stays null and the catch in setTouchMode
     * swallows the resulting exception.
     */
    private Field mTouchMode;

    private AbsAdapter<?> adapter;
    private boolean isEmptyViewShown;
    private View.OnClickListener onClickListener;
    private Dialog mProgressDialog;
    /**
     * Height in pixels of the blank top header; it is also subtracted from the list height when
     * sizing the empty view.
     */
    private int blankHeaderHeight;
    private View blankHeader;

    /**
     * Custom empty view hosted as a header row. Views that already have another parent use
     * ListView's own empty-view mechanism instead.
     */
    private View EmptyView;
    /**
     * Without an AbsAdapter, getAdapter returns the header-wrapping adapter, whose count includes
     * headers and footers. Example: blank header plus shown empty view and no footers gives a
     * count of 2, and 2 ≤ 2 keeps the empty view shown.
     */
    private final DataSetObserver observer = new DataSetObserver() {

        @Override
        public void onChanged() {
            if (adapter != null) {
                if (!adapter.isEmpty()) {
                    hideEmptyView();
                } else {
                    showEmptyView();
                }
            } else if (getAdapter() != null
                    && getAdapter().getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
                hideEmptyView();
            } else {
                showEmptyView();
            }
        }
    };

    public OverScrollListView(Context context) {
        this(context, null);
    }

    public OverScrollListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Builds the list with a blank header height given in pixels and no XML attributes.
     */
    public OverScrollListView(Context context, int blank) {
        super(context);
        this.blankHeaderHeight = blank;
        init(null);
    }

    private void init(AttributeSet attrs) {
        this.setFadingEdgeLength(0);
        this.setCacheColorHint(0);
        this.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        // The view registers itself with the base class, and the overridden setOnScrollListener
        // only stores outside listeners, so they cannot replace it.
        super.setOnScrollListener(this);
        this.setSelector(R.color.transparent);
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.RefreshListView);
            blankHeaderHeight = ta.getDimensionPixelSize(R.styleable.RefreshListView_blankHeadHeight, 0);
            ta.recycle();
        }
        blankHeader = new FrameLayout(getContext());
        // The negative bottom padding offsets the divider drawn after this header.
        blankHeader.setPadding(0, blankHeaderHeight, 0, -getDividerHeight());
        this.addHeaderView(blankHeader);
        mScroller = new OverScroller(getContext());
        gestureDetector = new GestureDetector(getContext(), this);
        try {
            mTouchMode = AbsListView.class.getDeclaredField("mTouchMode");
            mTouchMode.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        // Not passed to super, so this view stays the base class's listener and forwards each
        // callback.
        this.onScrollListener = onScrollListener;

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading stays locked during touch scrolling and flings and is unlocked only when
        // scrolling goes idle; the outside listener is called afterwards.
        if (adapter != null) {
            switch (scrollState) {
                case SCROLL_STATE_FLING:
                    adapter.lockLoadingImageWhenScrolling(getContext());
                    break;
                case SCROLL_STATE_IDLE:
                    adapter.unLockLoadingImage(getContext());
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    adapter.lockLoadingImageWhenScrolling(getContext());
                    break;
            }
        }
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        // Forwards adapter-relative positions: with only the blank header, tapping the first item
        // arrives as 1 and is passed on as 0. A header tap gives a negative position.
        super.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(parent, view, position - getHeaderViewsCount(), id);
                }
            }
        });
    }

    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        // Long clicks get the same header-count shift as item clicks; with no listener the event
        // reports unhandled.
        super.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return listener != null
                        && listener.onItemLongClick(parent, view, position - getHeaderViewsCount(), id);
            }
        });
    }

    @Override
    public void setEmptyView(View emptyView) {
        // Attached views go to the base mechanism. Otherwise a different view replaces the current
        // one as a header, shown only when the data is empty; passing the same view again does
        // nothing.
        if (emptyView != null && emptyView.getParent() != null
                && emptyView.getParent() != this) {
            super.setEmptyView(emptyView);
        } else if (this.EmptyView != emptyView) {
            this.hideEmptyView();
            this.EmptyView = emptyView;
            // The ternary binds looser than ||, so without an AbsAdapter the whole null-or-count
            // test is the condition.
            if (adapter != null ? adapter.isEmpty() : getAdapter() == null
                    || getAdapter().getCount() <= getHeaderViewsCount() + getFooterViewsCount()) {
                this.showEmptyView();
            }
        }
    }

    /**
     * If removal fails while an adapter is set, the flag stays true, so a later showEmptyView will
     * not add the view again.
     */
    private void hideEmptyView() {
        if (EmptyView != null) {
            if (isEmptyViewShown) {
                // The flag is cleared when removal succeeded or when no adapter is set.
                if (removeHeaderView(EmptyView) || getAdapter() == null) {
                    isEmptyViewShown = false;
                }
            }
        }
    }

    @Override
    public void addFooterView(View v) {
        // Footers added through this overload are not selectable.
        addFooterView(v, null, false);
    }

    @Override
    public void addFooterView(View v, Object data, boolean isSelectable) {
        super.addFooterView(v, data, isSelectable);
    }

    /**
     * The flag is set before adding, so repeated calls add the view once. Without layout params
     * the height is list height minus blank header, e.g. 800 − 100 = 700.
     */
    private void showEmptyView() {
        if (EmptyView != null) {
            if (!isEmptyViewShown) {
                isEmptyViewShown = true;
                if (EmptyView.getLayoutParams() == null) {
                    if (getHeight() == 0) {
                        // Before measurement the height is 0, so params wait for the first
                        // pre-draw with a nonzero height. That listener removes itself and skips
                        // that frame by returning false.
                        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                            @Override
                            public boolean onPreDraw() {
                                if (getHeight() != 0) {
                                    getViewTreeObserver().removeOnPreDrawListener(this);
                                    EmptyView
                                            .setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getHeight() - blankHeaderHeight));
                                    return false;
                                }
                                return true;
                            }
                        });
                    } else {
                        EmptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getHeight() - blankHeaderHeight));
                    }
                }
                // The view is added as a header at once, even when its layout params are still
                // pending.
                addHeaderView(EmptyView);
            }
        }
    }

    @Override
    public void addHeaderView(View v) {
        // Headers added through this overload are not selectable.
        addHeaderView(v, null, false);
    }

    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        // Keeps the shown empty view below any newly added header by taking it out and re-adding
        // it after the new one, with the same data and selectable flag.
        if (v != EmptyView) {
            boolean emptyView = false;
            if (EmptyView != null) {
                if (isEmptyViewShown) {
                    emptyView = true;
                    removeHeaderView(EmptyView);
                }
            }
            super.addHeaderView(v, data, isSelectable);
            if (emptyView) {
                super.addHeaderView(EmptyView, data, isSelectable);
            }
        } else {
            super.addHeaderView(v, data, isSelectable);
        }
    }

    @Override
    public View getEmptyView() {
        return EmptyView == null ? super.getEmptyView() : EmptyView;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Detaches the observer from the previous adapter, ignoring any exception from
        // unregistering.
        if (this.adapter != null) {
            try {
                this.adapter.unregisterDataSetObserver(observer);
            } catch (Exception e) {
            }
            this.adapter = null;
        } else if (this.getAdapter() != null) {
            try {
                this.getAdapter().unregisterDataSetObserver(observer);
            } catch (Exception e) {
            }
        }
        // Clearing the base adapter first resets the list before the new one is set.
        super.setAdapter(null);
        // Only AbsAdapter instances are kept in the field; other adapters are reached through
        // getAdapter.
        if (adapter instanceof AbsAdapter<?>) {
            this.adapter = (AbsAdapter<?>) adapter;
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            // Runs the observer at once so the empty view matches the new data without waiting for
            // a change.
            observer.onChanged();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the empty view filling the list below the blank header, except when its height is
        // WRAP_CONTENT.
        if (this.EmptyView != null) {
            if (EmptyView.getLayoutParams() == null) {
                EmptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h - blankHeaderHeight));
            } else {
                ViewGroup.LayoutParams param = EmptyView.getLayoutParams();
                if (param.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    param.height = h - blankHeaderHeight;
                    EmptyView.requestLayout();
                }
            }
        }
    }

    @Override
    public AdapterInterface<?> getAbsAdapter() {
        return adapter;
    }

    @Override
    public void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showProgress() {
        // The dialog is built lazily once and reused; it is cancelable.
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(getContext(), R.style.transparent_dialog);
            ProgressBar pb = new ProgressBar(getContext(), null,
                    android.R.attr.progressBarStyle);
            mProgressDialog.setContentView(pb);
            mProgressDialog.setCancelable(true);
        }
        mProgressDialog.show();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dismisses the dialog before the view leaves the window.
        hideProgress();
        super.onDetachedFromWindow();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
                                  boolean clampedY) {
        Log.i("mao", "overScrollListonOverScrolled: scrollY: " + scrollY
                + " : " + "clampedY: " + clampedY);
        // Zero collapses both edges. A negative offset is offered to the header and a positive one
        // to the footer. If the hook absorbs it, the list itself gets 0; otherwise, as with the
        // base hooks returning false, −30 is passed on unchanged.
        if (scrollY == 0) {
            setHeaderHeight(0);
            setFooterHeight(0);
        } else {
            if (scrollY < 0 && setHeaderHeight(-scrollY)) {
                super.onOverScrolled(scrollX, 0, clampedX, clampedY);
                return;
            } else if (scrollY > 0 && setFooterHeight(scrollY)) {
                super.onOverScrolled(scrollX, 0, clampedX, clampedY);
                return;
            }
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            moved = false;
        }
        // While the return animation runs, every event is intercepted so children cannot start a
        // press.
        if (!mScroller.isFinished()) {
            return true;
        }
        boolean but = super.onInterceptTouchEvent(ev);
        // Events not intercepted still go through onTouchEvent, so the gesture detector sees drags
        // that start over children.
        if (!but) {
            onTouchEvent(ev);
        }
        return but;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // True when the detector's onScroll consumed a move, meaning the drag changed the
        // overscroll offset.
        boolean stop = gestureDetector.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                moved = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (stop) {
                    onMotionMove();
                    // On the first consumed move of a gesture, the press is cancelled and the
                    // pressed child is cleared.
                    if (!moved) {
                        moved = true;
                        // switch AbsListView's hidden touch mode so the press is cancelled
                        setTouchMode(5);
                        final int count = getChildCount();
                        for (int i = 0; i < count; i++) {
                            View child = getChildAt(i);
                            if (child.isPressed()) {
                                child.setPressed(false);
                                break;
                            }
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Release or cancel starts the spring back and lets the parent intercept again.
                onMotionUp((int) scrollY);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            }
        }
        // While an offset exists the event is consumed here, so the list does not also scroll its
        // rows.
        return scrollY == 0 ? super.onTouchEvent(ev) : true;
    }

    private void setTouchMode(int touchMode) {
        try {
            mTouchMode.set(this, touchMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onMotionUp(int y) {
        if (y != 0) {
            // Animates from y back to 0 in 400 ms: y = −90 gives startScroll(0, −90, 0, 90, 400).
            mScroller.startScroll(0, y, 0, -y, 400);
            invalidate();
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // The click listener stored by setOnClickListener fires on any single tap; the tap is
        // still reported as unconsumed.
        if (onClickListener != null) {
            onClickListener.onClick(OverScrollListView.this);
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        final boolean isAtTop = isAtTop();
        final boolean isAtBottom = isAtBottom();
        Log.i("mao", "OverScrollListView isAtTop: " + isAtTop + " isAtBottom: "
                + isAtBottom + " distanceY: " + distanceY + " ScrollY: " + scrollY);
        // Content fitting both edges follows the drag both ways. At the top, only a downward pull
        // or an existing pull counts, and only if vertical travel dominates; the result is clamped
        // to ≤0. At the bottom it is clamped to ≥0. Example: at top, distanceY −12 gives scrollY
        // −4.
        if (isAtTop && isAtBottom) {
            scrollY += (distanceY / SPEED);
        } else if (isAtTop && (distanceY < 0 || scrollY < 0) && Math.abs(distanceX) < Math.abs(distanceY)) {
            scrollY += (distanceY / SPEED);
            if (scrollY > 0) {
                scrollY = 0;
            }
        } else if ((isAtBottom && distanceY > 0) || (scrollY > 0)) {
            scrollY += (distanceY / SPEED);
            if (scrollY < 0) {
                scrollY = 0;
            }
        } else {
            return false;
        }
        // A new drag cancels any running return animation so the finger takes over the offset.
        mScroller.abortAnimation();
        onOverScrolled(0, (int) scrollY, false, false);
        // Past 3px of offset the parent may not intercept, so an enclosing scroller cannot steal
        // the pull.
        if (Math.abs(scrollY) > SPEED) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return true;
    }

    /**
     * Subclass hook: returning true absorbs a pull-down of this height, so the list is given zero
     * offset. This base version absorbs nothing.
     */
    protected boolean setHeaderHeight(int height) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // A new touch stops the spring back at its current offset.
        mScroller.abortAnimation();
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    /**
     * True only when adapter position 0, the blank header, is visible and not above the top
     * padding. False while no rows are laid out.
     */
    protected boolean isAtTop() {
        int count = getChildCount();
        if (count > 0) {
            return getFirstVisiblePosition() == 0
                    && getChildAt(0).getTop() - getPaddingTop() >= 0;
        }
        return false;
    }

    /**
     * Bottom counterpart: the last position is visible and its bottom plus padding fits within the
     * height. False with no children.
     */
    protected boolean isAtBottom() {
        int count = getChildCount();
        if (count > 0) {
            return getLastVisiblePosition() == getCount() - 1
                    && getChildAt(getChildCount() - 1).getBottom()
                    + getPaddingBottom() <= getHeight();
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Kept here instead of passed to super, and invoked from onSingleTapUp.
        onClickListener = l;
    }

    @Override
    public void computeScroll() {
        // Each frame copies the animated value into scrollY, applies it through onOverScrolled,
        // and requests another frame until the scroller finishes.
        if (mScroller.computeScrollOffset()) {
            this.scrollY = mScroller.getCurrY();
            Log.i("mao", "ListViewComputeScroll:" + this.scrollY);
            onOverScrolled(0, (int) scrollY, false, false);
            postInvalidate();
        }
    }

    /**
     * 设置listView 头部空白的高度
     *
     * @param blank
     */
    public void setBlankHeaderHeight(int blank) {
        // Updates only the header padding; the empty view height follows at the next size change.
        this.blankHeaderHeight = blank;
        blankHeader.setPadding(0, blankHeaderHeight, 0, -getDividerHeight());
    }

    /**
     * Subclass hook called on each move the gesture detector consumed.
     */
    protected void onMotionMove() {
    }

    /**
     * Subclass hook for pull-up offsets, like setHeaderHeight; false leaves the offset on the list
     * itself.
     */
    protected boolean setFooterHeight(int height) {
        return false;
    }


}
