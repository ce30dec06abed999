/*
 * Fills GroupViewHolder's six view fields with views found by id in a row, and clears them again
 * on unbind. ButterKnife.bind in the holder's constructor finds and runs this binding.
 */
package cn.cyvinex.sing.adapter.im;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

public class ImSystemExpandAdapter$GroupViewHolder_ViewBinding implements Unbinder {
  private ImSystemExpandAdapter.GroupViewHolder target;

  @UiThread
  public ImSystemExpandAdapter$GroupViewHolder_ViewBinding(ImSystemExpandAdapter.GroupViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, and the quoted text
    // names the field in that error.
    target.iv_msg_icon = Utils.findRequiredViewAsType(source, R.id.iv_msg_icon, "field 'iv_msg_icon'", ImageView.class);
    target.txtMsgName = Utils.findRequiredViewAsType(source, R.id.txtMsgName, "field 'txtMsgName'", TextView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'txtTime'", TextView.class);
    target.txtContent = Utils.findRequiredViewAsType(source, R.id.txtContent, "field 'txtContent'", TextView.class);
    target.txt_count = Utils.findRequiredViewAsType(source, R.id.txt_count, "field 'txt_count'", TextView.class);
    // The background is checked as a ConstraintLayout here, matching the group holder's field
    // type, while the child binding takes a plain View.
    target.system_bg = Utils.findRequiredViewAsType(source, R.id.system_bg, "field 'system_bg'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImSystemExpandAdapter.GroupViewHolder target = this.target;
    // A second unbind throws. The target reference is dropped before its fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_msg_icon = null;
    target.txtMsgName = null;
    target.txtTime = null;
    target.txtContent = null;
    target.txt_count = null;
    target.system_bg = null;
  }
}
