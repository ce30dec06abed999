/*
 * Adds a pull-to-zoom header to a CoordinatorLayout app bar. When a touch drag pulls down while
 * the bar is at or past its laid-out height, the cover image is scaled up, the bar's bottom is
 * stretched, and the middle layout and avatar are moved down by the same offset. Dragging back up
 * shrinks them again. onLayoutChild records the base heights and views that the zoom and recovery
 * maths read. mTotalDy, mScaleValue, mLastBottom and mLastTop carry the last stretch from
 * zoomHeaderImageView into recovery. When the nested scroll stops, recovery springs everything
 * back, with an animation unless a fast fling cleared isAnimate.
 */
package cn.cyvinex.sing.behavior;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.widget.DisInterceptNestedScrollView;

import com.alnemex.library.utils.DipUtils;

public class AppbarZoomBehavior extends AppBarLayout.Behavior {
    public static final String TAG = "AppbarZoomBehavior";
    /**
     * Cap on the accumulated pull distance, which limits the image scale to the range 1 to 2.
     */
    private static final float MAX_ZOOM_HEIGHT = 500;
    private int avatarTop;
    /**
     * mLastBottom and mLastTop hold the stretched app bar bottom and avatar top from the last zoom
     * step. The recovery animation starts from them, and mAppbarHeight is the resting bottom it
     * returns to.
     */
    private int mLastBottom, mAppbarHeight,mLastTop;
    private float mScaleValue, mTotalDy;
    private int mImageViewHeight;
    private ImageView mZoomView;
    private ImageView iv_avatar;
    ValueAnimator valueAnimator;
    private ViewGroup middleLayout;
    private int middleHeight;
    /**
     * Chooses an animated spring-back in recovery; it is set true at the start of each nested
     * scroll and false on a fast fling.
     */
    private boolean isAnimate;

    public AppbarZoomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //在父视图布局该子View的时候调用
    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout child, int layoutDirection) {
        Log.i(TAG, "onLayoutChild");
        // The views are looked up only once, but init runs on every layout, so the base heights
        // are re-read each time the child is laid out.
        boolean handled = super.onLayoutChild(parent, child, layoutDirection);
        if (middleLayout == null){
            middleLayout = (ViewGroup) parent.findViewById(R.id.middle_layout);
        }
        if (iv_avatar == null){
            iv_avatar = (ImageView) parent.findViewById(R.id.iv_avatar);
        }
        init(child);
        return handled;
    }

    private void init(AppBarLayout appbarLayout) {
        appbarLayout.setClipChildren(false);
        mAppbarHeight = appbarLayout.getHeight();
        mZoomView = (ImageView) appbarLayout.findViewById(R.id.iv_cover);
        if (mZoomView != null) {
            mImageViewHeight = mZoomView.getHeight();
        }
        if (middleLayout != null){
            middleHeight = middleLayout.getHeight();
        }
        if (iv_avatar != null){
            // The avatar's resting top is the value DipUtils.getIntDip returns for 100, not the
            // avatar's measured position.
            avatarTop = DipUtils.getIntDip(100);
        }
    }

    //接受所有嵌套滚动
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View directTargetChild,
                                       View targetView, int nestedScrollAxes, int type) {
        Log.i(TAG, "onStartNestedScroll, Type:" + type + " ,directTargetChild:" + directTargetChild.toString() + ",TargetView:" + targetView.toString());
        // Each new gesture starts out animated; only onNestedPreFling can turn this off before
        // recovery runs.
        isAnimate = true;
        if (targetView instanceof DisInterceptNestedScrollView) {
            return true;
        }
        return true;
    }

    //滑动前
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
                                  int dx, int dy, int[] consumed, int type) {
        Log.i(TAG, "onNestedPreScroll, dy:" + dy + ", type: " + type);
        // Upward content scroll (dy < 0) at or past full height zooms without consuming. Downward
        // scroll while stretched zooms back and consumes dy so the content stays put. While the
        // spring-back animator runs, the scroll is dropped; otherwise the default app bar handling
        // applies. Flings (non-touch types) never zoom.
        if (mZoomView != null && child.getBottom() >= mAppbarHeight && dy < 0 && type == ViewCompat.TYPE_TOUCH) {
            zoomHeaderImageView(child, dy);
        } else if (mZoomView != null && child.getBottom() > mAppbarHeight && dy > 0 && type == ViewCompat.TYPE_TOUCH) {
            consumed[1] = dy;
            zoomHeaderImageView(child, dy);
        } else if (valueAnimator != null && valueAnimator.isRunning()) {
            //回弹动画进行中，不交给父类处理
        } else {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }

    }

    private void zoomHeaderImageView(AppBarLayout child, int dy) {
        // dy is negated, so pulling down grows the total. For example, dy = -100 from rest gives
        // mTotalDy 100 and a scale of 100 / 500 + 1 = 1.2.
        mTotalDy += -dy;
        mTotalDy = Math.max(0, Math.min(mTotalDy, MAX_ZOOM_HEIGHT));
        mScaleValue = Math.max(1f, mTotalDy / MAX_ZOOM_HEIGHT + 1);
        if (mZoomView != null) {
            ViewCompat.setScaleX(mZoomView, mScaleValue);
            ViewCompat.setScaleY(mZoomView, mScaleValue);
        }
        // The bar grows by half the image height times the extra scale: a 600 px image at scale
        // 1.2 adds 300 * 0.2 = 60 px.
        mLastBottom = mAppbarHeight + (int) ((mImageViewHeight / 2) * (mScaleValue - 1));
        child.setBottom(mLastBottom);

        if (middleLayout != null){
            // The middle layout keeps its own height and stays pinned to the bar's new bottom.
            middleLayout.setTop(mLastBottom - middleHeight);
            middleLayout.setBottom(mLastBottom);
        }

        // The avatar moves down by the same offset as the bar bottom, measured from avatarTop.
        mLastTop = avatarTop + (int) ((mImageViewHeight / 2) * (mScaleValue - 1));
        if (iv_avatar != null){
            iv_avatar.setTop(mLastTop);
        }
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
                                    float velocityX, float velocityY) {
        Log.i(TAG, "onNestedPreFling:  targetView:" + target + ", velocitY: " + velocityY);
        // A fling faster than 100 makes the next recovery snap back with no animation.
        if (velocityY > 100) {
            isAnimate = false;
        }
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int type) {
        Log.i(TAG, "onStopNestedScroll");
        // Recovery runs before the default stop handling so that the stretched bounds are restored
        // first.
        recovery(child);
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
    }

    //手指抬起的时候归位
    private void recovery(final AppBarLayout child) {
        // The total is cleared at once, so a new drag starts its zoom from scale 1 even while the
        // animator is still running.
        if (mTotalDy > 0) {
            mTotalDy = 0;
            //带动画的恢复
            if (isAnimate) {
                // The scale runs from the last value down to 1 over 220 ms, while the bounds are
                // interpolated separately by animated fraction in the update listener.
                valueAnimator = ValueAnimator.ofFloat(mScaleValue, 1f).setDuration(220);
                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Puts the avatar exactly at avatarTop, since the int casts during updates
                        // can leave it a pixel off.
                        super.onAnimationEnd(animation);
                        if (iv_avatar != null){
                            iv_avatar.setTop(avatarTop);
                        }
                    }
                });
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        if (mZoomView != null) {
                            ViewCompat.setScaleX(mZoomView, value);
                            ViewCompat.setScaleY(mZoomView, value);
                        }
                        // The bottom moves linearly from mLastBottom to mAppbarHeight: with a 60
                        // px stretch, fraction 0.5 gives mAppbarHeight + 30.
                        int height = (int) ((mLastBottom - (mLastBottom - mAppbarHeight) * animation.getAnimatedFraction()));
                        child.setBottom(height);
                        if (middleLayout != null){
                            middleLayout.setTop((int) (mLastBottom - (mLastBottom - mAppbarHeight) * animation.getAnimatedFraction() - middleHeight));
                            middleLayout.setBottom(height);
                        }
                        if (iv_avatar != null){
                            iv_avatar.setTop((int) (mLastTop - (mLastTop - avatarTop) * animation.getAnimatedFraction()));
                        }
                    }
                });
                valueAnimator.start();
            }
            //不带动画的恢复
            else {
                // The snap path sets the same final state that the animated path reaches at
                // fraction 1.
                if (mZoomView != null) {
                    ViewCompat.setScaleX(mZoomView, 1);
                    ViewCompat.setScaleY(mZoomView, 1);
                }
                child.setBottom(mAppbarHeight);

                if (middleLayout != null){
                    middleLayout.setTop((mAppbarHeight - middleHeight));
                    middleLayout.setBottom(mAppbarHeight);
                }
                if (iv_avatar != null){
                    iv_avatar.setTop(avatarTop);
                }
            }
        }else {
            // With no stretch to undo, only the avatar is reset, because layout passes may have
            // moved it.
            if (iv_avatar != null){
                iv_avatar.setTop(avatarTop);
            }
        }
    }

}
