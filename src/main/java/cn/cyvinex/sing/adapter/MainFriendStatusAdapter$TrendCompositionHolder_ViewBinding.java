/*
 * Fills the view fields of a TrendCompositionHolder from its item view and releases them again.
 * The constructor resolves each of the thirteen fields by resource id and class, and fails at once
 * if the layout lacks one. unbind drops the holder reference and sets every field to null, so the
 * holder no longer holds the views. The two calls must run in that order, and unbind works only
 * once.
 */
package cn.cyvinex.sing.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

import com.alnemex.library.view.RoundImageView;

public class MainFriendStatusAdapter$TrendCompositionHolder_ViewBinding implements Unbinder {
  /**
   * This is the holder being bound. It is null after unbind, which is how a repeated unbind is
   * detected.
   */
  private MainFriendStatusAdapter.TrendCompositionHolder target;

  @UiThread
  public MainFriendStatusAdapter$TrendCompositionHolder_ViewBinding(
      MainFriendStatusAdapter.TrendCompositionHolder target, View source) {
    this.target = target;

    // Each lookup checks that the id exists under source and that the view has the given class.
    // The quoted field name is used only in the failure message.
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", RoundImageView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'txtTime'", TextView.class);
    target.txt_remark = Utils.findRequiredViewAsType(source, R.id.txt_remark, "field 'txt_remark'", TextView.class);
    target.txt_tend_nickname = Utils.findRequiredViewAsType(source, R.id.txt_tend_nickname, "field 'txt_tend_nickname'", TextView.class);
    target.txt_tend_remark = Utils.findRequiredViewAsType(source, R.id.txt_tend_remark, "field 'txt_tend_remark'", TextView.class);
    target.txtSongName = Utils.findRequiredViewAsType(source, R.id.txtSongName, "field 'txtSongName'", TextView.class);
    target.iv_cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
    target.iv_mv = Utils.findRequiredViewAsType(source, R.id.iv_mv, "field 'iv_mv'", ImageView.class);
    target.txtGift = Utils.findRequiredViewAsType(source, R.id.txtGift, "field 'txtGift'", TextView.class);
    target.txt_parise = Utils.findRequiredViewAsType(source, R.id.txt_parise, "field 'txt_parise'", TextView.class);
    target.txtComment = Utils.findRequiredViewAsType(source, R.id.txtComment, "field 'txtComment'", TextView.class);
    target.fl_cover = Utils.findRequiredViewAsType(source, R.id.fl_cover, "field 'fl_cover'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFriendStatusAdapter.TrendCompositionHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the guard above trips on any later call.
    this.target = null;

    target.iv_avatar = null;
    target.txtName = null;
    target.txtTime = null;
    target.txt_remark = null;
    target.txt_tend_nickname = null;
    target.txt_tend_remark = null;
    target.txtSongName = null;
    target.iv_cover = null;
    target.iv_mv = null;
    target.txtGift = null;
    target.txt_parise = null;
    target.txtComment = null;
    target.fl_cover = null;
  }
}
