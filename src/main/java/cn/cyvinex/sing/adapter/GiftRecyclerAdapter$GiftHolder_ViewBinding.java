/*
 * Assigns the five views of a gift tile, including the continue-send widget, to a GiftHolder's
 * fields, and nulls them again on unbind. The constructor fails if any view is absent or has
 * another type.
 */
package cn.cyvinex.sing.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.widget.ContinueSendGiftView;

public class GiftRecyclerAdapter$GiftHolder_ViewBinding implements Unbinder {
  private GiftRecyclerAdapter.GiftHolder target;

  @UiThread
  public GiftRecyclerAdapter$GiftHolder_ViewBinding(GiftRecyclerAdapter.GiftHolder target,
      View source) {
    this.target = target;

    target.iv_gift_img = Utils.findRequiredViewAsType(source, R.id.iv_gift_img, "field 'iv_gift_img'", ImageView.class);
    target.tv_num = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tv_num'", TextView.class);
    target.tv_gift_name = Utils.findRequiredViewAsType(source, R.id.tv_gift_name, "field 'tv_gift_name'", TextView.class);
    target.tv_gift_price = Utils.findRequiredViewAsType(source, R.id.tv_gift_price, "field 'tv_gift_price'", TextView.class);
    // The lookup checks the type as well as the id, so the layout must supply a
    // ContinueSendGiftView here.
    target.send_gift_continue = Utils.findRequiredViewAsType(source, R.id.send_gift_continue, "field 'send_gift_continue'", ContinueSendGiftView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GiftRecyclerAdapter.GiftHolder target = this.target;
    // The target is cleared before the fields, so unbind works once and any later call throws
    // instead of touching a released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_gift_img = null;
    target.tv_num = null;
    target.tv_gift_name = null;
    target.tv_gift_price = null;
    target.send_gift_continue = null;
  }
}
