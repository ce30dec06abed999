/*
 * Gives a ScrollView declared as this layout's first child a pull-down refresh header and elastic
 * overscroll at both ends. After inflation a header is inserted above the ScrollView and hidden
 * with a negative top padding equal to its height. Every touch is intercepted: the
 * GestureDetector's onScroll builds a damped offset in mScrollY, and onTouchEvent either applies
 * it with scrollTo or forwards the event to the ScrollView when no offset exists. onActionMove
 * moves the header between states 2 and 3 as the pull crosses its height. On release onActionUp
 * either starts a refresh, reserving header space through padding, or springs back;
 * refreshComplete removes that space again.
 */
package com.alnemex.library.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.OverScroller;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alnemex.library.R;
import com.alnemex.library.interfaces.AdapterInterface;
import com.alnemex.library.interfaces.OnRefreshListener;
import com.alnemex.library.interfaces.Refreshable;
import com.alnemex.library.manager.ViewDefaultSettingManager;
import com.alnemex.library.utils.ViewUtils;

public class RefreshOverScrollView extends RelativeLayout implements GestureDetector.OnGestureListener, Refreshable {

    /**
     * 滑动速度
     */
    public int SPEED = 3;

    private ScrollView scrollView;

    protected View mHeaderView;

    private ImageView mHeaderImageView;

    private ProgressBar mHeaderProgressBar;

    protected RotateAnimation mFlipAnimation;

    protected RotateAnimation mReverseFlipAnimation;

    private OverScroller overScroller;

    private OnRefreshListener mOnRefreshListener;


    /**
     * 记录滑动值
     */
    private float mScrollY;

    private GestureDetector mGestureDetector;

    public RefreshOverScrollView(Context context) {
        super(context);
        init();
    }

    public RefreshOverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 初始化动画与头部视图
     */
    public void init() {
        //向上翻转动画
        mFlipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mFlipAnimation.setInterpolator(new LinearInterpolator());
        mFlipAnimation.setDuration(250);
        mFlipAnimation.setFillAfter(true);

        //向下翻转动画
        mReverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
        mReverseFlipAnimation.setDuration(250);
        mReverseFlipAnimation.setFillAfter(true);

        mHeaderView = new FrameLayout(getContext());
        mHeaderView.setId(R.id.headerView);
        mHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Inflates the header layout into the FrameLayout and keeps the arrow image and progress
        // bar for the state changes.
        View.inflate(getContext(), R.layout.listview_refresh_header, (ViewGroup) mHeaderView);
        mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
        mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);

        // A non-zero shared icon resource replaces the layout's own arrow image.
        int res = ViewDefaultSettingManager.refresh_icon_res;
        if (res != 0) {
            mHeaderImageView.setImageResource(res);
        }

        mGestureDetector = new GestureDetector(getContext(), this);
        overScroller = new OverScroller(getContext());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only a ScrollView as the first child is adopted. With any other layout scrollView stays
        // null, both edge tests return false, and drags do nothing.
        if (getChildCount() > 0 && scrollView == null) {
            if (getChildAt(0) instanceof ScrollView) {
                scrollView = (ScrollView) getChildAt(0);
                setTotalHeight();
            }
        }
    }

    protected void setTotalHeight() {
        // The header height stays 0 until addHeaderView has run, so this guard adds the header
        // only once.
        if (mHeaderViewHeight == 0) {
            addHeaderView();
            // A negative top padding equal to the header height pushes the header above the
            // visible area.
            setPadding(getPaddingLeft(), getPaddingTop() - mHeaderViewHeight, getPaddingRight(), getPaddingBottom());
            final View view = scrollView;
            if (view == null) {
                return;
            }
            LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.BELOW, mHeaderView.getId());
            view.setLayoutParams(lp);
            // Once, before the next draw, the ScrollView gets this container's full height so it
            // still fills the visible area below the header. Returning false cancels that draw, so
            // the new size shows on the following frame.
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    RelativeLayout.LayoutParams lp = (LayoutParams) view.getLayoutParams();
                    lp.height = getHeight();
                    view.requestLayout();
                    return false;
                }
            });
        }
    }

    /**
     * 头部高度
     */
    private int mHeaderViewHeight;

    /**
     * 向视图添加头部
     */
    private void addHeaderView() {
        // The header has not been laid out yet, so its height comes from an explicit measure.
        ViewUtils.measureViewHeight(mHeaderView);
        mHeaderViewHeight = mHeaderView.getMeasuredHeight();

        // Index 0 places the header first among the children.
        addView(mHeaderView, 0);
    }

    /**
     * 头部状态：2 下拉中，3 松开刷新，4 刷新中
     */
    protected int mHeaderState = 2;

    /**
     * When false, the header never reaches state 3 and a release only springs back.
     */
    private boolean freshable = true;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector returns true only for moves that onScroll accepted, since every other
        // callback here returns false; those moves scroll the container.
        if (mGestureDetector.onTouchEvent(ev)) {
            scrollTo(0, (int) mScrollY);
        } else if (getScrollY() == 0 && scrollView != null) {
            scrollView.dispatchTouchEvent(ev);
        } else {
            if (scrollView != null) {
                scrollView.setPressed(false);
            }
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onActionUp();
                break;
            case MotionEvent.ACTION_MOVE:
                onActionMove();
                break;
            default:
                break;
        }
        return true;
    }

    protected void onActionUp() {
        if (mScrollY != 0) {
            // Refresh case, for example with a header of 100 and mScrollY -150: the top padding
            // grows by 100 and moves the content down, so the scroll starts at -50 to keep it in
            // place and ends at 0 with the header in view. Otherwise the scroll runs from -150
            // back to 0.
            if (freshable && mScrollY < 0 && headerRefreshing()) {
                setPadding(getPaddingLeft(), getPaddingTop() + mHeaderViewHeight, getPaddingRight(), getPaddingBottom());
                overScroller.startScroll(0, (int) mScrollY + mHeaderViewHeight, 0, (int) -mScrollY - mHeaderViewHeight, 400);
            } else {
                overScroller.startScroll(0, (int) mScrollY, 0, (int) -mScrollY, 400);
            }
            invalidate();
            // Cleared right away, so a new drag starts from 0 even while the animation is still
            // running.
            mScrollY = 0;
        }
    }

    protected void onActionMove() {

        if (freshable) {
            headerPrepareToRefresh();
        }
    }

    @Override
    public void computeScroll() {
        if (overScroller.computeScrollOffset()) {
            // postInvalidate schedules the next frame until the scroller finishes.
            scrollTo(overScroller.getCurrX(), overScroller.getCurrY());
            this.postInvalidate();
        }
    }

    /**
     * 头部拉刷新准备
     */
    private void headerPrepareToRefresh() {
        if (mHeaderView == null) {
            return;
        }
        // Flips the arrow once when the pull crosses the header height and flips it back when the
        // pull returns; state 4 is left alone.
        if (getScrollY() <= -mHeaderViewHeight) {
            if (mHeaderState == 2) {
                mHeaderImageView.startAnimation(mFlipAnimation);
                mHeaderState = 3;
            }
        } else {
            if (mHeaderState == 3) {
                mHeaderImageView.startAnimation(mReverseFlipAnimation);
                mHeaderState = 2;
            }
        }
    }

    /**
     * 头部开始刷新
     *
     * 启动刷新
     */
    private boolean headerRefreshing() {

        // Needs state 3 and a listener; without a listener a release always springs back.
        if (mHeaderView != null && mHeaderState == 3 && mOnRefreshListener != null) {
            mHeaderState = 4;
            mHeaderImageView.clearAnimation();
            mHeaderImageView.setVisibility(View.INVISIBLE);
            mHeaderProgressBar.setVisibility(View.VISIBLE);
            mOnRefreshListener.onHeaderRefresh(this);
            return true;
        }
        return false;
    }

    /**
     * 头部关闭刷新
     *
     * @return 是否处于刷新状态并已关闭
     */
    private boolean onHeaderRefreshComplete() {
        if (mHeaderState == 4) {
            // Removes the padding added in onActionUp. The content jumps up by the header height,
            // so the scroll starts at minus that height to hide the jump and then animates to 0.
            setPadding(getPaddingLeft(), getPaddingTop() - mHeaderViewHeight, getPaddingRight(), getPaddingBottom());
            mHeaderImageView.setVisibility(View.VISIBLE);
            mHeaderProgressBar.setVisibility(View.INVISIBLE);
            mHeaderState = 2;
            overScroller.startScroll(0, -mHeaderViewHeight, 0, mHeaderViewHeight, 400);
            invalidate();
            return true;
        }

        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Same three cases as RefreshContainer: content fitting both edges, a pull at the top, a pull
     * at the bottom. Here crossing 0 snaps to 0: mScrollY -5 with distanceY 30 would give 5, so
     * mScrollY becomes 0. The bottom case needs atBottom even when the view is already pulled up.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean atTop = isAtTop();
        boolean atBottom = isAtBottom();
        if (atTop && atBottom) {
            mScrollY += distanceY / SPEED;
        } else if (atTop && ((distanceY < 0) || (mScrollY < 0)) && Math.abs(distanceX) < Math.abs(distanceY)) {
            if ((mScrollY < 0) && (mScrollY + (distanceY / SPEED) > 0)) {
                mScrollY = 0;
            } else {
                mScrollY += distanceY / SPEED;
            }
        } else if (atBottom && (distanceY > 0 || mScrollY > 0)) {
            if ((mScrollY > 0) && (mScrollY + (distanceY / SPEED) < 0)) {
                mScrollY = 0;
            } else {
                mScrollY += distanceY / SPEED;
            }
        } else {
            // Leaves the offset unchanged, so onTouchEvent does not scroll the container for this
            // event.
            return false;
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        this.mOnRefreshListener = listener;
    }

    @Override
    public void setPullRefreshEnabled(boolean refreshable) {
        this.freshable = refreshable;
    }

    @Override
    public void refreshComplete() {
        // The result is dropped; nothing changes unless a refresh is in progress.
        onHeaderRefreshComplete();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    /***
     * 判断当前ScrollView是否存在于顶部
     *
     * @return true 顶部，false 不在顶部
     */
    public boolean isAtTop() {
        // Without a ScrollView or its content, both edge tests return false.
        if (scrollView == null || scrollView.getChildCount() <= 0) {
            return false;
        }
        return scrollView.getScrollY() == 0;
    }

    /***
     * 判断当前ScrollView是否存在于底部
     *
     * @return true 底部，false 不在底部
     */
    private boolean isAtBottom() {
        if (scrollView == null || scrollView.getChildCount() <= 0) {
            return false;
        }
        View lastChild = scrollView.getChildAt(0);
        // Also true when the content is no taller than this container, so short content can still
        // be pulled up.
        return scrollView.getScrollY() + scrollView.getHeight() == lastChild.getHeight() ||
                scrollView.getChildAt(0).getHeight() <= getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // All events go to onTouchEvent, which forwards them to the ScrollView itself.
        return true;
    }


    @Override
    public AdapterInterface<?> getAbsAdapter() {
        return null;
    }
}
