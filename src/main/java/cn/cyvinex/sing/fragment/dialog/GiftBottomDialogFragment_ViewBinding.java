/*
 * ButterKnife binder for GiftBottomDialogFragment. The constructor looks up the balance text and
 * the pager, and findRequiredView fails if either is missing. It also routes clicks on the charge
 * and close buttons to target.onClick through debouncing listeners, and unbind clears the fields
 * and listeners and may run only once.
 */
package cn.cyvinex.sing.fragment.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

public class GiftBottomDialogFragment_ViewBinding implements Unbinder {
  private GiftBottomDialogFragment target;

  /**
   * Kept so that unbind can remove the charge button's listener.
   */
  private View view2131296972;

  /**
   * Kept so that unbind can remove the close button's listener.
   */
  private View view2131296530;

  @UiThread
  public GiftBottomDialogFragment_ViewBinding(final GiftBottomDialogFragment target, View source) {
    this.target = target;

    View view;
    target.tv_coin_amount = Utils.findRequiredViewAsType(source, R.id.tv_coin_amount, "field 'tv_coin_amount'", TextView.class);
    target.gift_viewpager = Utils.findRequiredViewAsType(source, R.id.gift_viewpager, "field 'gift_viewpager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.txt_charge, "method 'onClick'");
    view2131296972 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    view2131296530 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GiftBottomDialogFragment target = this.target;
    // Because target is cleared on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_coin_amount = null;
    target.gift_viewpager = null;

    view2131296972.setOnClickListener(null);
    view2131296972 = null;
    view2131296530.setOnClickListener(null);
    view2131296530 = null;
  }
}
