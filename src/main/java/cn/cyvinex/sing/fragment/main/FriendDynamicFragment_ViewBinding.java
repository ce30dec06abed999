/*
 * Finds the five views the friend feed fragment uses in its root view and assigns them to its
 * fields, failing if a view is missing or has a different type. unbind clears those fields again.
 */
package cn.cyvinex.sing.fragment.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

import com.alnemex.library.widget.refresh.LoadMoreSwipeRecyclerView;

public class FriendDynamicFragment_ViewBinding implements Unbinder {
  private FriendDynamicFragment target;

  @UiThread
  public FriendDynamicFragment_ViewBinding(FriendDynamicFragment target, View source) {
    this.target = target;

    target.loadMoreSwipeRecyclerView = Utils.findRequiredViewAsType(source, R.id.load_more, "field 'loadMoreSwipeRecyclerView'", LoadMoreSwipeRecyclerView.class);
    target.upload_head = Utils.findRequiredViewAsType(source, R.id.upload_head, "field 'upload_head'", ConstraintLayout.class);
    target.txt_composition_name = Utils.findRequiredViewAsType(source, R.id.txt_composition_name, "field 'txt_composition_name'", TextView.class);
    target.upload_progress = Utils.findRequiredViewAsType(source, R.id.upload_progress, "field 'upload_progress'", ProgressBar.class);
    target.txt_progress = Utils.findRequiredViewAsType(source, R.id.txt_progress, "field 'txt_progress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendDynamicFragment target = this.target;
    // A second unbind throws, because target is cleared after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields means the fragment no longer refers to views from a layout that has been
    // torn down.
    target.loadMoreSwipeRecyclerView = null;
    target.upload_head = null;
    target.txt_composition_name = null;
    target.upload_progress = null;
    target.txt_progress = null;
  }
}
