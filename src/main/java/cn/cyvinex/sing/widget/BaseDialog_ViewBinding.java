/*
 * Does the ButterKnife binding for BaseDialog. It searches the dialog window's view tree and
 * assigns the title, message, both buttons, both layouts and the divider to BaseDialog's fields,
 * failing if any is missing or of the wrong type. unbind nulls the same seven fields and throws on
 * a repeated call. Click handling stays in BaseDialog, which registers itself as the listener.
 */
package cn.cyvinex.sing.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

public class BaseDialog_ViewBinding implements Unbinder {
  private BaseDialog target;

  @UiThread
  public BaseDialog_ViewBinding(BaseDialog target) {
    // A Dialog is not a View, so the search starts at its window's decor view. setContentView must
    // therefore already have run, as it does in BaseDialog's constructor before bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseDialog_ViewBinding(BaseDialog target, View source) {
    this.target = target;

    target.mHtvTitle = Utils.findRequiredViewAsType(source, R.id.txt_dialog_main_title_text, "field 'mHtvTitle'", TextView.class);
    target.mHtvMessage = Utils.findRequiredViewAsType(source, R.id.txt_dialog_message_text, "field 'mHtvMessage'", TextView.class);
    target.mBtnButton1 = Utils.findRequiredViewAsType(source, R.id.txt_standard_dialog_cancel, "field 'mBtnButton1'", TextView.class);
    target.mBtnButton2 = Utils.findRequiredViewAsType(source, R.id.txt_standard_dialog_confirm, "field 'mBtnButton2'", TextView.class);
    target.mLayoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'mLayoutBottom'", LinearLayout.class);
    target.mlayoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'mlayoutContent'", LinearLayout.class);
    // The divider is bound as a plain View with no type check, since only its visibility is used.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseDialog target = this.target;
    // A second unbind throws here, because target became null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All seven fields are cleared, so the dialog no longer holds its views after unbinding.
    target.mHtvTitle = null;
    target.mHtvMessage = null;
    target.mBtnButton1 = null;
    target.mBtnButton2 = null;
    target.mLayoutBottom = null;
    target.mlayoutContent = null;
    target.divider = null;
  }
}
