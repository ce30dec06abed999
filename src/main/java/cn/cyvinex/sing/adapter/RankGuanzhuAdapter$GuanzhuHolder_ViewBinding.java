/*
 * Binds the avatar, follow button and name fields of a RankGuanzhuAdapter.GuanzhuHolder to views
 * by id, and clears them again in unbind. Each lookup fails if the id is absent or of the wrong
 * type, and unbind throws if it is called a second time.
 */
package cn.cyvinex.sing.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

import com.alnemex.library.view.RoundImageView;

public class RankGuanzhuAdapter$GuanzhuHolder_ViewBinding implements Unbinder {
  /**
   * Becomes null after the first unbind; the check on it blocks a second unbind.
   */
  private RankGuanzhuAdapter.GuanzhuHolder target;

  @UiThread
  public RankGuanzhuAdapter$GuanzhuHolder_ViewBinding(RankGuanzhuAdapter.GuanzhuHolder target,
      View source) {
    this.target = target;

    // Required lookups throw when the id is not found under source or the view has a different
    // class.
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", RoundImageView.class);
    target.txt_add = Utils.findRequiredViewAsType(source, R.id.txt_add, "field 'txt_add'", TextView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankGuanzhuAdapter.GuanzhuHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind call hits the exception above.
    this.target = null;

    target.iv_avatar = null;
    target.txt_add = null;
    target.txtName = null;
  }
}
