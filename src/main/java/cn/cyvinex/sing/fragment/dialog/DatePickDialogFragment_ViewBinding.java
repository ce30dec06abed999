/*
 * Connects DatePickDialogFragment's picker field and its two button clicks to views found under a
 * source view, and undoes this in unbind. Both buttons call the same target.onClick, which tells
 * them apart by view id.
 */
package cn.cyvinex.sing.fragment.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

import com.zyyoona7.picker.DatePickerView;

public class DatePickDialogFragment_ViewBinding implements Unbinder {
  private DatePickDialogFragment target;

  private View view7f0902ac;

  private View view7f0902bb;

  @UiThread
  public DatePickDialogFragment_ViewBinding(final DatePickDialogFragment target, View source) {
    this.target = target;

    View view;
    // The description string is what ButterKnife puts in its error when the view is not found
    // under source.
    target.dpv_default = Utils.findRequiredViewAsType(source, R.id.dpv_default, "field 'dpv_default'", DatePickerView.class);
    view = Utils.findRequiredView(source, R.id.txtCancel, "method 'onClick'");
    view7f0902ac = view;
    // DebouncingOnClickListener ignores a click that arrives right after another one, so a quick
    // double tap on OK posts a single event.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtOk, "method 'onClick'");
    view7f0902bb = view;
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
    DatePickDialogFragment target = this.target;
    // unbind works only once; a second call throws because target has already been cleared.
    // Removing the listeners and dropping the references leaves the views no longer holding the
    // fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dpv_default = null;

    view7f0902ac.setOnClickListener(null);
    view7f0902ac = null;
    view7f0902bb.setOnClickListener(null);
    view7f0902bb = null;
  }
}
