/*
 * Stacks a full-size ViewPager with a page indicator pinned to its bottom edge, 5 dp above it. The
 * indicator starts with a slide animation, the selected and unselected colors and a horizontal
 * layout. Pages are supplied through setAdapter, which also binds the indicator to the pager. The
 * other setters pass straight to the indicator, and getPagerIndicatorView exposes it for any
 * setting they don't cover.
 */
package com.alnemex.library.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.alnemex.library.utils.DipUtils;
import com.rd.PageIndicatorView;
import com.rd.animation.type.AnimationType;
import com.rd.draw.data.Orientation;

public class PointViewPager extends FrameLayout {

    private ViewPager mViewPager;
    private PageIndicatorView mPagerIndicatorView;

    public PointViewPager(Context context) {
        super(context);
        init();
    }

    public PointViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PointViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mViewPager = new ViewPager(getContext());
        mPagerIndicatorView = new PageIndicatorView(getContext());
        // The pager is added first, so the indicator added after it draws over the pages.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        lp.bottomMargin = DipUtils.getIntDip(5.0F);
        addView(mPagerIndicatorView, lp);
        mPagerIndicatorView.setAnimationType(AnimationType.SLIDE);
        setSelectedColor(Color.parseColor("#dbdbdb"));
        setUnselectedColor(Color.parseColor("#b6b6b6"));
        setOrientation(Orientation.HORIZONTAL);
    }

    public void setAdapter(PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
        // Binding happens after the adapter is set, so the indicator is attached to a pager that
        // already has its pages.
        mPagerIndicatorView.setViewPager(mViewPager);
    }

    public PageIndicatorView getPagerIndicatorView() {
        return mPagerIndicatorView;
    }

    public void setAnimationType(AnimationType animationType) {
        mPagerIndicatorView.setAnimationType(animationType);
    }

    public void setSelectedColor(int selectedColor) {
        mPagerIndicatorView.setSelectedColor(selectedColor);
    }

    public void setUnselectedColor(int unselectedColor) {
        mPagerIndicatorView.setUnselectedColor(unselectedColor);
    }

    public void setOrientation(Orientation orientation) {
        mPagerIndicatorView.setOrientation(orientation);
    }

}
