/*
 * Keeps one piece of state: whether the end compound-drawable slot (index 2) holds the clear icon.
 * updateClearButton puts the icon in that slot or takes it out. It runs once at construction,
 * after every text change and on every focus change. onTouchEvent treats a release near the end
 * edge as a clear tap only while the slot holds the icon. Clearing goes through setText(""), so
 * the text watcher then runs and removes the icon.
 */
package cn.cyvinex.sing.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Edit text with a clear button at its end, shown while it has focus and text. A tap on the button
 * empties the text and tells the listener.
 */
public class ClearableEditText extends AppCompatEditText {

    public interface OnTextClearedListener {
        void onTextCleared();
    }

    private Drawable mClearDrawable;
    private OnTextClearedListener onTextClearedListener;

    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The bounds must be set here because setCompoundDrawables draws each drawable with its
        // own bounds. The icon is a square the size of the text in pixels, so a 42px text size
        // gives a 42x42 icon.
        mClearDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) getTextSize();
        mClearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearButton();
            }
        });
        // Brings the end slot into line with the state at construction, before any text or focus
        // event has arrived.
        updateClearButton();
    }

    public void setOnTextClearedListener(OnTextClearedListener onTextClearedListener) {
        this.onTextClearedListener = onTextClearedListener;
    }

    private void updateClearButton() {
        Drawable[] drawables = getCompoundDrawables();
        // The slot is compared by identity, and setCompoundDrawables runs only when its content
        // really changes, so not on every keystroke. The start, top and bottom drawables are
        // passed back unchanged.
        Drawable end = isFocused() && length() > 0 ? mClearDrawable : null;
        if (drawables[2] != end) {
            setCompoundDrawables(drawables[0], drawables[1], end, drawables[3]);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearButton();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release is checked, so the down and move events still reach the base class.
        // Only x is tested against the end edge: with width 600, right padding 20 and a 42px icon,
        // any x of 558 or more clears.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == mClearDrawable
                && event.getX() >= getWidth() - getPaddingRight() - mClearDrawable.getBounds().width()) {
            setText("");
            if (onTextClearedListener != null) {
                onTextClearedListener.onTextCleared();
            }
            // Consuming the release keeps the base class from handling it as a normal tap.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
