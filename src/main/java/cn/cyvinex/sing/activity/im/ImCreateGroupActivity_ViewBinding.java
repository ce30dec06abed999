/*
 * ButterKnife binding for ImCreateGroupActivity: it finds the group-name EditText and the head
 * ImageView in the root view and assigns them to the activity's fields. unbind clears both fields
 * and may run only once.
 */
package cn.cyvinex.sing.activity.im;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

public class ImCreateGroupActivity_ViewBinding implements Unbinder {
  private ImCreateGroupActivity target;

  @UiThread
  public ImCreateGroupActivity_ViewBinding(ImCreateGroupActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImCreateGroupActivity_ViewBinding(ImCreateGroupActivity target, View source) {
    this.target = target;

    target.et_group_name = Utils.findRequiredViewAsType(source, R.id.et_group_name, "field 'et_group_name'", EditText.class);
    target.add_group_head = Utils.findRequiredViewAsType(source, R.id.add_group_head, "field 'add_group_head'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImCreateGroupActivity target = this.target;
    // Because target is cleared below, a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_group_name = null;
    target.add_group_head = null;
  }
}
