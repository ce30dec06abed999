/*
 * Wires InputVerifyCodeActivity's three views to their ids and routes clicks on txt_status to the
 * activity's onClick through a debouncing listener. unbind reverses this by nulling the fields and
 * removing that listener. The constructors must run before the activity reads these fields. Each
 * binding can be unbound only once.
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

import com.jkb.vcedittext.VerificationCodeEditText;

public class InputVerifyCodeActivity_ViewBinding implements Unbinder {
  private InputVerifyCodeActivity target;

  /**
   * Kept so unbind can detach the click listener from the same view it was set on.
   */
  private View txtStatusClickListenerView;

  @UiThread
  public InputVerifyCodeActivity_ViewBinding(InputVerifyCodeActivity target) {
    // Uses the activity window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InputVerifyCodeActivity_ViewBinding(final InputVerifyCodeActivity target, View source) {
    this.target = target;

    target.verify_code_input = Utils.findRequiredViewAsType(source, R.id.verify_code_input, "field 'verify_code_input'", VerificationCodeEditText.class);
    target.txt_send_mobile = Utils.findRequiredViewAsType(source, R.id.txt_send_mobile, "field 'txt_send_mobile'", TextView.class);
    View view;
    // txt_status is fetched untyped first because the same view is needed both as the field and as
    // the click source; castView then checks that it is a TextView.
    view = Utils.findRequiredView(source, R.id.txt_status, "field 'txt_status' and method 'onClick'");
    target.txt_status = Utils.castView(view, R.id.txt_status, "field 'txt_status'", TextView.class);
    txtStatusClickListenerView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a quick double tap does not
    // trigger two code requests.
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
    InputVerifyCodeActivity target = this.target;
    // Throws on a second call because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.verify_code_input = null;
    target.txt_send_mobile = null;
    target.txt_status = null;

    // Removing the listener releases the anonymous class that holds the activity.
    txtStatusClickListenerView.setOnClickListener(null);
    txtStatusClickListenerView = null;
  }
}
