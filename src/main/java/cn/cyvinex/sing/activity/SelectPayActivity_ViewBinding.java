/*
 * Binds SelectPayActivity's views and clicks in the ButterKnife style. The constructor fills the
 * activity's icon and price fields and gives each of the three clickable views a listener that
 * forwards to onClick. unbind undoes all of this. The clickable views are kept in fields so that
 * unbind can detach their listeners.
 */
package cn.cyvinex.sing.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

public class SelectPayActivity_ViewBinding implements Unbinder {
    private SelectPayActivity target;

    @UiThread
    public SelectPayActivity_ViewBinding(SelectPayActivity target) {
        // The window's decor view is used as the root, so setContentView must have run first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectPayActivity_ViewBinding(final SelectPayActivity target, View source) {
        this.target = target;
        target.iv_pay_wx = Utils.findRequiredViewAsType(source, R.id.iv_pay_wx, "field 'iv_pay_wx'", ImageView.class);
        target.iv_ali_pay = Utils.findRequiredViewAsType(source, R.id.iv_ali_pay, "field 'iv_ali_pay'", ImageView.class);
        target.txtRmb = Utils.findRequiredViewAsType(source, R.id.txtRmb, "field 'txtRmb'", TextView.class);

        // findRequiredView throws if the layout lacks this id, and the message names the method it
        // was meant for.
        llWxPayView = Utils.findRequiredView(source, R.id.ll_wx_pay, "method 'onClick'");
        // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
        // thread, which damps rapid double taps such as on the pay button.
        llWxPayView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        rlAlipayView = Utils.findRequiredView(source, R.id.rl_alipay, "method 'onClick'");
        rlAlipayView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        txtPayView = Utils.findRequiredView(source, R.id.txt_pay, "method 'onClick'");
        txtPayView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectPayActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so a second unbind call throws instead of running
        // twice.
        this.target = null;

        target.iv_pay_wx = null;
        target.iv_ali_pay = null;
        target.txtRmb = null;

        // The listeners are removed before the references are dropped, so the views no longer
        // point back to the activity.
        llWxPayView.setOnClickListener(null);
        llWxPayView = null;
        rlAlipayView.setOnClickListener(null);
        rlAlipayView = null;
        txtPayView.setOnClickListener(null);
        txtPayView = null;
    }

    private View llWxPayView;
    private View rlAlipayView;
    private View txtPayView;
}
