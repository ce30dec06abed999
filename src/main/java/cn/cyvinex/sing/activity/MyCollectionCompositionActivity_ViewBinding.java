/*
 * Binds MyCollectionCompositionActivity's refresh_view field to the LoadMoreSwipeRecyclerView with
 * that id, searched under the window's decor view by default, and clears it on unbind. The lookup
 * is required, so a missing or wrongly typed view fails with the field name. unbind may run only
 * once; a second call throws.
 */
package cn.cyvinex.sing.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

import com.alnemex.library.widget.refresh.LoadMoreSwipeRecyclerView;

public class MyCollectionCompositionActivity_ViewBinding implements Unbinder {
  private MyCollectionCompositionActivity target;

  @UiThread
  public MyCollectionCompositionActivity_ViewBinding(MyCollectionCompositionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyCollectionCompositionActivity_ViewBinding(MyCollectionCompositionActivity target,
      View source) {
    this.target = target;

    target.refresh_view = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'refresh_view'", LoadMoreSwipeRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCollectionCompositionActivity target = this.target;
    // Guards against a second unbind, since target is nulled right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refresh_view = null;
  }
}
