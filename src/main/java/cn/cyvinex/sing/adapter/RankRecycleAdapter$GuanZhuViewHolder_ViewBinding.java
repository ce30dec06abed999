/*
 * Connects a recommendation-row holder to its views: the constructor finds txtChange and
 * recycler_guanzhu in the inflated row and stores them in the holder's fields, and unbind drops
 * those references again.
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

public class RankRecycleAdapter$GuanZhuViewHolder_ViewBinding implements Unbinder {
    private RankRecycleAdapter.GuanZhuViewHolder target;

    @UiThread
    public RankRecycleAdapter$GuanZhuViewHolder_ViewBinding(RankRecycleAdapter.GuanZhuViewHolder target, View source) {
        this.target = target;

        // The lookup throws if the row lacks the id or the view has another type; the quoted text
        // names the field in that error.
        target.txtChange = Utils.findRequiredViewAsType(source, R.id.txtChange, "field 'txtChange'", TextView.class);
        target.recycler_guanzhu = Utils.findRequiredViewAsType(source, R.id.recycler_guanzhu, "field 'recycler_guanzhu'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RankRecycleAdapter.GuanZhuViewHolder target = this.target;
        // Clearing target before the fields means a second unbind throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtChange = null;
        target.recycler_guanzhu = null;
    }
}
