/*
 * Connects FollowListActivity's refresh_view field to the view with id refresh_view, failing at
 * bind time if it is missing or of another type, and clears that field again in unbind.
 */
package cn.cyvinex.sing.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

import com.alnemex.library.widget.refresh.LoadMoreSwipeRecyclerView;

public class FollowListActivity_ViewBinding implements Unbinder {
  private FollowListActivity target;

  @UiThread
  public FollowListActivity_ViewBinding(FollowListActivity target) {
    // With no explicit root, the views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FollowListActivity_ViewBinding(FollowListActivity target, View source) {
    this.target = target;

    target.refresh_view = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'refresh_view'", LoadMoreSwipeRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowListActivity target = this.target;
    // A second unbind finds target already cleared and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refresh_view = null;
  }
}
