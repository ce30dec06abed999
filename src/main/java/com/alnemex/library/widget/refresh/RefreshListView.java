/*
 * Adds a pull-to-refresh header row to an overscrolling list, using the parent class's hooks for
 * header height, move and release, and forwarding the Refreshable calls to that header. A release
 * keeps the header open when the list is pulled past the header height and a refresh starts;
 * otherwise the parent handles the spring-back.
 */
package com.alnemex.library.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.AbsListView;

import com.alnemex.library.interfaces.OnRefreshListener;
import com.alnemex.library.interfaces.Refreshable;

public class RefreshListView extends OverScrollListView implements Refreshable {

    private DefaultReFreshHeadView mRefreshHeadView;

    public RefreshListView(Context context) {
        super(context);
        init();
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * init all resource
     */
    private void init() {
        mRefreshHeadView = new DefaultReFreshHeadView(this);
        mRefreshHeadView.setHeaderHeight(0);
        // Header rows of a list take AbsListView.LayoutParams.
        mRefreshHeadView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addHeaderView(mRefreshHeadView);
    }


    @Override
    protected boolean setHeaderHeight(int height) {
        return mRefreshHeadView.setHeaderHeight(height);
    }

    /**
     * Unlike the expandable variant, the parent's onMotionMove is not called here.
     */
    @Override
    protected void onMotionMove() {
        mRefreshHeadView.onMotionMove();
    }

    @Override
    protected final void onMotionUp(int scrollDistance) {
        Log.i("RefreshListView", "onMotionUp");
        mScroller.abortAnimation();
        // The distance test runs first, so headerRefreshing is only reached when the pull exceeds
        // the header height. For example a height of 100 and scrollDistance -160 scroll by +60 and
        // stop at -100.
        if (scrollDistance < -mRefreshHeadView.getHeaderViewHeight() && mRefreshHeadView.headerRefreshing()) {
            mScroller.startScroll(0, scrollDistance, 0, -scrollDistance - mRefreshHeadView.getHeaderViewHeight(), 400);
            invalidate();
        } else {
            super.onMotionUp(scrollDistance);
        }
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshHeadView.setOnRefreshListener(listener);
    }

    @Override
    public void setPullRefreshEnabled(boolean refreshable) {
        mRefreshHeadView.setPullRefreshEnabled(refreshable);
    }

    @Override
    public void refreshComplete() {
        if (mRefreshHeadView.refreshComplete()) {
            if (null != mScroller) {
                // Only a downward offset is animated back, running from scrollY to 0.
                if (scrollY<0){
                    mScroller.abortAnimation();
                    mScroller.startScroll(0, (int)scrollY, 0, (int)-scrollY, 400);
                    invalidate();
                }
            }
        }
    }

    public final void refresh() {
       mRefreshHeadView.refresh();
    }

    public void setRefreshIcon(int res) {
        mRefreshHeadView.setRefreshIcon(res);
    }
}
