/*
 * Binds the views of one MainVideoAdapter.MainViewHolder. The constructor looks up each layout id
 * inside the inflated item view and assigns the view, with its type checked, to the matching
 * holder field. unbind() later sets those same fields back to null. The binder keeps the holder in
 * target until unbind() runs. An id missing from the layout, or a view of another class, makes the
 * lookup throw while the row is being created, so no field is left silently null.
 */
package cn.cyvinex.sing.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.widget.LoveHeartLayout;
import cn.cyvinex.sing.widget.MyVideoView2;
import cn.cyvinex.sing.widget.RewardGiftView;

import com.like.LikeButton;
import com.alnemex.library.view.RoundImageView;

public class MainVideoAdapter$MainViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binder fills. It is set to null by unbind(), which is how a second
   * unbind() call detects that the bindings are already cleared.
   */
  private MainVideoAdapter.MainViewHolder target;

  @UiThread
  public MainVideoAdapter$MainViewHolder_ViewBinding(MainVideoAdapter.MainViewHolder target,
      View source) {
    this.target = target;

    // The quoted description string only appears in the exception message when the id is absent or
    // the view has a different class. It does not affect which view is found.
    target.myVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'myVideoView'", MyVideoView2.class);
    target.rewardGiftView = Utils.findRequiredViewAsType(source, R.id.ll_gift_content, "field 'rewardGiftView'", RewardGiftView.class);
    target.like_button = Utils.findRequiredViewAsType(source, R.id.like_button, "field 'like_button'", LikeButton.class);
    target.tv_comment_count = Utils.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'tv_comment_count'", TextView.class);
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", RoundImageView.class);
    target.tv_like_count = Utils.findRequiredViewAsType(source, R.id.tv_like_count, "field 'tv_like_count'", TextView.class);
    target.txt_nickname = Utils.findRequiredViewAsType(source, R.id.txt_nickname, "field 'txt_nickname'", TextView.class);
    target.tv_remark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tv_remark'", TextView.class);
    target.iv_add_focus = Utils.findRequiredViewAsType(source, R.id.iv_add_focus, "field 'iv_add_focus'", ImageView.class);
    target.tv_gift_count = Utils.findRequiredViewAsType(source, R.id.tv_gift_count, "field 'tv_gift_count'", TextView.class);
    target.txt_menu = Utils.findRequiredViewAsType(source, R.id.txt_menu, "field 'txt_menu'", TextView.class);
    // ll_bottom_comment and rl_top_title are declared as plain View in the holder, so they use
    // findRequiredView with no type check or cast.
    target.ll_bottom_comment = Utils.findRequiredView(source, R.id.ll_bottom_comment, "field 'll_bottom_comment'");
    target.iv_click_emo = Utils.findRequiredViewAsType(source, R.id.iv_click_emo, "field 'iv_click_emo'", ImageView.class);
    target.txt_click_comment = Utils.findRequiredViewAsType(source, R.id.txt_click_comment, "field 'txt_click_comment'", TextView.class);
    target.love_heart_view = Utils.findRequiredViewAsType(source, R.id.love_heart_view, "field 'love_heart_view'", LoveHeartLayout.class);
    target.txtSongName = Utils.findRequiredViewAsType(source, R.id.txtSongName, "field 'txtSongName'", TextView.class);
    target.tv_record_count = Utils.findRequiredViewAsType(source, R.id.tv_record_count, "field 'tv_record_count'", TextView.class);
    target.rl_top_title = Utils.findRequiredView(source, R.id.rl_top_title, "field 'rl_top_title'");
    target.iv_play = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'iv_play'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainVideoAdapter.MainViewHolder target = this.target;
    // The holder is copied into a local before the field is cleared, so the views can still be
    // nulled after the binder has dropped its own reference. Calling unbind twice reaches this
    // throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is reset here, so the holder stops referring to the
    // views of its layout.
    target.myVideoView = null;
    target.rewardGiftView = null;
    target.like_button = null;
    target.tv_comment_count = null;
    target.iv_avatar = null;
    target.tv_like_count = null;
    target.txt_nickname = null;
    target.tv_remark = null;
    target.iv_add_focus = null;
    target.tv_gift_count = null;
    target.txt_menu = null;
    target.ll_bottom_comment = null;
    target.iv_click_emo = null;
    target.txt_click_comment = null;
    target.love_heart_view = null;
    target.txtSongName = null;
    target.tv_record_count = null;
    target.rl_top_title = null;
    target.iv_play = null;
  }
}
