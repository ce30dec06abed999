/*
 * Adds a pull-to-refresh header row to an overscrolling expandable list. It plugs the header into
 * the parent class's hooks for move, release and header height, and passes the Refreshable calls
 * on to that header. The header starts collapsed to zero height. On release the list either
 * settles with the header open or falls back to the parent's spring-back.
 */
package com.alnemex.library.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.alnemex.library.interfaces.OnRefreshListener;
import com.alnemex.library.interfaces.Refreshable;

public class RefreshExpandableListView extends OverScrollExpandableListView implements Refreshable {

    private DefaultReFreshHeadView defaultReFreshHeadView;
    private int defaultRefreshHeadHeight;

    public RefreshExpandableListView(Context context) {
        super(context);
        init();
    }

    public RefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RefreshExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * init all resource
     */
    private void init() {
        defaultReFreshHeadView = new DefaultReFreshHeadView(this);
        addHeaderView(defaultReFreshHeadView);
        // The full header height is read before the header is collapsed to 0; onMotionUp uses it
        // as the refresh threshold.
        defaultRefreshHeadHeight = defaultReFreshHeadView.getHeaderViewHeight();
        defaultReFreshHeadView.setHeaderHeight(0);
    }

    @Override
    protected void onMotionMove() {
        super.onMotionMove();
        defaultReFreshHeadView.onMotionMove();
    }

    @Override
    protected void onMotionUp(int scrollDistance) {
        mOverScroller.abortAnimation();
        // headerRefreshing is evaluated before the distance check, so it runs on every release.
        // With a height of 120 and scrollDistance -200, the scroll moves by +80 and stops at -120.
        if (defaultReFreshHeadView.headerRefreshing() && scrollDistance < -defaultRefreshHeadHeight) {
            mOverScroller.startScroll(0, scrollDistance, 0, -defaultRefreshHeadHeight - scrollDistance, 400);
            invalidate();
        } else {
            super.onMotionUp(scrollDistance);
        }
    }

    @Override
    protected boolean setHeaderHeight(int height) {
        return defaultReFreshHeadView.setHeaderHeight(height);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        defaultReFreshHeadView.setOnRefreshListener(listener);
    }

    @Override
    public void setPullRefreshEnabled(boolean refreshable) {
        defaultReFreshHeadView.setPullRefreshEnabled(refreshable);
    }

    @Override
    public void refreshComplete() {
        if (defaultReFreshHeadView.refreshComplete()) {
            if (null != mOverScroller) {
                mOverScroller.abortAnimation();
                // Animates from the header's current height back to 0.
                int currentHeight = defaultReFreshHeadView.getHeight();
                if (currentHeight > 0) {
                    mOverScroller.startScroll(0, -currentHeight, 0, currentHeight, 400);
                    invalidate();
                }
            }
        }
    }

    public final void refresh() {
        defaultReFreshHeadView.refresh();
    }

    public void setRefreshIcon(int res) {
        defaultReFreshHeadView.setRefreshIcon(res);
    }
}
