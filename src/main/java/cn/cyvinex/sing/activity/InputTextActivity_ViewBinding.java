/*
 * Binds InputTextActivity's editText to the platform id android.R.id.edit as a ClearableEditText,
 * throwing on a missing or mistyped view, and clears it in unbind.
 */
package cn.cyvinex.sing.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvinex.sing.widget.ClearableEditText;

public class InputTextActivity_ViewBinding implements Unbinder {
  private InputTextActivity target;

  @UiThread
  public InputTextActivity_ViewBinding(InputTextActivity target) {
    // The window's decor view is the lookup root for this constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InputTextActivity_ViewBinding(InputTextActivity target, View source) {
    this.target = target;

    target.editText = Utils.findRequiredViewAsType(source, android.R.id.edit, "field 'editText'", ClearableEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InputTextActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;
  }
}
