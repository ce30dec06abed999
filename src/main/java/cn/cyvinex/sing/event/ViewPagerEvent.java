/*
 * Holds a reference to a support-library ViewPager in one field.
 */
package cn.cyvinex.sing.event;

import android.support.v4.view.ViewPager;

/**
 * 将该对象发送出去
 */

public class ViewPagerEvent {
    public ViewPager parentViewPager; //viewPager
}
