/*
 * Binds the fragment's recycler view. The constructor looks up search_recycler in the given root
 * view and stores it on the fragment. unbind clears that field and releases the fragment.
 */
package cn.cyvinex.sing.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

import com.alnemex.library.widget.refresh.OverScrollRecyclerView;

public class SearchCompositionResultFragment_ViewBinding implements Unbinder {
  private SearchCompositionResultFragment target;

  @UiThread
  public SearchCompositionResultFragment_ViewBinding(SearchCompositionResultFragment target,
      View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type, and names the field in the
    // message.
    target.search_recycler = Utils.findRequiredViewAsType(source, R.id.search_recycler, "field 'search_recycler'", OverScrollRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchCompositionResultFragment target = this.target;
    // A second unbind finds target already null and throws, because the first call cleared it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.search_recycler = null;
  }
}
