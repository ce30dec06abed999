/*
 * Binds GiftRankActivity's loadMoreRecycler to the view with id load_more, throwing if it is
 * absent or of another type, and sets the field back to null in unbind.
 */
package cn.cyvinex.sing.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

import com.alnemex.library.widget.refresh.LoadMoreSwipeRecyclerView;

public class GiftRankActivity_ViewBinding implements Unbinder {
  private GiftRankActivity target;

  @UiThread
  public GiftRankActivity_ViewBinding(GiftRankActivity target) {
    // The window's decor view serves as the search root when no source view is supplied.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GiftRankActivity_ViewBinding(GiftRankActivity target, View source) {
    this.target = target;

    target.loadMoreRecycler = Utils.findRequiredViewAsType(source, R.id.load_more, "field 'loadMoreRecycler'", LoadMoreSwipeRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GiftRankActivity target = this.target;
    // unbind clears target first, so calling it twice fails with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadMoreRecycler = null;
  }
}
