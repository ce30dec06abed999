/*
 * A ViewPager that sits inside another ViewPager, which is passed in through setParentViewPager.
 * While scrolling is not enabled, which is the default, a mostly horizontal drag past the first or
 * last page makes the parent stop intercepting and is consumed here. That consumed move never
 * reaches this pager. Down, up and cancel let the parent intercept again.
 */
package cn.cyvinex.sing.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 用来嵌套在一个ViewPager之中
 */

public class CustomScrollViewPager extends ViewPager {

    private boolean isCanScroll;

    public CustomScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public CustomScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isCanScroll) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    beforeX = ev.getX();
                    beforeY = ev.getY();
                    if (mParentViewPager != null) {
                        mParentViewPager.requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The horizontal offset counts from the last move that was passed on, but the
                    // vertical one counts from the down point, because beforeY is set only on
                    // ACTION_DOWN.
                    float offsetX = ev.getX() - beforeX;
                    if (Math.abs(ev.getY() - beforeY) > Math.abs(offsetX)) {
                        // 如果想上下滑动, 不处理
                        break;
                    }
                    if (offsetX < 0 && getCurrentItem() == getAdapter().getCount() - 1) {
                        if (mParentViewPager != null) {
                            // 如果当前是最后一个页面, 向左滑动
                            mParentViewPager.requestDisallowInterceptTouchEvent(true);
                            // Returning before super means this pager never sees the edge drag,
                            // and beforeX is not advanced.
                            return true;
                        }
                    }
                    // Example: on page 0, a move 10 px right with 3 px vertical change reaches
                    // this branch.
                    if (offsetX > 0 && getCurrentItem() == 0) {
                        if (mParentViewPager != null) {
                            // 如果当前是第一个页面, 向右滑动
                            mParentViewPager.requestDisallowInterceptTouchEvent(true);
                            return true;
                        }
                    }
                    beforeX = ev.getX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mParentViewPager != null) {
                        mParentViewPager.requestDisallowInterceptTouchEvent(false);
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    float beforeX;
    float beforeY;

    public void setCanScroll(boolean canScroll) {
        isCanScroll = canScroll;
    }

    private ViewPager mParentViewPager;

    public void setParentViewPager(ViewPager parentViewPager) {
        mParentViewPager = parentViewPager;
    }
}
