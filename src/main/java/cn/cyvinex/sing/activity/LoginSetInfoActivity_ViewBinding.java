/*
 * Binds LoginSetInfoActivity's views. The constructor finds five views in a root view and stores
 * them in the activity's fields. It also gives four of them a debouncing click listener that calls
 * the activity's onClick. unbind clears the fields and listeners again and may run only once.
 */
package cn.cyvinex.sing.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

import com.alnemex.library.view.RoundImageView;

public class LoginSetInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private LoginSetInfoActivity target;

  /**
   * The clicked views are kept only so that unbind can remove their listeners.
   */
  private View view2131296968;

  private View view2131297021;

  private View view2131297000;

  private View view2131296524;

  @UiThread
  public LoginSetInfoActivity_ViewBinding(LoginSetInfoActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run; a missing
    // id makes findRequiredView throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginSetInfoActivity_ViewBinding(final LoginSetInfoActivity target, View source) {
    this.target = target;

    View view;
    target.btn_title_left = Utils.findRequiredViewAsType(source, R.id.btn_title_left, "field 'btn_title_left'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.txt_sex, "field 'txt_sex' and method 'onClick'");
    target.txt_sex = Utils.castView(view, R.id.txt_sex, "field 'txt_sex'", TextView.class);
    view2131297021 = view;
    // DebouncingOnClickListener drops clicks that follow each other too quickly, and every click
    // it keeps goes to the single onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_birthday, "field 'txt_birthday' and method 'onClick'");
    target.txt_birthday = Utils.castView(view, R.id.txt_birthday, "field 'txt_birthday'", TextView.class);
    view2131296968 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.et_nickname = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'et_nickname'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'iv_avatar' and method 'onClick'");
    target.iv_avatar = Utils.castView(view, R.id.iv_avatar, "field 'iv_avatar'", RoundImageView.class);
    view2131296524 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The login text needs only a click listener, so no field is assigned for it.
    view = Utils.findRequiredView(source, R.id.txt_login, "method 'onClick'");
    view2131297000 = view;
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
    LoginSetInfoActivity target = this.target;
    // Throws if unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_title_left = null;
    target.txt_sex = null;
    target.txt_birthday = null;
    target.et_nickname = null;
    target.iv_avatar = null;

    // The listeners are removed so these views no longer reference the activity.
    view2131297021.setOnClickListener(null);
    view2131297021 = null;
    view2131296968.setOnClickListener(null);
    view2131296968 = null;
    view2131296524.setOnClickListener(null);
    view2131296524 = null;
    view2131297000.setOnClickListener(null);
    view2131297000 = null;
  }
}
