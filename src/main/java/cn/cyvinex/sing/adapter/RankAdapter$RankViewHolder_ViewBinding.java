/*
 * Binds the eight view fields of a RankAdapter.RankViewHolder to views inside one rank row and
 * later clears them. The constructor finds each field's view under the given source view by
 * resource id and checks its type; unbind then sets every field back to null. Construction must
 * come before unbind, and unbind can run only once per instance.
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

import com.alnemex.library.view.RoundImageView;

public class RankAdapter$RankViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled; set to null by unbind, which is how a second unbind is
   * detected.
   */
  private RankAdapter.RankViewHolder target;

  @UiThread
  public RankAdapter$RankViewHolder_ViewBinding(RankAdapter.RankViewHolder target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws if the id is missing under source or the view is not of
    // the given class, so a layout without any of these eight ids fails at construction.
    target.iv_cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", RoundImageView.class);
    target.tv_rank_name = Utils.findRequiredViewAsType(source, R.id.tv_rank_name, "field 'tv_rank_name'", TextView.class);
    target.txt_composition = Utils.findRequiredViewAsType(source, R.id.txt_composition, "field 'txt_composition'", TextView.class);
    target.txt_record_count = Utils.findRequiredViewAsType(source, R.id.txt_record_count, "field 'txt_record_count'", TextView.class);
    target.txt_parise_count = Utils.findRequiredViewAsType(source, R.id.txt_parise_count, "field 'txt_parise_count'", TextView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'txtTime'", TextView.class);
    target.txt_rank_no = Utils.findRequiredViewAsType(source, R.id.txt_rank_no, "field 'txt_rank_no'", TextView.class);
    target.iv_rank = Utils.findRequiredViewAsType(source, R.id.iv_rank, "field 'iv_rank'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankAdapter.RankViewHolder target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the holder is released even though the local copy is still used
    // below.
    this.target = null;

    target.iv_cover = null;
    target.tv_rank_name = null;
    target.txt_composition = null;
    target.txt_record_count = null;
    target.txt_parise_count = null;
    target.txtTime = null;
    target.txt_rank_no = null;
    target.iv_rank = null;
  }
}
