/*
 * Connects LoginMainActivity's fields and click handler to its layout with ButterKnife. The
 * constructor looks up three views by id and puts them into the activity's fields, then attaches a
 * DebouncingOnClickListener to nine views, each passing the click to target.onClick. unbind undoes
 * all of this and must be called only once.
 */
package cn.cyvinex.sing.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

public class LoginMainActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind; its being null is how unbind detects a second
     * call.
     */
    private LoginMainActivity target;

    /**
     * These view references are kept only so that unbind can detach their listeners.
     */
    private View ivTermView;
    private View txtLoginView;
    private View ivLoginWifiView;
    private View ivLoginWxView;
    private View ivLoginQqView;
    private View ivLoginWbView;
    private View constraintParentView;
    private View txtTermView;
    private View txtPrivateTermView;

    @UiThread
    public LoginMainActivity_ViewBinding(LoginMainActivity target) {
        // Uses the window's decor view as the root, so any id in the activity's layout can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginMainActivity_ViewBinding(final LoginMainActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if an id is missing, so a layout without one of these views
        // fails at bind time rather than on a later click.
        target.edit_phone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'edit_phone'", AppCompatEditText.class);
        target.ll_bottom = Utils.findRequiredView(source, R.id.ll_bottom, "field 'll_bottom'");
        // iv_term is both a field and a click source, so one lookup serves the field cast and the
        // listener.
        view = Utils.findRequiredView(source, R.id.iv_term, "field 'iv_term' and method 'onClick'");
        target.iv_term = Utils.castView(view, R.id.iv_term, "field 'iv_term'", ImageView.class);
        ivTermView = view;
        // The debouncing listener drops clicks that come in quick succession, so one tap cannot
        // start a login twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_login, "method 'onClick'");
        txtLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_login_wifi, "method 'onClick'");
        ivLoginWifiView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_login_wx, "method 'onClick'");
        ivLoginWxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_login_qq, "method 'onClick'");
        ivLoginQqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_login_wb, "method 'onClick'");
        ivLoginWbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // The background view is bound only so that tapping outside the inputs reaches onClick and
        // dismisses the keyboard.
        view = Utils.findRequiredView(source, R.id.constraint_parent, "method 'onClick'");
        constraintParentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_term, "method 'onClick'");
        txtTermView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_private_term, "method 'onClick'");
        txtPrivateTermView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginMainActivity target = this.target;
        // Calling unbind a second time fails here, because target was cleared by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Target is cleared before any other step, so even a partly finished unbind is not
        // repeated.
        this.target = null;

        // Nulls the activity's view fields so the activity no longer holds references to them.
        target.edit_phone = null;
        target.ll_bottom = null;
        target.iv_term = null;

        // Each listener is removed before its reference is dropped, so none of these views still
        // holds a listener that refers to the activity.
        ivTermView.setOnClickListener(null);
        ivTermView = null;
        txtLoginView.setOnClickListener(null);
        txtLoginView = null;
        ivLoginWifiView.setOnClickListener(null);
        ivLoginWifiView = null;
        ivLoginWxView.setOnClickListener(null);
        ivLoginWxView = null;
        ivLoginQqView.setOnClickListener(null);
        ivLoginQqView = null;
        ivLoginWbView.setOnClickListener(null);
        ivLoginWbView = null;
        constraintParentView.setOnClickListener(null);
        constraintParentView = null;
        txtTermView.setOnClickListener(null);
        txtTermView = null;
        txtPrivateTermView.setOnClickListener(null);
        txtPrivateTermView = null;
    }
}
