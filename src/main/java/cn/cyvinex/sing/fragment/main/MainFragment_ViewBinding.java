/*
 * Connects a MainFragment to its inflated layout: the constructor finds the tab host, two text
 * views, the tab row and the search icon in the source view and stores them in the fragment's
 * fields. unbind clears them again. unbind may run only once, because it nulls target and a second
 * call throws.
 */
package cn.cyvinex.sing.fragment.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  /**
   * Holds the search icon so that unbind can detach the click listener set in the constructor.
   */
  private View view2131755573;

  @UiThread
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has another type, and the message names
    // the field.
    target.mTabHost = Utils.findRequiredViewAsType(source, android.R.id.tabhost, "field 'mTabHost'", FragmentTabHost.class);
    target.tvRecommended = Utils.findRequiredViewAsType(source, R.id.tv_main_recommended, "field 'tvRecommended'", TextView.class);
    target.tvRankList = Utils.findRequiredViewAsType(source, R.id.tv_rank_list, "field 'tvRankList'", TextView.class);
    target.ll_tab = Utils.findRequiredViewAsType(source, R.id.ll_tab, "field 'll_tab'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_search, "method 'onClick'");
    view2131755573 = view;
    // Taps on the search icon go to MainFragment.onClick, and the debouncing listener filters out
    // rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabHost = null;
    target.tvRecommended = null;
    target.tvRankList = null;
    target.ll_tab = null;

    view2131755573.setOnClickListener(null);
    view2131755573 = null;
  }
}
