/*
 * ButterKnife binder for PhotoChoiceDialogFragment that sends clicks on the take-photo,
 * local-photo and cancel views to target.onClick through debouncing listeners; unbind detaches the
 * listeners and may run only once.
 */
package cn.cyvinex.sing.fragment.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

public class PhotoChoiceDialogFragment_ViewBinding implements Unbinder {
  private PhotoChoiceDialogFragment target;

  /**
   * Take-photo view, kept so that unbind can clear its listener.
   */
  private View view2131297031;

  /**
   * Local-photo view, kept so that unbind can clear its listener.
   */
  private View view2131296997;

  /**
   * Cancel view, kept so that unbind can clear its listener.
   */
  private View view2131296940;

  @UiThread
  public PhotoChoiceDialogFragment_ViewBinding(final PhotoChoiceDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup fails if the view is missing from the layout.
    view = Utils.findRequiredView(source, R.id.txt_take_photo, "method 'onClick'");
    view2131297031 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_local_photo, "method 'onClick'");
    view2131296997 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtCancel, "method 'onClick'");
    view2131296940 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Because target is cleared first, a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Listeners are removed so that the views no longer call into the fragment.
    view2131297031.setOnClickListener(null);
    view2131297031 = null;
    view2131296997.setOnClickListener(null);
    view2131296997 = null;
    view2131296940.setOnClickListener(null);
    view2131296940 = null;
  }
}
