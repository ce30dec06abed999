/*
 * Connects a MainRecommendFragment to its layout by finding the refresh_view list and the svg_view
 * animation view in the source view and storing them in the fragment's fields. unbind nulls both
 * and the binding's own target. Each lookup throws if the view is absent or has another type, and
 * calling unbind twice throws.
 */
package cn.cyvinex.sing.fragment.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

import com.alnemex.library.widget.refresh.LoadMoreSwipeRecyclerView;
import com.opensource.svgaplayer.SVGAImageView;

public class MainRecommendFragment_ViewBinding implements Unbinder {
  private MainRecommendFragment target;

  @UiThread
  public MainRecommendFragment_ViewBinding(MainRecommendFragment target, View source) {
    this.target = target;

    target.swipeRecyclerView = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'swipeRecyclerView'", LoadMoreSwipeRecyclerView.class);
    target.svg_view = Utils.findRequiredViewAsType(source, R.id.svg_view, "field 'svg_view'", SVGAImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainRecommendFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRecyclerView = null;
    target.svg_view = null;
  }
}
