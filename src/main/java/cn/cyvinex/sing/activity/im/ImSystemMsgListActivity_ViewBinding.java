/*
 * ButterKnife binding for ImSystemMsgListActivity: it finds the OverScrollExpandableListView in
 * the root view and assigns it to the activity's field. unbind clears the field and may run only
 * once.
 */
package cn.cyvinex.sing.activity.im;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

import com.alnemex.library.widget.refresh.OverScrollExpandableListView;

public class ImSystemMsgListActivity_ViewBinding implements Unbinder {
  private ImSystemMsgListActivity target;

  @UiThread
  public ImSystemMsgListActivity_ViewBinding(ImSystemMsgListActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set when
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImSystemMsgListActivity_ViewBinding(ImSystemMsgListActivity target, View source) {
    this.target = target;

    target.expand_listView = Utils.findRequiredViewAsType(source, R.id.expand_listView, "field 'expand_listView'", OverScrollExpandableListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImSystemMsgListActivity target = this.target;
    // A second unbind throws here, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expand_listView = null;
  }
}
