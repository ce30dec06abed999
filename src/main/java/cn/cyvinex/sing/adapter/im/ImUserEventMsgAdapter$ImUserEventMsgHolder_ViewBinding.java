/*
 * Connects an ImUserEventMsgAdapter.ImUserEventMsgHolder to the views of its item layout and later
 * releases them. The constructor looks up each view by id inside source and stores it in the
 * matching holder field. unbind clears those fields, and it may be called only once per binding.
 */
package cn.cyvinex.sing.adapter.im;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

import com.alnemex.library.view.RoundImageView;

public class ImUserEventMsgAdapter$ImUserEventMsgHolder_ViewBinding implements Unbinder {
  private ImUserEventMsgAdapter.ImUserEventMsgHolder target;

  /**
   * Must run on the UI thread. Each findRequiredViewAsType call throws an exception naming the
   * field if the id is absent from source or the view has another type, so the layout must contain
   * all eleven ids. view_foreground is taken as a plain View, with no cast.
   */
  @UiThread
  public ImUserEventMsgAdapter$ImUserEventMsgHolder_ViewBinding(
      ImUserEventMsgAdapter.ImUserEventMsgHolder target, View source) {
    this.target = target;

    target.imgHead = Utils.findRequiredViewAsType(source, R.id.imgHead, "field 'imgHead'", RoundImageView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.txtMessage = Utils.findRequiredViewAsType(source, R.id.txtMessage, "field 'txtMessage'", TextView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'txtTime'", TextView.class);
    target.txt_relation = Utils.findRequiredViewAsType(source, R.id.txt_relation, "field 'txt_relation'", TextView.class);
    target.iv_composition_cover = Utils.findRequiredViewAsType(source, R.id.iv_composition_cover, "field 'iv_composition_cover'", ImageView.class);
    target.txt_composition_name = Utils.findRequiredViewAsType(source, R.id.txt_composition_name, "field 'txt_composition_name'", TextView.class);
    target.txtTime2 = Utils.findRequiredViewAsType(source, R.id.txtTime2, "field 'txtTime2'", TextView.class);
    target.ll_gift_img = Utils.findRequiredViewAsType(source, R.id.ll_gift_img, "field 'll_gift_img'", RelativeLayout.class);
    target.iv_gift_img = Utils.findRequiredViewAsType(source, R.id.iv_gift_img, "field 'iv_gift_img'", ImageView.class);
    target.view_foreground = Utils.findRequiredView(source, R.id.view_foreground, "field 'view_foreground'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ImUserEventMsgAdapter.ImUserEventMsgHolder target = this.target;
    // target is nulled before the fields are cleared, so a second unbind reaches this check and
    // throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references means the holder no longer points at the item's views once it is
    // unbound.
    target.imgHead = null;
    target.txtName = null;
    target.txtMessage = null;
    target.txtTime = null;
    target.txt_relation = null;
    target.iv_composition_cover = null;
    target.txt_composition_name = null;
    target.txtTime2 = null;
    target.ll_gift_img = null;
    target.iv_gift_img = null;
    target.view_foreground = null;
  }
}
