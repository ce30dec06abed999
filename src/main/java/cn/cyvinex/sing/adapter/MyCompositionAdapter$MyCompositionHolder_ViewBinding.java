/*
 * Wires the views of one composition list item into a MyCompositionHolder's fields, and unbind
 * later clears them. The constructor finds each view by id in the inflated item and casts it to
 * the field's type. It fails at bind time if a view is missing or has another type, and the quoted
 * field name only appears in that error message.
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

public class MyCompositionAdapter$MyCompositionHolder_ViewBinding implements Unbinder {
  private MyCompositionAdapter.MyCompositionHolder target;

  @UiThread
  public MyCompositionAdapter$MyCompositionHolder_ViewBinding(MyCompositionAdapter.MyCompositionHolder target,
      View source) {
    this.target = target;

    target.iv_cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
    target.txtSongName = Utils.findRequiredViewAsType(source, R.id.txtSongName, "field 'txtSongName'", TextView.class);
    target.txt_play_count = Utils.findRequiredViewAsType(source, R.id.txt_play_count, "field 'txt_play_count'", TextView.class);
    target.txt_parise_count = Utils.findRequiredViewAsType(source, R.id.txt_parise_count, "field 'txt_parise_count'", TextView.class);
    target.fl_audio_cover = Utils.findRequiredViewAsType(source, R.id.fl_audio_cover, "field 'fl_audio_cover'", FrameLayout.class);
    // The layout's iv_avatar view must be a RoundImageView, not just an ImageView, or the cast
    // here fails.
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", RoundImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCompositionAdapter.MyCompositionHolder target = this.target;
    // A second unbind call throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_cover = null;
    target.txtSongName = null;
    target.txt_play_count = null;
    target.txt_parise_count = null;
    target.fl_audio_cover = null;
    target.iv_avatar = null;
  }
}
