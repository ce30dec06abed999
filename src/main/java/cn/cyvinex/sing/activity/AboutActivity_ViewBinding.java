/*
 * Binds AboutActivity's views. It fills txt_version, and sends debounced clicks on the terms view
 * to onClick. unbind clears these and can run only once.
 */
package cn.cyvinex.sing.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View txtTermView;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // With no source view given, views are looked up from the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    target.txt_version = Utils.findRequiredViewAsType(source, R.id.txt_version, "field 'txt_version'", TextView.class);
    View view;
    // The terms view is kept in a field so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.txt_term, "method 'onClick'");
    txtTermView = view;
    // The debouncing listener drops repeat taps that come right after one that was handled, so one
    // tap opens one page.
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
    AboutActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_version = null;

    txtTermView.setOnClickListener(null);
    txtTermView = null;
  }
}
