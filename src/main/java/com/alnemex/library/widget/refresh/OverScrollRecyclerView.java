package com.alnemex.library.widget.refresh;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;
import android.widget.ProgressBar;

import com.alnemex.library.R;
import com.alnemex.library.interfaces.AdapterInterface;
import com.alnemex.library.interfaces.AdapterViewInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView (vertical LinearLayoutManager unless one is set) with header views and an empty
 * view. A drag that starts where the list cannot scroll further moves the list with a third of the
 * finger's way, and it springs back on release. scrollY holds that offset: negative when pulled
 * down past the top, positive when pushed up past the bottom; subclasses hook into it as the
 * ListView family does.
 */
public class OverScrollRecyclerView extends FrameLayout implements AdapterViewInterface {
    private static final short SPEED = 3;
    protected final RecyclerView mRecyclerView;
    protected final OverScroller mScroller;
    protected float scrollY;
    final LoadMoreScrollListener mLoadMore = new LoadMoreScrollListener();
    private final List<View> mHeaders = new ArrayList<>();
    private View mEmptyView;
    private View mFooterView;
    private final int mTouchSlop;
    private float mDownY;
    private float mLastY;
    private Dialog mProgressDialog;

    public OverScrollRecyclerView(Context context) {
        this(context, null);
    }

    public OverScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverScrollRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerView.addOnScrollListener(mLoadMore);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mScroller = new OverScroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        WrapAdapter wrapAdapter = new WrapAdapter(adapter, mHeaders);
        wrapAdapter.emptyView = mEmptyView;
        wrapAdapter.footerView = mFooterView;
        mRecyclerView.setAdapter(wrapAdapter);
    }

    public void addHeaderView(View view) {
        mHeaders.add(view);
        notifyWrapper();
    }

    /**
     * Shown below the headers, filling the list, while the adapter has no rows.
     */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        if (mRecyclerView.getAdapter() instanceof WrapAdapter) {
            ((WrapAdapter) mRecyclerView.getAdapter()).emptyView = emptyView;
        }
        notifyWrapper();
    }

    /**
     * Shown after the adapter's rows while it has any.
     */
    void setFooterView(View footerView) {
        mFooterView = footerView;
    }

    private void notifyWrapper() {
        if (mRecyclerView.getAdapter() instanceof WrapAdapter) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public AdapterInterface<?> getAbsAdapter() {
        return LoadMoreScrollListener.absAdapter(mRecyclerView);
    }

    @Override
    public void showProgress() {
        // The dialog is created once and reused. It is cancelable by the user.
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(getContext(), R.style.transparent_dialog);
            mProgressDialog.setContentView(new ProgressBar(getContext(), null, android.R.attr.progressBarStyle));
            mProgressDialog.setCancelable(true);
        }
        mProgressDialog.show();
    }

    @Override
    public void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        hideProgress();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                // While the list springs back, the new touch takes it over from where it is.
                if (scrollY != 0) {
                    mScroller.abortAnimation();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (Math.abs(dy) > mTouchSlop
                        && ((dy > 0 && !mRecyclerView.canScrollVertically(-1)) || (dy < 0 && !mRecyclerView.canScrollVertically(1)))) {
                    mLastY = ev.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                float next = scrollY - dy / SPEED;
                // An offset does not cross 0 within one drag, and starts only at an edge the list
                // has reached: a pull down never turns into a push up.
                if (scrollY < 0 || (scrollY == 0 && dy > 0)) {
                    next = scrollY == 0 && mRecyclerView.canScrollVertically(-1) ? 0 : Math.min(next, 0);
                } else {
                    next = scrollY == 0 && mRecyclerView.canScrollVertically(1) ? 0 : Math.max(next, 0);
                }
                setScroll(next);
                onMotionMove();
                if (Math.abs(scrollY) > SPEED && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onMotionUp((int) scrollY);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return true;
    }

    private void setScroll(float y) {
        scrollY = y;
        mRecyclerView.setTranslationY(-y);
        setHeaderHeight(y < 0 ? (int) -y : 0);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            setScroll(mScroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * Hook for subclasses: the list is pulled height pixels down past its top.
     */
    protected void setHeaderHeight(int height) {
    }

    protected void onMotionMove() {
    }

    /**
     * Springs back from y to 0 over 400 ms.
     */
    protected void onMotionUp(int y) {
        if (y != 0) {
            mScroller.startScroll(0, y, 0, -y, 400);
            invalidate();
        }
    }
}
