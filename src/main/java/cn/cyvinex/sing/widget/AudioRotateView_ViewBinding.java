/*
 * Does the ButterKnife binding for AudioRotateView. It fills the five view fields by id, and
 * findRequiredViewAsType fails if any view is missing or of the wrong type. No click handlers are
 * wired. unbind nulls the same five fields and refuses to run twice.
 */
package cn.cyvinex.sing.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

public class AudioRotateView_ViewBinding implements Unbinder {
  private AudioRotateView target;

  @UiThread
  public AudioRotateView_ViewBinding(AudioRotateView target) {
    // The view itself is the root for the search, because AudioRotateView inflates
    // include_audio_play_cover into itself.
    this(target, target);
  }

  @UiThread
  public AudioRotateView_ViewBinding(AudioRotateView target, View source) {
    this.target = target;

    target.bg_blur_cover = Utils.findRequiredViewAsType(source, R.id.bg_blur_cover, "field 'bg_blur_cover'", ImageView.class);
    target.iv_head_rotate = Utils.findRequiredViewAsType(source, R.id.iv_head_rotate, "field 'iv_head_rotate'", ImageView.class);
    target.iv_sub_needle = Utils.findRequiredViewAsType(source, R.id.iv_sub_needle, "field 'iv_sub_needle'", ImageView.class);
    target.iv_anchor = Utils.findRequiredViewAsType(source, R.id.iv_anchor, "field 'iv_anchor'", ImageView.class);
    target.fl_cover = Utils.findRequiredViewAsType(source, R.id.fl_cover, "field 'fl_cover'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioRotateView target = this.target;
    // A second unbind throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the child views, so the target no longer holds them after
    // unbinding.
    target.bg_blur_cover = null;
    target.iv_head_rotate = null;
    target.iv_sub_needle = null;
    target.iv_anchor = null;
    target.fl_cover = null;
  }
}
