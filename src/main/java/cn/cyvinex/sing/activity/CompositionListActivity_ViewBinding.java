/*
 * Binds CompositionListActivity's title and play-count text views from a source view, and clears
 * them in unbind, which can run only once.
 */
package cn.cyvinex.sing.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

public class CompositionListActivity_ViewBinding implements Unbinder {
  private CompositionListActivity target;

  @UiThread
  public CompositionListActivity_ViewBinding(CompositionListActivity target) {
    // This constructor looks the views up from the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CompositionListActivity_ViewBinding(CompositionListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or has the wrong type, so both fields are
    // never null once binding succeeds.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.tv_play_count = Utils.findRequiredViewAsType(source, R.id.tv_play_count, "field 'tv_play_count'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompositionListActivity target = this.target;
    // Calling unbind twice throws, because target is nulled below on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.tv_play_count = null;
  }
}
