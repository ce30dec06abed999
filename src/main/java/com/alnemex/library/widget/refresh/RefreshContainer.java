/*
 * Wraps one inflated child view in a frame and adds pull-down and pull-up overscroll to it, with a
 * refresh header above the content. Every touch is intercepted here. A GestureDetector feeds drag
 * steps into onScroll, which builds a damped offset in scrollY and scrolls the container, while
 * onTouchEvent forwards events to the wrapped view only when no offset stands in the way. On
 * release onMotionUp animates the offset back with the OverScroller, stopping at the header height
 * when the header starts refreshing. computeScroll copies each animated position back into
 * scrollY, and subclasses supply the layout and both edge tests.
 */
package com.alnemex.library.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import com.alnemex.library.interfaces.AdapterInterface;
import com.alnemex.library.interfaces.OnRefreshListener;
import com.alnemex.library.interfaces.Refreshable;

public abstract class RefreshContainer extends FrameLayout implements Refreshable, GestureDetector.OnGestureListener {

    /**
     * Divisor for finger movement: a 30 px drag moves the content 10 px.
     */
    protected final static short SPEED = 3;
    protected View mWrapedView;
    protected DefaultReFreshHeadView defaultReFreshHeadView;
    /**
     * Current offset: negative while pulled down past the top, positive while pulled up past the
     * bottom.
     */
    protected float scrollY;
    protected OverScroller mOverScroller;
    protected int defaultRefreshHeight;
    private boolean isAtTop;
    private boolean isAtBottom;
    private float distanceY;
    private GestureDetector mGestureDetector=null;

    public RefreshContainer(Context context) {
        super(context);
        init();
    }

    public RefreshContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RefreshContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Private, so a subclass method also named init does not replace it. getWrapViewId is called
     * here, inside the superclass constructor, so a subclass must return its layout without
     * relying on its own fields.
     */
    private void init() {
        mGestureDetector = new GestureDetector(getContext(), this);
        mWrapedView = View.inflate(getContext(), getWrapViewId(), null);
        this.addView(mWrapedView);
        mOverScroller = new OverScroller(getContext());
        defaultReFreshHeadView = new DefaultReFreshHeadView(this);
        defaultRefreshHeight = defaultReFreshHeadView.getHeaderViewHeight();
        // Added after the wrapped view so it draws on top, then shifted up by its own height so it
        // sits just above the content and only comes into sight as the scroll goes negative.
        addView(defaultReFreshHeadView);
        defaultReFreshHeadView.setTranslationY(-defaultRefreshHeight);
    }

    public abstract boolean isAtTop();

    public abstract boolean isAtBottom();

    public abstract int getWrapViewId();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs first so onScroll can update scrollY and distanceY before the checks below read
        // them.
        mGestureDetector.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrollY != 0) {
                    onMotionUp((int) scrollY);
                }
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                onMotionMove();
                break;
            default:
                break;
        }

        // The wrapped view also gets the event when there is no offset, or when the last recorded
        // step points toward the edge the content rests on: downward at the top, upward at the
        // bottom.
        if (scrollY == 0
                || (isAtTop && distanceY < 0)
                || (isAtBottom && distanceY > 0)) {
            mWrapedView.dispatchTouchEvent(event);
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // The gesture still has to end in the wrapped view, so it receives a cancel instead.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            mWrapedView.dispatchTouchEvent(cancel);
            cancel.recycle();
        }

        return true;
    }


    protected void onMotionMove() {
        defaultReFreshHeadView.headerPrepareToRefresh(getScrollY());
    }

    /**
     * With a header height of 100 and scrollDistance -150 while the header starts refreshing, the
     * scroll runs from -150 by +50 and stops at -100, so the header stays shown. Otherwise it runs
     * by +150 back to 0, both over 400 ms.
     */
    protected void onMotionUp(int scrollDistance) {
        mOverScroller.abortAnimation();
        if (defaultReFreshHeadView.refreshable && (scrollDistance < 0 && defaultReFreshHeadView.headerRefreshing())) {
            mOverScroller.startScroll(0, scrollDistance, 0, -scrollDistance - defaultRefreshHeight, 400);
        } else {
            mOverScroller.startScroll(0, scrollDistance, 0, -scrollDistance, 400);
        }
        invalidate();
    }


    @Override
    public void computeScroll() {
        if (mOverScroller.computeScrollOffset()) {
            // Keeps scrollY in step with the animation so a new drag continues from the position
            // on screen.
            scrollY = mOverScroller.getCurrY();
            Log.i("RefreshContainer", "computeScroll:" + scrollY);
            scrollTo(0, (int) scrollY);
            invalidate();
        }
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
        // Only animates when the header reports that it has left its refreshing state.
        if (defaultReFreshHeadView.refreshComplete()) {
            mOverScroller.abortAnimation();
            // Animates from the current scroll position back to 0.
            int currentY = getScrollY();
            mOverScroller.startScroll(0, currentY, 0, -currentY, 400);
            invalidate();
        }
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public boolean onDown(MotionEvent e) {
        // A touch during an animation stops it, so the user catches the content where it is.
        mOverScroller.abortAnimation();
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
     * Three cases change the offset. Content that fits both edges scrolls freely. At the top, a
     * mostly vertical downward drag, or any drag while already pulled down, is clamped to 0 or
     * less. At the bottom, an upward drag, or any drag while pulled up, is clamped to 0 or more.
     * For example scrollY -5 with distanceY 30 gives -5 + 10 = 5, which is clamped to 0. Otherwise
     * false is returned and nothing moves.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        isAtTop = isAtTop();
        isAtBottom = isAtBottom();
        Log.e("RefreshContainer", "isAtTop: " + isAtTop + " isAtBottom: " + isAtBottom + " distanceY: " + distanceY);
        if (isAtTop && isAtBottom) {
            scrollY += distanceY / SPEED;
        } else if (isAtTop && ((distanceY < 0) || (scrollY < 0)) && Math.abs(distanceX) < Math.abs(distanceY)) {
            scrollY += distanceY / SPEED;
            if (scrollY > 0) scrollY = 0;
        } else if ((isAtBottom && distanceY > 0) || (scrollY > 0)) {
            scrollY += distanceY / SPEED;
            if (scrollY < 0) scrollY = 0;
        } else {
            return false;
        }
        this.distanceY = distanceY;
        mOverScroller.abortAnimation();
        scrollTo(0, (int) scrollY);
        // Past 3 px of offset, ancestors are kept from intercepting the rest of the gesture; up or
        // cancel in onTouchEvent allows it again.
        if (Math.abs(scrollY) > SPEED && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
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

    public View getWrapedView() {
        return mWrapedView;
    }

    /**
     * Every event goes to onTouchEvent, which decides for itself what the wrapped view receives.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }


    @Override
    public AdapterInterface<?> getAbsAdapter() {
        return null;
    }
}
