/*
 * Finds the tab host and the shadow view of a MainTabHostFragment in its layout and stores them in
 * the fragment's fields, and unbind nulls them. A missing view makes construction throw, and a
 * second unbind throws because target is already null.
 */
package cn.cyvinex.sing.fragment.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

public class MainTabHostFragment_ViewBinding implements Unbinder {
  private MainTabHostFragment target;

  @UiThread
  public MainTabHostFragment_ViewBinding(MainTabHostFragment target, View source) {
    this.target = target;

    target.mTabHost = Utils.findRequiredViewAsType(source, android.R.id.tabhost, "field 'mTabHost'", FragmentTabHost.class);
    target.view_shadow = Utils.findRequiredView(source, R.id.view_shadow, "field 'view_shadow'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainTabHostFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabHost = null;
    target.view_shadow = null;
  }
}
