/*
 * Connects a SexChoiceDialogFragment to its layout: the constructor looks up the wheel and the two
 * text buttons under the given root view and stores them in the fragment's fields. Both buttons
 * get a debounced listener that forwards the clicked view to the fragment's onClick. unbind
 * reverses this and may run only once.
 */
package cn.cyvinex.sing.fragment.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

import com.zyyoona7.wheel.WheelView;

public class SexChoiceDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null here marks the bindings as already cleared.
   */
  private SexChoiceDialogFragment target;

  /**
   * The clicked views are kept here as well as in the fragment so unbind can detach their
   * listeners after clearing the fragment's fields.
   */
  private View txtCancelView;
  private View txtOkView;

  @UiThread
  public SexChoiceDialogFragment_ViewBinding(final SexChoiceDialogFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is absent from the layout, so every id bound here must
    // exist in the inflated view.
    target.wheelview = Utils.findRequiredViewAsType(source, R.id.wheelview, "field 'wheelview'", WheelView.class);
    view = Utils.findRequiredView(source, R.id.txtCancel, "field 'txtCancel' and method 'onClick'");
    target.txtCancel = Utils.castView(view, R.id.txtCancel, "field 'txtCancel'", TextView.class);
    txtCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtOk, "field 'txtOk' and method 'onClick'");
    target.txtOk = Utils.castView(view, R.id.txtOk, "field 'txtOk'", TextView.class);
    txtOkView = view;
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
    SexChoiceDialogFragment target = this.target;
    // A second call fails at this check because the first call nulls target before clearing
    // anything else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wheelview = null;
    target.txtCancel = null;
    target.txtOk = null;

    txtCancelView.setOnClickListener(null);
    txtCancelView = null;
    txtOkView.setOnClickListener(null);
    txtOkView = null;
  }
}
