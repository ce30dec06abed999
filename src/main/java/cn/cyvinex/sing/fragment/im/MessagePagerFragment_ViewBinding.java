/*
 * Finds the fragment's pager, tab layout and add-group icon in the inflated view by ID and assigns
 * them to its fields; unbind clears those fields again.
 */
package cn.cyvinex.sing.fragment.im;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.widget.CustomScrollViewPager;

public class MessagePagerFragment_ViewBinding implements Unbinder {
    private MessagePagerFragment target;

    @UiThread
    public MessagePagerFragment_ViewBinding(MessagePagerFragment target, View source) {
        this.target = target;
        // Each lookup fails with the quoted field description if the view is missing or has the
        // wrong type.
        target.messageScrollViewPager = Utils.findRequiredViewAsType(source, R.id.message_vp, "field 'messageScrollViewPager'", CustomScrollViewPager.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
        target.iv_add_group = Utils.findRequiredViewAsType(source, R.id.iv_add_group, "field 'iv_add_group'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MessagePagerFragment target = this.target;
        // Because target is cleared on the next line, a second unbind call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Nulling the fields stops the fragment from holding views after they are unbound.
        target.messageScrollViewPager = null;
        target.mTabLayout = null;
        target.iv_add_group = null;
    }
}
