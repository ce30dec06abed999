/*
 * Binds the two views of MainRankPagerFragment: the constructor looks them up in source and writes
 * them straight into the fragment's fields, and unbind sets those fields back to null. A second
 * unbind throws IllegalStateException, because the target is already cleared.
 */
package cn.cyvinex.sing.fragment.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.widget.CustomScrollViewPager;

/**
 * Binds rank_view_pager to rankViewPager and tab_layout to tabLayout. Construction throws if a
 * view is missing or has another type.
 */
public class MainRankPagerFragment_ViewBinding implements Unbinder {
  private MainRankPagerFragment target;

  @UiThread
  public MainRankPagerFragment_ViewBinding(MainRankPagerFragment target, View source) {
    // Kept only so unbind knows which fragment's fields to clear.
    this.target = target;

    target.rankViewPager = Utils.findRequiredViewAsType(source, R.id.rank_view_pager, "field 'rankViewPager'", CustomScrollViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainRankPagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call hits the check above.
    this.target = null;

    target.rankViewPager = null;
    target.tabLayout = null;
  }
}
