/*
 * Puts the activity's load_more view into its loadMoreView field and clears it again on unbind.
 * The one-argument constructor looks the view up under the window's decor view. The lookup fails
 * if the id is missing or the view is not a LoadMoreRefreshRecyclerView.
 */
package cn.cyvinex.sing.activity.im;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

import com.alnemex.library.widget.refresh.LoadMoreRefreshRecyclerView;

public class ImUserEventMsgListActivity_ViewBinding implements Unbinder {
  private ImUserEventMsgListActivity target;

  @UiThread
  public ImUserEventMsgListActivity_ViewBinding(ImUserEventMsgListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImUserEventMsgListActivity_ViewBinding(ImUserEventMsgListActivity target,
      View source) {
    this.target = target;

    target.loadMoreView = Utils.findRequiredViewAsType(source, R.id.load_more, "field 'loadMoreView'", LoadMoreRefreshRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImUserEventMsgListActivity target = this.target;
    // Unbinding twice throws, since the first call drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadMoreView = null;
  }
}
