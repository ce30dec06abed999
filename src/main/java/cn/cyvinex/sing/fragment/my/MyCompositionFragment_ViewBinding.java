/*
 * Connects the fragment's refresh_my_composition field to the view with the same id inside the
 * given root view, and clears the field on unbind.
 */
package cn.cyvinex.sing.fragment.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

import com.alnemex.library.widget.refresh.LoadMoreRefreshRecyclerView;

public class MyCompositionFragment_ViewBinding implements Unbinder {
  private MyCompositionFragment target;

  @UiThread
  public MyCompositionFragment_ViewBinding(MyCompositionFragment target, View source) {
    this.target = target;

    // Fails if the root lacks this id, or if that view is not a LoadMoreRefreshRecyclerView.
    target.refresh_my_composition = Utils.findRequiredViewAsType(source, R.id.refresh_my_composition, "field 'refresh_my_composition'", LoadMoreRefreshRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCompositionFragment target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refresh_my_composition = null;
  }
}
