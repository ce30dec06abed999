/*
 * An expandable list with pull-to-refresh, built on an overscrolling list. A header view added in
 * every constructor takes pulls above the top and grows with the pull distance, and it holds the
 * refresh state, icon and listener. When the user lets go, an inherited scroller animates back,
 * either all the way or only to the header's height while a refresh runs. refreshComplete posts
 * this object as a Runnable, so the header retracts once the user is no longer touching.
 */
package cn.cyvinex.sing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.alnemex.library.interfaces.OnRefreshListener;
import com.alnemex.library.interfaces.Refreshable;
import com.alnemex.library.widget.refresh.DefaultReFreshHeadView;

public class ZmReFreshOverScrollExpandableListView extends
        ZmOverScrollExpandableListView implements Runnable, Refreshable {
    /**
     * Added as the list's header in init; all refresh, height and listener calls are passed on to
     * it.
     */
    private DefaultReFreshHeadView refreshHeadView;

    public ZmReFreshOverScrollExpandableListView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ZmReFreshOverScrollExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZmReFreshOverScrollExpandableListView(Context context) {
        super(context);
        init();
    }

    /**
     * Each constructor calls this after super, so the header exists before any overscroll or
     * motion callback uses it.
     */
    private void init() {
        refreshHeadView = new DefaultReFreshHeadView(this);
        refreshHeadView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        addHeaderView(refreshHeadView);
    }

    private void setHeadHeight(int h) {
        refreshHeadView.setHeaderHeight(h);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // A negative scrollY is a pull past the top. Its size becomes the header height (scrollY
        // -40 gives a 40-pixel header), and super gets 0 so the list itself does not move.
        if (scrollY <= 0) {
            setHeadHeight(-scrollY);
            super.onOverScrolled(scrollX, 0, clampedX, clampedY);
        } else {
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    public void setHeaderViewBackgroundResource(int resid) {
        refreshHeadView.setBackgroundResource(resid);
    }

    @Override
    protected void onMotionMove() {
        refreshHeadView.onMotionMove();
    }

    @Override
    final protected boolean setHeaderHeight(int distance) {
        return refreshHeadView.setHeaderHeight(distance);
    }

    @Override
    final protected void onMotionUp(int distanceY) {
        mScroller.abortAnimation();
        // If released beyond the header height while a refresh runs, the animation stops at the
        // header height. For distanceY -150 and a header of 100, it scrolls by 50 and ends at
        // -100.
        if (distanceY < -refreshHeadView.getHeaderViewHeight()
                && refreshHeadView.headerRefreshing()) {
            mScroller
                    .startScroll(0, distanceY, 0,
                            -distanceY - refreshHeadView.getHeaderViewHeight(), 400);
        } else {
            // Otherwise it scrolls back all the way to 0.
            mScroller.startScroll(0, distanceY, 0, -distanceY, 400);
        }
        invalidate();
    }

    private void onHeaderRefreshComplete() {
        // Retracts only when no touch is in progress and the list is still pulled down.
        if (!inTouch && (scrollY < 0)) {
            mScroller.abortAnimation();
            mScroller.startScroll(0, (int) scrollY, 0, -(int) scrollY, 400);
            invalidate();
        }
    }

    /**
     * 设置刷新图标
     */
    public void setRefreshIcon(int resid) {
        refreshHeadView.setRefreshIcon(resid);
    }

    /**
     * 执行刷新操作
     */
    final public void refresh() {
        refreshHeadView.refresh();
    }

    @Override
    final public void refreshComplete() {
        if (refreshHeadView.refreshComplete()) {
            if (mScroller != null) {
                // Posting runs onHeaderRefreshComplete later on the view's message queue, not
                // inside this call.
                post(this);
            }
        }
    }

    @Override
    final public void run() {
        onHeaderRefreshComplete();
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshHeadView.setOnRefreshListener(listener);
    }

    @Override
    public void setPullRefreshEnabled(boolean enabled) {
        refreshHeadView.setPullRefreshEnabled(enabled);
    }
}
