/*
 * Wires a GuanZhuViewHolder to its views: the constructor finds the change label and the nested
 * RecyclerView in the item view and stores them on the holder, and unbind later clears both.
 * Binding must come first, and unbind may run only once.
 */
package cn.cyvinex.sing.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

public class MainFriendStatusAdapter$GuanZhuViewHolder_ViewBinding implements Unbinder {
  private MainFriendStatusAdapter.GuanZhuViewHolder target;

  @UiThread
  public MainFriendStatusAdapter$GuanZhuViewHolder_ViewBinding(
      MainFriendStatusAdapter.GuanZhuViewHolder target, View source) {
    this.target = target;

    target.txtChange = Utils.findRequiredViewAsType(source, R.id.txtChange, "field 'txtChange'", TextView.class);
    target.recycler_guanzhu = Utils.findRequiredViewAsType(source, R.id.recycler_guanzhu, "field 'recycler_guanzhu'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFriendStatusAdapter.GuanZhuViewHolder target = this.target;
    // A second unbind fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtChange = null;
    target.recycler_guanzhu = null;
  }
}
