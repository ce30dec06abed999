package com.alnemex.library.widget.refresh;

import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alnemex.library.R;
import com.alnemex.library.interfaces.OnRefreshListener;
import com.alnemex.library.interfaces.Refreshable;
import com.alnemex.library.manager.ViewDefaultSettingManager;

/**
 * Pull-to-refresh header of the list views. It starts at its full height; lists that grow it with
 * the pull collapse it through setHeaderHeight(0). Its state runs pull, release, refreshing
 * ({@link Refreshable#STATE_PULL_TO_REFRESH} to {@link Refreshable#STATE_REFRESHING}): the arrow
 * flips once the header is pulled to its full height, and a release then starts the refresh.
 */
public class DefaultReFreshHeadView extends LinearLayout {
    /**
     * False when the list's pull-to-refresh is off; the header then stays collapsed.
     */
    public boolean refreshable = true;
    private final Refreshable mRefreshable;
    private final View mContainer;
    private final ImageView mArrow;
    private final ProgressBar mProgress;
    private final RotateAnimation mFlipAnimation;
    private final RotateAnimation mReverseFlipAnimation;
    private final int mHeaderHeight;
    private int mState = Refreshable.STATE_PULL_TO_REFRESH;
    private OnRefreshListener mOnRefreshListener;

    public DefaultReFreshHeadView(Refreshable refreshable) {
        super(refreshable.getContext());
        mRefreshable = refreshable;
        setOrientation(VERTICAL);
        mContainer = View.inflate(getContext(), R.layout.listview_refresh_header, null);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mArrow = (ImageView) mContainer.findViewById(R.id.pull_to_refresh_image);
        mProgress = (ProgressBar) mContainer.findViewById(R.id.pull_to_refresh_progress);
        // A value of 0 means no icon is configured, so the image from the layout is kept.
        if (ViewDefaultSettingManager.refresh_icon_res != 0) {
            mArrow.setImageResource(ViewDefaultSettingManager.refresh_icon_res);
        }
        mFlipAnimation = rotation(0, -180);
        mReverseFlipAnimation = rotation(-180, 0);
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeaderHeight = getMeasuredHeight();
    }

    private static RotateAnimation rotation(float from, float to) {
        RotateAnimation animation = new RotateAnimation(from, to, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(250);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * The full height, the pull that a refresh needs.
     */
    public int getHeaderViewHeight() {
        return mHeaderHeight;
    }

    /**
     * Shows height pixels of the header; returns whether the header took the pull, which it does
     * only while refreshing is allowed.
     */
    public boolean setHeaderHeight(int height) {
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        int h = refreshable ? Math.max(height, 0) : 0;
        if (lp.height != h) {
            lp.height = h;
            mContainer.setLayoutParams(lp);
        }
        return refreshable;
    }

    /**
     * Called on each move of a pull that resizes the header.
     */
    public void onMotionMove() {
        prepare(mContainer.getLayoutParams().height >= mHeaderHeight);
    }

    /**
     * Called on each move of a pull that scrolls the list by scrollY (negative when pulled down).
     */
    public void headerPrepareToRefresh(int scrollY) {
        prepare(scrollY <= -mHeaderHeight);
    }

    private void prepare(boolean fullyPulled) {
        if (!refreshable || mState == Refreshable.STATE_REFRESHING) {
            return;
        }
        if (fullyPulled && mState == Refreshable.STATE_PULL_TO_REFRESH) {
            mArrow.startAnimation(mFlipAnimation);
            mState = Refreshable.STATE_RELEASE_TO_REFRESH;
        } else if (!fullyPulled && mState == Refreshable.STATE_RELEASE_TO_REFRESH) {
            mArrow.startAnimation(mReverseFlipAnimation);
            mState = Refreshable.STATE_PULL_TO_REFRESH;
        }
    }

    /**
     * Called on release: starts the refresh if the header was pulled to its full height and a
     * listener is set. Returns true while a refresh runs, so the list keeps the header in view.
     */
    public boolean headerRefreshing() {
        if (mState == Refreshable.STATE_REFRESHING) {
            return true;
        }
        if (mState == Refreshable.STATE_RELEASE_TO_REFRESH) {
            if (refreshable && mOnRefreshListener != null) {
                startRefreshing();
                return true;
            }
            mArrow.clearAnimation();
            mState = Refreshable.STATE_PULL_TO_REFRESH;
        }
        return false;
    }

    private void startRefreshing() {
        mState = Refreshable.STATE_REFRESHING;
        mArrow.clearAnimation();
        mArrow.setVisibility(View.INVISIBLE);
        mProgress.setVisibility(View.VISIBLE);
        mOnRefreshListener.onHeaderRefresh(mRefreshable);
    }

    /**
     * Ends a running refresh; returns false when none ran.
     */
    public boolean refreshComplete() {
        if (mState != Refreshable.STATE_REFRESHING) {
            return false;
        }
        mState = Refreshable.STATE_PULL_TO_REFRESH;
        mArrow.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.INVISIBLE);
        return true;
    }

    /**
     * Starts a refresh without a pull.
     */
    public void refresh() {
        if (refreshable && mState != Refreshable.STATE_REFRESHING && mOnRefreshListener != null) {
            startRefreshing();
        }
    }

    public void setRefreshIcon(int res) {
        mArrow.setImageResource(res);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        refreshable = enabled;
        if (!enabled) {
            setHeaderHeight(0);
        }
    }
}
