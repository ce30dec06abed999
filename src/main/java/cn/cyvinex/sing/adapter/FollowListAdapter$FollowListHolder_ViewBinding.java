/*
 * Wires the four views of a follow-list row into a FollowListHolder's fields and clears them
 * again. The constructor finds each view by id in the row and fails if one is absent or has
 * another type. unbind nulls the fields and may run once per binding.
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

public class FollowListAdapter$FollowListHolder_ViewBinding implements Unbinder {
  private FollowListAdapter.FollowListHolder target;

  @UiThread
  public FollowListAdapter$FollowListHolder_ViewBinding(FollowListAdapter.FollowListHolder target,
      View source) {
    this.target = target;

    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", RoundImageView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.txt_remark = Utils.findRequiredViewAsType(source, R.id.txt_remark, "field 'txt_remark'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowListAdapter.FollowListHolder target = this.target;
    // A null target means unbind already ran, so a repeated call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_avatar = null;
    target.txtName = null;
    target.txt_remark = null;
    target.tvStatus = null;
  }
}
