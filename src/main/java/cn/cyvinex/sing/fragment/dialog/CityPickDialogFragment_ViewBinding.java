/*
 * Connects CityPickDialogFragment to its inflated layout. The constructor looks up opv_city and
 * both buttons, failing with a message that names the field or method when a view is missing. It
 * routes each button's clicks through a debouncing listener to the fragment's onClick. unbind
 * reverses this by clearing the field and both listeners; because target is cleared first, a
 * second unbind throws IllegalStateException.
 */
package cn.cyvinex.sing.fragment.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

import com.zyyoona7.picker.OptionsPickerView;

public class CityPickDialogFragment_ViewBinding implements Unbinder {
  private CityPickDialogFragment target;

  /**
   * Kept so unbind can remove the click listener set on this button.
   */
  private View view7f0902ac;

  private View view7f0902bb;

  @UiThread
  public CityPickDialogFragment_ViewBinding(final CityPickDialogFragment target, View source) {
    this.target = target;

    View view;
    target.opv_city = Utils.findRequiredViewAsType(source, R.id.opv_city, "field 'opv_city'", OptionsPickerView.class);
    view = Utils.findRequiredView(source, R.id.txtCancel, "method 'onClick'");
    view7f0902ac = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtOk, "method 'onClick'");
    view7f0902bb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CityPickDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.opv_city = null;

    view7f0902ac.setOnClickListener(null);
    view7f0902ac = null;
    view7f0902bb.setOnClickListener(null);
    view7f0902bb = null;
  }
}
