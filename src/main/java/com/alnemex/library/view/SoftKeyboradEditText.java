package com.alnemex.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class SoftKeyboradEditText extends EditText {

    public SoftKeyboradEditText(Context context) {
        super(context);
    }

    public SoftKeyboradEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoftKeyboradEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private OnCancelSoftKeyboradImp onCancelSoftKeyboradImp;

    /**
     * Runs for every key event before the input method sees it, both down and up, not only Back.
     * Only the release of Back notifies the listener; all events are passed on as usual.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (onCancelSoftKeyboradImp != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP)
            onCancelSoftKeyboradImp.onCancelSoftKeyborad(this);
        return super.dispatchKeyEventPreIme(event);
    }

    public void setOnCancelSoftKeyboradImp(OnCancelSoftKeyboradImp onCancelSoftKeyboradImp) {
        this.onCancelSoftKeyboradImp = onCancelSoftKeyboradImp;
    }

    public interface OnCancelSoftKeyboradImp {
        void onCancelSoftKeyborad(View v);
    }

}
