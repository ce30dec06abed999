/*
 * Connects the fragment's refresh_my_dynamic field to the view with the same id inside the given
 * root view, and clears the field on unbind.
 */
package cn.cyvinex.sing.fragment.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

import com.alnemex.library.widget.refresh.LoadMoreRefreshRecyclerView;

public class MyDynamicFragment_ViewBinding implements Unbinder {
  private MyDynamicFragment target;

  @UiThread
  public MyDynamicFragment_ViewBinding(MyDynamicFragment target, View source) {
    this.target = target;

    // Fails if the root lacks this id, or if that view is not a LoadMoreRefreshRecyclerView.
    target.refresh_my_dynamic = Utils.findRequiredViewAsType(source, R.id.refresh_my_dynamic, "field 'refresh_my_dynamic'", LoadMoreRefreshRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyDynamicFragment target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refresh_my_dynamic = null;
  }
}
