/*
 * An expandable list that adds an elastic pull at both ends, a blank top spacer and a header-based
 * empty view. The gesture detector's onScroll builds up mScrollY at a third of the finger distance
 * while the list sits at its top or bottom. It passes that offset to onOverScrolled, which offers
 * it to the setHeaderHeight/setFooterHeight hooks. On release, onMotionUp starts the OverScroller
 * back to zero, and computeScroll replays each frame. A DataSetObserver, registered in setAdapter,
 * adds or removes the empty view as a header. Scroll-state changes lock or unlock image loading on
 * the adapter and are forwarded to the caller's listener.
 */
package com.alnemex.library.widget.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import com.alnemex.library.R;
import com.alnemex.library.abs.AbsExpandableListAdapter;
import com.alnemex.library.interfaces.AdapterViewInterface;

public class OverScrollExpandableListView extends ExpandableListView implements GestureDetector.OnGestureListener,
        AdapterViewInterface, AbsListView.OnScrollListener {

    private GestureDetector mGestureDetector;

    protected OverScroller mOverScroller;

    /**
     * Elastic offset in pixels: negative when pulled down past the top, positive when pulled up
     * past the bottom. While it is non-zero, onTouchEvent keeps events from the list itself.
     */
    protected float mScrollY;

    private boolean isAtTop;
    private boolean isAtBottom;

    /**
     * Divisor for finger travel, so a 30 px drag moves the offset 10 px.
     */
    private static int SPEED = 3;

    /**
     * Caller's listener. init registers this view with super, and the overridden setter only
     * stores the caller's listener, so both receive every callback.
     */
    protected AbsListView.OnScrollListener onScrollListener;

    private FrameLayout blankHeader;

    /**
     * Top padding of blankHeader, read from XML and 0 otherwise; setSelected* and the empty view's
     * height also use it.
     */
    private int blankHeaderHeight;

    private View EmptyView;

    /**
     * Whether EmptyView is currently attached as a header; showEmptyView and hideEmptyView keep it
     * in step with the header list.
     */
    private boolean isEmptyViewShown;

    /**
     * Set only when the adapter passed in is an AbsExpandableListAdapter; when set, its isEmpty
     * takes precedence over the plain adapter's group count.
     */
    private AbsExpandableListAdapter<?, ?> adapter;

    private DataSetObserver observer = new DataSetObserver() {

        @Override
        public void onChanged() {
            super.onChanged();
            // 优先判断AbsExpandableListAdapter
            if(adapter != null) {
                if(!adapter.isEmpty()) {
                    hideEmptyView();
                } else {
                    showEmptyView();
                }
            } else if(getExpandableListAdapter() != null) {
                if(getExpandableListAdapter().getGroupCount() > 0) {
                    hideEmptyView();
                } else {
                    showEmptyView();
                }
            } else {
                showEmptyView();
            }
        }

    };

    public OverScrollExpandableListView(Context context) {
        super(context);
        init(null);
    }

    public OverScrollExpandableListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(attributeSet);
    }

    public OverScrollExpandableListView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(attributeSet);
    }

    private void init(AttributeSet attributeSet) {
        setCacheColorHint(0);
        setGroupIndicator(null);
        setChildIndicator(null);
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        mGestureDetector = new GestureDetector(getContext(), this);

        mOverScroller = new OverScroller(getContext());

        setSelector(R.color.transparent);

        if (attributeSet != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.RefreshListView);
            blankHeaderHeight = typedArray.getDimensionPixelSize(R.styleable.RefreshListView_blankHeadHeight, 0);
            typedArray.recycle();
        }

        // Goes to super on purpose: the public setOnScrollListener is overridden to store the
        // caller's listener instead.
        super.setOnScrollListener(this);

        blankHeader = new FrameLayout(getContext());
        blankHeader.setFocusable(false);
        /*
         * 底部抵消分割线高度
         */
        blankHeader.setPadding(0, blankHeaderHeight, 0, -getDividerHeight());
        // Routed through the one-argument override, so the spacer is non-selectable; EmptyView is
        // still null here, so no reordering happens.
        addHeaderView(blankHeader);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // While a bounce-back runs, every event is taken by this view so children get no touches;
        // onDown then stops the animation.
        if (!mOverScroller.isFinished()) {
            return true;
        }

        // Events a child will receive are still fed to onTouchEvent, so drags that begin on child
        // views update the elastic offset.
        boolean isIntercept = super.onInterceptTouchEvent(motionEvent);
        if (!isIntercept) {
            onTouchEvent(motionEvent);
        }

        return isIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // onScroll is the only gesture callback that can return true, so isConsume on a move means
        // the offset changed.
        boolean isConsume = mGestureDetector.onTouchEvent(motionEvent);

        switch (motionEvent.getAction()) {

            case MotionEvent.ACTION_MOVE:
                if (isConsume) {
                    this.onMotionMove();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release or cancel, bounce back from any offset, and give interception back to
                // the parent, which onScroll took once the offset passed 3 px.
                if (mScrollY != 0) {
                    onMotionUp((int) mScrollY);
                }
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        return mScrollY == 0 ? super.onTouchEvent(motionEvent) : true;
    }

    /**
     * Animates from scrollY to 0 over 400 ms; for scrollY -60 this is startScroll(0, -60, 0, 60).
     * The invalidate leads to computeScroll frames.
     */
    protected void onMotionUp(int scrollY) {
        if (scrollY != 0) {
            mOverScroller.abortAnimation();
            mOverScroller.startScroll(0, scrollY, 0, -scrollY, 400);
            invalidate();
        }
    }

    /**
     * Hook for subclasses, called for each move event that changed the elastic offset.
     */
    protected void onMotionMove() {

    }

    /**
     * Negative offsets go to setHeaderHeight(-scrollY) and positive ones to
     * setFooterHeight(scrollY). If the hook accepts, super gets 0 so the content does not shift.
     * If it declines, super gets the raw offset. Zero resets both hooks.
     */
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if (scrollY == 0) {
            setHeaderHeight(0);
            setFooterHeight(0);
        } else {
            /** 赋值返回值, 只做一次判断 */
            boolean setHeaderOrFooter =
                    (scrollY < 0 && setHeaderHeight(-scrollY)) || (scrollY > 0 && setFooterHeight(scrollY));
            if (setHeaderOrFooter) {
                super.onOverScrolled(scrollX, 0, clampedX, clampedY);
                return;
            }
        }

        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    /**
     * The base hooks decline, so here onOverScrolled always hands the raw offset to super;
     * subclasses grow a header or footer and return true.
     */
    protected boolean setHeaderHeight(int headerHeight) {
        return false;
    }

    protected boolean setFooterHeight(int footerHeight) {
        return false;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
            int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        mOverScroller.abortAnimation();
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distaceY) {
        isAtTop = isAtTop();
        isAtBottom = isAtBottom();

        if (isAtTop && isAtBottom) {
            mScrollY += distaceY / SPEED;

        } else if (isAtTop && (distaceY < 0 || (mScrollY < 0)) && Math.abs(distanceX) < Math.abs(distaceY)) {
            mScrollY += distaceY / SPEED;
            if (mScrollY > 0) {
                mScrollY = 0;
            }
        } else if ((isAtBottom && (distaceY > 0) || (mScrollY > 0)) && Math.abs(distanceX) < Math.abs(distaceY)) {
            mScrollY += distaceY / SPEED;
            if (mScrollY < 0) {
                mScrollY = 0;
            }
        } else {
            return false;
        }

        mOverScroller.abortAnimation();

        onOverScrolled(0, (int) mScrollY, false, false);
        // Past 3 px the parent is told not to intercept, so an enclosing scroller cannot take over
        // the pull.
        if (Math.abs(mScrollY) > 3.0F
                && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    /**
     * False with no children. Position 0 is the blank header, so this checks that the spacer's top
     * is not above the top padding.
     */
    protected final boolean isAtTop() {
        return (getChildCount() > 0 && getFirstVisiblePosition() == 0 &&
                getChildAt(0).getTop() - getPaddingTop() >= 0);
    }

    /**
     * getCount includes headers and footers, so the last adapter position must be visible and end
     * within the bottom padding.
     */
    protected final boolean isAtBottom() {
        return (getChildCount() > 0 && getLastVisiblePosition() == getCount() - 1 &&
                getChildAt(getChildCount() - 1).getBottom() + getPaddingBottom() <= getHeight());
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        if (mOverScroller.computeScrollOffset()) {
            mScrollY = mOverScroller.getCurrY();
            onOverScrolled(0, (int) mScrollY, false, false);
            invalidate();
        }
    }

    @Override
    public AbsExpandableListAdapter<?, ?> getAbsAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        // The old observer is removed from whichever adapter held it, and any exception from
        // unregistering is dropped.
        if(this.adapter != null) {
            try {
                this.adapter.unregisterDataSetObserver(observer);
            } catch(Exception e) {
                // 默认警告,不处理
            }
            this.adapter = null;
        } else if(getExpandableListAdapter() != null) {
            // The observer was registered on the expandable adapter itself; a failure here is
            // ignored.
            try {
                getExpandableListAdapter().unregisterDataSetObserver(observer);
            } catch (Exception e) {
                // 防止某些情况出现 e.getListener() need be not null.
            }
        }
        // 必要,防止empty恢复到header-list的顺序不对
        super.setAdapter((ExpandableListAdapter) null);
        // Other adapter types are reached only through getExpandableListAdapter, which the
        // observer and setEmptyView fall back to.
        if (adapter instanceof AbsExpandableListAdapter<?, ?>) {
            this.adapter = (AbsExpandableListAdapter<?, ?>) adapter;
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
    }

    @Override
    public void addFooterView(View v) {
        // Unlike the platform one-argument overload, footers added this way are non-selectable and
        // carry no data.
        addFooterView(v, null, false);
    }

    @Override
    public void addFooterView(View v, Object data, boolean isSelectable) {
        super.addFooterView(v, data, isSelectable);
    }

    @Override
    public void addHeaderView(View v) {
        addHeaderView(v, null, false);
    }

    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        if(v != EmptyView) {
            // 已显示空视图时先移除,添加v后再恢复,保证空视图在其他header之后
            boolean needRestoreEmptyView = false;
            if(EmptyView != null) {
                if(isEmptyViewShown) {
                    needRestoreEmptyView = true;
                    removeHeaderView(EmptyView);
                }
            }
            super.addHeaderView(v, data, isSelectable);

            if(needRestoreEmptyView) {
                // The restored empty view reuses v's data and isSelectable, and stays after v in
                // the header order.
                super.addHeaderView(EmptyView, data, isSelectable);
            }
        } else {
            // v撞上了emptyView
            super.addHeaderView(v, data, isSelectable);
        }
    }

    /**
     * 设置在空数据显示的view
     * @param fEmptyView 未设置布局参数时,高度为列表高度减去空白头部高度
     */
    @Override
    public void setEmptyView(View fEmptyView) {
        /**
         * 为区分包裹view的emptyview,若是包裹view则不去管
         */
        if(fEmptyView == null || fEmptyView.getParent() == null || fEmptyView.getParent() == this) {
            // Views with no parent or this parent are shown as headers; views elsewhere go to the
            // platform's visibility toggle in the else branch. Passing null hides and clears the
            // current one. Emptiness here is AbsExpandableListAdapter.isEmpty, or for other
            // adapters no adapter or isEmpty.
            if(EmptyView != fEmptyView) {
                hideEmptyView();
                EmptyView = fEmptyView;
                if (adapter != null ? adapter.isEmpty() : getExpandableListAdapter() == null || getExpandableListAdapter().isEmpty()) {
                    showEmptyView();
                }
            }
        } else {
            super.setEmptyView(fEmptyView);
        }
    }

    /**
     * With no layout params, the height is the list height minus blankHeaderHeight; 800 - 120
     * gives 680, so spacer plus empty view fill the list. Before layout the height is 0, so a
     * pre-draw listener waits for a real height. It then sets the params, removes itself and skips
     * that frame so the new size gets laid out. The flag and the header add happen at once either
     * way.
     */
    private void showEmptyView() {
        if(EmptyView != null && !isEmptyViewShown) {
            isEmptyViewShown = true;
            /* 未设置布局参数时设为填满列表 */
            if(EmptyView.getLayoutParams() == null) {
                if(getHeight() == 0) {
                    getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            if(getHeight() != 0) {
                                getViewTreeObserver().removeOnPreDrawListener(this);
                                EmptyView.setLayoutParams(new LayoutParams(
                                        LayoutParams.MATCH_PARENT, getHeight() - blankHeaderHeight));
                                return false;
                            }
                            return true;
                        }
                    });
                } else {
                    EmptyView.setLayoutParams(new LayoutParams(
                            LayoutParams.MATCH_PARENT, getHeight() - blankHeaderHeight));
                }
            }
            addHeaderView(EmptyView);
        }
    }

    private void hideEmptyView() {
        // The flag is cleared only when removeHeaderView reports that the view was actually
        // removed.
        if(EmptyView != null && isEmptyViewShown && removeHeaderView(EmptyView)) {
            isEmptyViewShown = false;
        }
    }

    @Override
    public final void setSelectedGroup(int groupPosition) {
        // The group's flat position is scrolled to sit blankHeaderHeight below the top edge, just
        // under the spacer's padding.
        int position = getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupPosition));
        setSelectionFromTop(position, blankHeaderHeight);
    }

    @Override
    public boolean setSelectedChild(int groupPosition, int childPosition, boolean shouldExpandGroup) {
        int position =
                getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
        setSelectionFromTop(position, blankHeaderHeight);
        return true;
    }

    public final int getBlankHeaderHeight() {
        return blankHeaderHeight;
    }

    @Override
    public View getEmptyView() {
        return EmptyView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (adapter != null) {
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    adapter.unLockLoadingImage(getContext());
                    break;

                case SCROLL_STATE_TOUCH_SCROLL:
                    adapter.lockLoadingImageWhenScrolling(getContext());
                    break;

                case SCROLL_STATE_FLING:
                    adapter.lockLoadingImageWhenScrolling(getContext());
                    break;
                default:
                    break;
            }
        }
        if(onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

}
