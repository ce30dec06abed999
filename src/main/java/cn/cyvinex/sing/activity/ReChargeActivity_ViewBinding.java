/*
 * Connects ReChargeActivity to its layout in the ButterKnife style: the constructor finds the
 * required recycler_list view under the given root and stores it on the activity, and unbind
 * clears that field and the target.
 */
package cn.cyvinex.sing.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

import com.alnemex.library.widget.refresh.OverScrollRecyclerView;

public class ReChargeActivity_ViewBinding implements Unbinder {
    private ReChargeActivity target;
    @UiThread
    public  ReChargeActivity_ViewBinding(ReChargeActivity activity){
        // The window's decor view is used as the root, so the content view must already be set.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public ReChargeActivity_ViewBinding(ReChargeActivity target, View source){
        this.target = target;
        target.recycler_list = (OverScrollRecyclerView) Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'recycler_list'",OverScrollRecyclerView.class);
    }
    @Override
    @CallSuper
    public void unbind() {
        ReChargeActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.recycler_list = null;
        }
    }

}
