/*
 * Connects a ShareBottomDialogFragment to its inflated layout. The constructor looks up ten
 * clickable ids under the root view and gives each a debounced listener that forwards the clicked
 * view to the fragment's onClick. Six of these views are also stored in the fragment's fields. The
 * four sharing entries (hall, WeChat, timeline, QQ) only get a listener and are kept in this
 * class, so unbind can detach their listeners. unbind clears the fields and listeners and may run
 * only once.
 */
package cn.cyvinex.sing.fragment.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

public class ShareBottomDialogFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to detect a repeated call.
   */
  private ShareBottomDialogFragment target;

  /**
   * Each clicked view is held here so unbind can remove its listener, whether or not the fragment
   * also has a field for it.
   */
  private View txtCompositionIsShareView;
  private View txtCompositionDeleteView;
  private View txtShareView;
  private View txtAlbumView;
  private View txtGiftRankView;
  private View txtJubaoView;
  private View txtShareHallView;
  private View txtWxView;
  private View txtCircleView;
  private View txtQqView;

  @UiThread
  public ShareBottomDialogFragment_ViewBinding(final ShareBottomDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // A missing id makes the lookup throw, naming the field and method in the error; the cast also
    // fails if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.txt_composition_is_share, "field 'txt_composition_is_share' and method 'onClick'");
    target.txt_composition_is_share = Utils.castView(view, R.id.txt_composition_is_share, "field 'txt_composition_is_share'", TextView.class);
    txtCompositionIsShareView = view;
    // Every listener forwards the clicked view to the fragment's onClick, which tells the actions
    // apart by view id. The debouncing base class drops repeated clicks that arrive before it
    // re-enables clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_composition_delete, "field 'txt_composition_delete' and method 'onClick'");
    target.txt_composition_delete = Utils.castView(view, R.id.txt_composition_delete, "field 'txt_composition_delete'", TextView.class);
    txtCompositionDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_share, "field 'txt_share' and method 'onClick'");
    target.txt_share = Utils.castView(view, R.id.txt_share, "field 'txt_share'", TextView.class);
    txtShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_album, "field 'txt_album' and method 'onClick'");
    target.txt_album = Utils.castView(view, R.id.txt_album, "field 'txt_album'", TextView.class);
    txtAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_gift_rank, "field 'txt_gift_rank' and method 'onClick'");
    target.txt_gift_rank = Utils.castView(view, R.id.txt_gift_rank, "field 'txt_gift_rank'", TextView.class);
    txtGiftRankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_jubao, "field 'txt_jubao' and method 'onClick'");
    target.txt_jubao = Utils.castView(view, R.id.txt_jubao, "field 'txt_jubao'", TextView.class);
    txtJubaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // No field is assigned for the four sharing ids, so the fragment reaches these views only
    // through the clicked view passed to onClick.
    view = Utils.findRequiredView(source, R.id.txt_share_hall, "method 'onClick'");
    txtShareHallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_wx, "method 'onClick'");
    txtWxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_circle, "method 'onClick'");
    txtCircleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_qq, "method 'onClick'");
    txtQqView = view;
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
    ShareBottomDialogFragment target = this.target;
    // target is nulled before anything else is cleared, so a second call always fails at this
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_composition_is_share = null;
    target.txt_composition_delete = null;
    target.txt_share = null;
    target.txt_album = null;
    target.txt_gift_rank = null;
    target.txt_jubao = null;

    // Removing each listener drops the inner class's reference to the fragment, so the views no
    // longer keep it reachable.
    txtCompositionIsShareView.setOnClickListener(null);
    txtCompositionIsShareView = null;
    txtCompositionDeleteView.setOnClickListener(null);
    txtCompositionDeleteView = null;
    txtShareView.setOnClickListener(null);
    txtShareView = null;
    txtAlbumView.setOnClickListener(null);
    txtAlbumView = null;
    txtGiftRankView.setOnClickListener(null);
    txtGiftRankView = null;
    txtJubaoView.setOnClickListener(null);
    txtJubaoView = null;
    txtShareHallView.setOnClickListener(null);
    txtShareHallView = null;
    txtWxView.setOnClickListener(null);
    txtWxView = null;
    txtCircleView.setOnClickListener(null);
    txtCircleView = null;
    txtQqView.setOnClickListener(null);
    txtQqView = null;
  }
}
