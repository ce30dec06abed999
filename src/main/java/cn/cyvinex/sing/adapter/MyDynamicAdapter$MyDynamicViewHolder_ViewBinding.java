/*
 * Binds the views of one dynamic-list item into a MyDynamicViewHolder, and unbind later clears
 * them. Each view is found by id in the inflated item and cast to its field type, failing at bind
 * time if it is missing or has another type. The quoted field name only feeds that error message.
 */
package cn.cyvinex.sing.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

import com.alnemex.library.view.RoundImageView;

public class MyDynamicAdapter$MyDynamicViewHolder_ViewBinding implements Unbinder {
  private MyDynamicAdapter.MyDynamicViewHolder target;

  @UiThread
  public MyDynamicAdapter$MyDynamicViewHolder_ViewBinding(MyDynamicAdapter.MyDynamicViewHolder target, View source) {
    this.target = target;

    // iv_cover is typed RoundImageView here, unlike the plain ImageView used for the composition
    // item.
    target.iv_cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", RoundImageView.class);
    target.tv_see = Utils.findRequiredViewAsType(source, R.id.tv_see, "field 'tv_see'", TextView.class);
    target.tv_song_name = Utils.findRequiredViewAsType(source, R.id.tv_song_name, "field 'tv_song_name'", TextView.class);
    // The field default_head is filled from the R.id.iv_user_head view; the id and the field name
    // differ, so renaming either one must keep this pairing.
    target.default_head = Utils.findRequiredViewAsType(source, R.id.iv_user_head, "field 'default_head'", RoundImageView.class);
    target.tv_nick_name = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tv_nick_name'", TextView.class);
    target.tv_praise_count = Utils.findRequiredViewAsType(source, R.id.tv_praise_count, "field 'tv_praise_count'", TextView.class);
    target.fl_audio_cover = Utils.findRequiredViewAsType(source, R.id.fl_audio_cover, "field 'fl_audio_cover'", FrameLayout.class);
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", RoundImageView.class);
    target.fl_cover = Utils.findRequiredViewAsType(source, R.id.fl_cover, "field 'fl_cover'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyDynamicAdapter.MyDynamicViewHolder target = this.target;
    // Unbinding twice throws because the first call nulls target. The first call also nulls every
    // view field, so the holder keeps no references to the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_cover = null;
    target.tv_see = null;
    target.tv_song_name = null;
    target.default_head = null;
    target.tv_nick_name = null;
    target.tv_praise_count = null;
    target.fl_audio_cover = null;
    target.iv_avatar = null;
    target.fl_cover = null;
  }
}
