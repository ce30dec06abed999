/*
 * Fills the twelve view fields of a TrendOnlyCompositionHolder from its item view and later
 * releases them. The constructor resolves each field by resource id, checks the class of the typed
 * fields, and fails immediately if the layout lacks a view. unbind drops the holder reference and
 * sets the same fields to null. Binding must come before unbind, and unbind may run only once.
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

public class MainFriendStatusAdapter$TrendOnlyCompositionHolder_ViewBinding implements Unbinder {
  /**
   * This is null once unbind has run.
   */
  private MainFriendStatusAdapter.TrendOnlyCompositionHolder target;

  @UiThread
  public MainFriendStatusAdapter$TrendOnlyCompositionHolder_ViewBinding(
      MainFriendStatusAdapter.TrendOnlyCompositionHolder target, View source) {
    this.target = target;

    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", RoundImageView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'txtTime'", TextView.class);
    target.txt_remark = Utils.findRequiredViewAsType(source, R.id.txt_remark, "field 'txt_remark'", TextView.class);
    target.txtSongName = Utils.findRequiredViewAsType(source, R.id.txtSongName, "field 'txtSongName'", TextView.class);
    target.iv_cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
    target.txtGift = Utils.findRequiredViewAsType(source, R.id.txtGift, "field 'txtGift'", TextView.class);
    target.txt_parise = Utils.findRequiredViewAsType(source, R.id.txt_parise, "field 'txt_parise'", TextView.class);
    target.txtComment = Utils.findRequiredViewAsType(source, R.id.txtComment, "field 'txtComment'", TextView.class);
    target.fl_cover = Utils.findRequiredViewAsType(source, R.id.fl_cover, "field 'fl_cover'", FrameLayout.class);
    target.iv_mv = Utils.findRequiredViewAsType(source, R.id.iv_mv, "field 'iv_mv'", ImageView.class);
    // The mask is bound as a plain View, so only its presence is checked, not its class. The
    // adapter uses it only to switch visibility.
    target.mask = Utils.findRequiredView(source, R.id.mask, "field 'mask'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFriendStatusAdapter.TrendOnlyCompositionHolder target = this.target;
    // A second unbind is rejected because the first one set target to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_avatar = null;
    target.txtName = null;
    target.txtTime = null;
    target.txt_remark = null;
    target.txtSongName = null;
    target.iv_cover = null;
    target.txtGift = null;
    target.txt_parise = null;
    target.txtComment = null;
    target.fl_cover = null;
    target.iv_mv = null;
    target.mask = null;
  }
}
