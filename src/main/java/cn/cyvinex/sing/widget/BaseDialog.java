/*
 * Builds a two-button alert dialog with a title, a message and an optional custom content area.
 * The constructor inflates the layout, binds the views, hides the content area and sends both
 * button clicks to onClick. getDialog fills in the title and message, shows the bottom bar only if
 * some button text is given, configures both buttons and makes the dialog non-cancelable. A click
 * calls the stored listener with index 0 or 1, dismisses the dialog only while the content area is
 * hidden, and then hides the soft keyboard.
 */
package cn.cyvinex.sing.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cyvinex.sing.R;

import com.alnemex.library.utils.InputMethodUtil;

public class BaseDialog extends Dialog implements View.OnClickListener {

    @BindView(R.id.txt_dialog_main_title_text)
    TextView mHtvTitle;
    @BindView(R.id.txt_dialog_message_text)
    TextView mHtvMessage;
    @BindView(R.id.txt_standard_dialog_cancel)
    TextView mBtnButton1;
    @BindView(R.id.txt_standard_dialog_confirm)
    TextView mBtnButton2;
    @BindView(R.id.layout_bottom)
    LinearLayout mLayoutBottom;
    @BindView(R.id.layout_content)
    LinearLayout mlayoutContent;
    @BindView(R.id.divider)
    View divider;

    /**
     * The listener for button1, the cancel button. It may stay null, in which case a click only
     * dismisses the dialog and hides the keyboard.
     */
    private DialogInterface.OnClickListener mOnClickListener1;
    private DialogInterface.OnClickListener mOnClickListener2;
    /**
     * The dialog passed to button listeners. Only buttonIsExist assigns it, so listeners receive
     * null on a dialog whose buttons were set without that call.
     */
    BaseDialog mBaseDialog;

    public BaseDialog(Context context) {
        super(context, R.style.alert_dialog2);
        setContentView(R.layout.base_dialog_layout);
        ButterKnife.bind(this);
        initViews();
        initEvents();
        // The constructor defaults to cancelable, but getDialog overrides both flags to false.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

    }

    private void initViews() {
        mlayoutContent.setVisibility(View.GONE);
    }

    private void initEvents() {
        mBtnButton1.setOnClickListener(this);
        mBtnButton2.setOnClickListener(this);
    }

    /**
     * A null title or message hides its view. If both button texts are null, the bottom bar is
     * hidden and neither setButton method runs.
     */
    public static BaseDialog getDialog(Context context, CharSequence title, CharSequence message, CharSequence button1Text,
                                       DialogInterface.OnClickListener button1Listener, CharSequence button2Text,
                                       DialogInterface.OnClickListener button2Listener) {
        BaseDialog dlg = new BaseDialog(context);
        dlg.setTitle(title);
        dlg.setMessage(message);
        // Besides deciding whether the bar shows, this call records dlg as the instance handed to
        // button listeners.
        boolean isExist = dlg.buttonIsExist(button1Text, button1Listener, button2Text, button2Listener, dlg);
        if (isExist) {
            dlg.setButton1(button1Text, button1Listener);
            dlg.setButton2(button2Text, button2Listener);
        }

        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
        return dlg;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Only null hides the title. An empty string leaves it visible with empty text. This
        // override does not call Dialog.setTitle, so the window title is not changed.
        if (title != null) {
            mHtvTitle.setText(title);
        } else {
            mHtvTitle.setVisibility(View.GONE);
        }
    }

    public void setMessage(CharSequence message) {
        if (message != null) {
            mHtvMessage.setText(message);
        } else {
            mHtvMessage.setVisibility(View.GONE);
        }
    }

    public void showContentView(boolean isShow) {
        if (isShow) {
            mlayoutContent.setVisibility(View.VISIBLE);
        } else {
            mlayoutContent.setVisibility(View.GONE);
        }
    }

    /**
     * Any earlier content is removed first. A visible content area also stops the buttons from
     * dismissing the dialog.
     */
    public void showContentView(View view) {
        if (view != null) {
            mlayoutContent.setVisibility(View.VISIBLE);
            mlayoutContent.removeAllViews();
            mlayoutContent.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            mlayoutContent.setVisibility(View.GONE);
        }
    }

    public boolean buttonIsExist(CharSequence button1Text,
                                 DialogInterface.OnClickListener button1Listener, CharSequence button2Text,
                                 DialogInterface.OnClickListener button2Listener, BaseDialog dlg) {
        mBaseDialog = dlg;
        // The bar is hidden only when both texts are null. For example, a null button1Text with
        // "OK" as button2Text keeps the bar, and setButton1 then hides button1 and the divider.
        if (button1Text == null && button2Text == null) {
            mLayoutBottom.setVisibility(View.GONE);
            return false;
        } else {
            mLayoutBottom.setVisibility(View.VISIBLE);
            return true;
        }
    }

    /**
     * 设置按钮1
     */
    public void setButton1(CharSequence text, final DialogInterface.OnClickListener listener) {
        // Only null hides button1, so an empty string still shows an empty button. setButton2
        // instead treats an empty string like null.
        if (text != null) {
            mLayoutBottom.setVisibility(View.VISIBLE);
            mBtnButton1.setVisibility(View.VISIBLE);
            mBtnButton1.setText(text);
            mOnClickListener1 = listener;
        } else {
            // Hiding either button also hides the divider, and nothing in this class makes it
            // visible again.
            mBtnButton1.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * 设置按钮2
     */
    public void setButton2(CharSequence text, final DialogInterface.OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            mLayoutBottom.setVisibility(View.VISIBLE);
            mBtnButton2.setVisibility(View.VISIBLE);
            mBtnButton2.setText(text);
            mOnClickListener2 = listener;
        } else {
            mBtnButton2.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    public void setButton1Background(int resid) {
        mBtnButton1.setBackgroundResource(resid);
    }

    public void setButton1Background(Drawable background) {
        mBtnButton1.setBackground(background);
    }

    public void setButton2Background(int resid) {
        mBtnButton2.setBackgroundResource(resid);
    }

    public void setButton2Background(Drawable background) {
        mBtnButton2.setBackground(background);
    }

    @Override
    public void onClick(View v) {
        // The listener runs before the dismiss check. It receives index 0 for button1 and 1 for
        // button2.
        switch (v.getId()) {
            case R.id.txt_standard_dialog_cancel:
                if (mOnClickListener1 != null)
                    mOnClickListener1.onClick(mBaseDialog, 0);
                // While custom content is shown, the dialog stays open after a click and the
                // caller must dismiss it.
                if (mlayoutContent.getVisibility() == View.GONE) {
                    dismiss();
                }
                // The soft keyboard is hidden after every button click, whether or not the dialog
                // was dismissed.
                InputMethodUtil.hideInputMethod();
                break;
            case R.id.txt_standard_dialog_confirm:
                if (mOnClickListener2 != null)
                    mOnClickListener2.onClick(mBaseDialog, 1);
                if (mlayoutContent.getVisibility() == View.GONE) {
                    dismiss();
                }
                InputMethodUtil.hideInputMethod();
                break;
            default:
                break;
        }

    }

}
