/*
 * ButterKnife binding for SystemSettingActivity. The constructor looks up the cache-size TextView
 * and the six clickable rows in the given root view, and sends each row's clicks to
 * target.onClick. It keeps the row views so that unbind can detach their listeners. Binding needs
 * the layout already set, so that every id can be found.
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

public class SystemSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, where it doubles as the already-unbound flag.
   */
  private SystemSettingActivity target;

  /**
   * The row views are kept only so that unbind can remove their click listeners.
   */
  private View rlUserInfoView;
  private View rlCleanCacheView;
  private View rlUpdateVersionView;
  private View rlHelpView;
  private View rlAboutView;
  private View txtLoginOutView;

  @UiThread
  public SystemSettingActivity_ViewBinding(SystemSettingActivity target) {
    // Uses the window's decor view as the root, so the lookup covers the whole content the
    // activity has set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SystemSettingActivity_ViewBinding(final SystemSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the given field description, if the id is missing or
    // the view has another type.
    target.txt_cache_size = Utils.findRequiredViewAsType(source, R.id.txt_cache_size, "field 'txt_cache_size'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_user_info, "method 'onClick'");
    rlUserInfoView = view;
    // DebouncingOnClickListener drops rapid repeat clicks across bound views, so a double tap does
    // not open two dialogs or screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_clean_cache, "method 'onClick'");
    rlCleanCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_update_version, "method 'onClick'");
    rlUpdateVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_help, "method 'onClick'");
    rlHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_about, "method 'onClick'");
    rlAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_loginOut, "method 'onClick'");
    txtLoginOutView = view;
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
    SystemSettingActivity target = this.target;
    // A second call to unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view reference stops the activity from holding the view after unbinding.
    target.txt_cache_size = null;

    // Removing each listener breaks the anonymous listener's reference back to the activity.
    rlUserInfoView.setOnClickListener(null);
    rlUserInfoView = null;
    rlCleanCacheView.setOnClickListener(null);
    rlCleanCacheView = null;
    rlUpdateVersionView.setOnClickListener(null);
    rlUpdateVersionView = null;
    rlHelpView.setOnClickListener(null);
    rlHelpView = null;
    rlAboutView.setOnClickListener(null);
    rlAboutView = null;
    txtLoginOutView.setOnClickListener(null);
    txtLoginOutView = null;
  }
}
