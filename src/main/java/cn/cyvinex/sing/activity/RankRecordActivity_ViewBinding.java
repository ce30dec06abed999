/*
 * Binds RankRecordActivity's load_more list and iv_avatar image to the views with those ids,
 * searched under the window's decor view by default, and clears both on unbind. Each lookup is
 * required and typed, so a missing or mismatched view fails with the field name. A second unbind
 * throws because target is cleared.
 */
package cn.cyvinex.sing.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

import com.alnemex.library.view.RoundImageView;
import com.alnemex.library.widget.refresh.LoadMoreSwipeRecyclerView;

public class RankRecordActivity_ViewBinding implements Unbinder {
  private RankRecordActivity target;

  @UiThread
  public RankRecordActivity_ViewBinding(RankRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RankRecordActivity_ViewBinding(RankRecordActivity target, View source) {
    this.target = target;

    target.load_more = Utils.findRequiredViewAsType(source, R.id.load_more, "field 'load_more'", LoadMoreSwipeRecyclerView.class);
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", RoundImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankRecordActivity target = this.target;
    // Guards against a second unbind, since target is nulled right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Both bound fields are set to null so the activity keeps no view references.
    target.load_more = null;
    target.iv_avatar = null;
  }
}
