/*
 * Connects MainSearchViewActivity's annotated fields to views found by id and clears them again on
 * unbind. The one-argument constructor searches under the activity window's decor view. Every
 * lookup is required, so an id missing from the layout fails with the field name in the message.
 * unbind works once only: the target reference is cleared first, so a second call throws.
 */
package cn.cyvinex.sing.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.widget.ClearableEditText;

import com.alnemex.library.view.FlowLayout;

public class MainSearchViewActivity_ViewBinding implements Unbinder {
  private MainSearchViewActivity target;

  @UiThread
  public MainSearchViewActivity_ViewBinding(MainSearchViewActivity target) {
    // Uses the decor view, so the activity's content must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainSearchViewActivity_ViewBinding(MainSearchViewActivity target, View source) {
    this.target = target;

    // The layout's view must be a ClearableEditText, or the lookup fails with the quoted field
    // name.
    target.edit_search = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'edit_search'", ClearableEditText.class);
    target.fl_history_search = Utils.findRequiredViewAsType(source, R.id.fl_history_search, "field 'fl_history_search'", FlowLayout.class);
    target.fl_hot_search = Utils.findRequiredViewAsType(source, R.id.fl_hot_search, "field 'fl_hot_search'", FlowLayout.class);
    target.tab_search = Utils.findRequiredViewAsType(source, R.id.tab_search, "field 'tab_search'", TabLayout.class);
    target.search_viewpager = Utils.findRequiredViewAsType(source, R.id.search_viewpager, "field 'search_viewpager'", ViewPager.class);
    // These two are bound as plain View with no cast, since the activity only changes their
    // visibility.
    target.ll_search_result = Utils.findRequiredView(source, R.id.ll_search_result, "field 'll_search_result'");
    target.ll_search_hint = Utils.findRequiredView(source, R.id.ll_search_hint, "field 'll_search_hint'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainSearchViewActivity target = this.target;
    // Throws on a second unbind, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is set to null so the activity keeps no view references after unbind.
    target.edit_search = null;
    target.fl_history_search = null;
    target.fl_hot_search = null;
    target.tab_search = null;
    target.search_viewpager = null;
    target.ll_search_result = null;
    target.ll_search_hint = null;
  }
}
