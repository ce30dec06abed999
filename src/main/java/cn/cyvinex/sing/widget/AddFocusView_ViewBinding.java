/*
 * Does the ButterKnife binding for AddFocusView. The constructor assigns the RecyclerView field
 * and routes clicks on the change button to AddFocusView.onClick. unbind reverses both steps and
 * throws if it runs a second time.
 */
package cn.cyvinex.sing.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

public class AddFocusView_ViewBinding implements Unbinder {
  private AddFocusView target;

  /**
   * Kept only so that unbind can detach the click listener from the button.
   */
  private View txtChangeView;

  @UiThread
  public AddFocusView_ViewBinding(AddFocusView target) {
    // The view itself is the root for the search, because AddFocusView inflates its layout into
    // itself.
    this(target, target);
  }

  @UiThread
  public AddFocusView_ViewBinding(final AddFocusView target, View source) {
    this.target = target;

    View view;
    target.recycler_guanzhu = Utils.findRequiredViewAsType(source, R.id.recycler_guanzhu, "field 'recycler_guanzhu'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.txtChange, "method 'onClick'");
    txtChangeView = view;
    // The debouncing listener drops taps that follow too quickly after one already handled, so a
    // double tap does not start two fetches.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddFocusView target = this.target;
    // A second unbind fails here because target was cleared to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler_guanzhu = null;

    txtChangeView.setOnClickListener(null);
    txtChangeView = null;
  }
}
