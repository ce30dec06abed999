/*
 * Base pager adapter whose pages are views matched by identity. getItemPosition returns
 * POSITION_NONE, so every notifyDataSetChanged rebuilds all pages, and getCount stays 0 unless
 * overridden.
 */
package com.alnemex.library.abs;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 页面适配器的抽象类.
 *
 */
public abstract class AbsPagerAdapter extends PagerAdapter{

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public abstract Object instantiateItem(ViewGroup container, final int position);

}
