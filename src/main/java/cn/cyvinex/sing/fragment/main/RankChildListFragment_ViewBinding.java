/*
 * Connects the fragment's swipeRecyclerView field to the refresh_view view inside the given root
 * view, and clears that field again on unbind.
 */
package cn.cyvinex.sing.fragment.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

import com.alnemex.library.widget.refresh.LoadMoreSwipeRecyclerView;

public class RankChildListFragment_ViewBinding implements Unbinder {
  private RankChildListFragment target;

  @UiThread
  public RankChildListFragment_ViewBinding(RankChildListFragment target, View source) {
    this.target = target;

    // Fails if the root has no view with this id, or if that view is not a
    // LoadMoreSwipeRecyclerView.
    target.swipeRecyclerView = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'swipeRecyclerView'", LoadMoreSwipeRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankChildListFragment target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRecyclerView = null;
  }
}
