/*
 * Connects a recharge-row holder to its name text, price text and iv_double image: the constructor
 * finds and casts each view in the row, and unbind clears them from the holder once.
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

public class ShopListAdapter$ChargeHolder_ViewBinding implements Unbinder {
    private ShopListAdapter.ChargeHolder target;

    @UiThread
    public ShopListAdapter$ChargeHolder_ViewBinding(ShopListAdapter.ChargeHolder target, View source) {
        this.target = target;

        // A missing id or a view of the wrong type makes the lookup throw, with the quoted text
        // naming the field.
        target.txt_name = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txt_name'", TextView.class);
        target.txt_charge = Utils.findRequiredViewAsType(source, R.id.txt_charge, "field 'txt_charge'", TextView.class);
        target.iv_double = Utils.findRequiredViewAsType(source, R.id.iv_double, "field 'iv_double'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShopListAdapter.ChargeHolder target = this.target;
        // Here target doubles as the bound flag, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txt_name = null;
        target.txt_charge = null;
        target.iv_double = null;
    }
}
