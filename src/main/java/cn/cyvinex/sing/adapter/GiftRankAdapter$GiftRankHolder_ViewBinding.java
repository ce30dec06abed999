/*
 * Assigns the six views of a gift-rank row to a GiftRankHolder's fields and nulls them again on
 * unbind. Each view is found by id in the row. A missing required view, or one of the wrong type,
 * makes the constructor fail.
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

import com.alnemex.library.view.RoundImageView;

public class GiftRankAdapter$GiftRankHolder_ViewBinding implements Unbinder {
  private GiftRankAdapter.GiftRankHolder target;

  @UiThread
  public GiftRankAdapter$GiftRankHolder_ViewBinding(GiftRankAdapter.GiftRankHolder target,
      View source) {
    this.target = target;

    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", RoundImageView.class);
    target.tv_nick_name = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tv_nick_name'", TextView.class);
    target.tv_receiver_coin = Utils.findRequiredViewAsType(source, R.id.tv_receiver_coin, "field 'tv_receiver_coin'", TextView.class);
    target.tv_receiver_gift = Utils.findRequiredViewAsType(source, R.id.tv_receiver_gift, "field 'tv_receiver_gift'", TextView.class);
    // Optional lookup: a layout without this id still binds, and the field is left null instead of
    // failing.
    target.iv_number = Utils.findOptionalViewAsType(source, R.id.iv_number, "field 'iv_number'", ImageView.class);
    target.iv_gift_img = Utils.findRequiredViewAsType(source, R.id.iv_gift_img, "field 'iv_gift_img'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GiftRankAdapter.GiftRankHolder target = this.target;
    // The target is cleared before the fields, so unbind runs once and any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_avatar = null;
    target.tv_nick_name = null;
    target.tv_receiver_coin = null;
    target.tv_receiver_gift = null;
    target.iv_number = null;
    target.iv_gift_img = null;
  }
}
