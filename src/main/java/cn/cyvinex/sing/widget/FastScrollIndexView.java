/*
 * Builds a strip of letter TextViews, vertical or horizontal, that lets the user jump through an
 * index by tapping, focusing or dragging. Children are built lazily in onPreDraw from
 * currentTexts, so construction and setCurrentTexts only register the listener and the rebuild
 * happens before the next draw. Touches reach onTouchEvent through onInterceptTouchEvent and are
 * mapped to a child slot by their share of the padded axis. handleTouchMove then shows a large
 * prompt TextView placed in the Activity's decor view, moves the single selected child and reports
 * the letter with its position in indexes.
 */
package cn.cyvinex.sing.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.utils.LogUtil;

import com.alnemex.library.utils.DipUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 给索引列表添加点击事件，<br/>设置上下焦点<br/>添加滑动事件，并显示滑动的字符
 */

public final class FastScrollIndexView extends LinearLayout implements
        View.OnClickListener, ViewTreeObserver.OnPreDrawListener,
        View.OnFocusChangeListener {
    private static final String TAG = FastScrollIndexView.class.getSimpleName();
    /**
     * Default alphabet of 28 entries; the touch math splits the axis into currentTexts.length
     * equal slots.
     */
    private static final String[] allTexts = new String[]{"#", "&", "A", "B", "C", "D", "E", "F", "G", "H",
                "I", "J", "K", "L", "M", "N", "O", "P", "Q",
                "R", "S", "T", "U", "V", "W", "X", "Y", "Z"
        };
    private String[] currentTexts = allTexts;

    /**
     * Letters that have targets. Callbacks fire only for texts contained here, with their position
     * in this list, which can differ from the child position; while null no index callback fires.
     */
    private List<String> indexes;

    public FastScrollIndexView(Context context) {
        super(context);
        init(null);
    }

    public FastScrollIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * The one child shown as selected; it is cleared before another child is selected.
     */
    private View lastClickedView;
    /**
     * Created in onAttachedToWindow; touch handling uses it directly, so it relies on the view
     * being attached.
     */
    private TextView txtPrompt;
    private ColorStateList textColorList;
    private LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, 0, 1.0f);

    private void init(AttributeSet attrs) {
        // Zero size with weight 1 on the orientation axis gives every child an equal share; the
        // LinearLayout constructor has already read the orientation from attrs.
        params = new LinearLayout.LayoutParams(0, 0, 1.0f);
        if (getOrientation() == VERTICAL) {
            params.width = LayoutParams.MATCH_PARENT;
        } else {
            params.height = LayoutParams.MATCH_PARENT;
        }

        if (attrs != null) {
            // Index 1 is the text color list, 2 the pixel text size (0 falls back to 10sp), 0 the
            // background resource for every item.
            TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.FastScrollIndexView);
            textColorList = styledAttributes.getColorStateList(1);
            textSize = styledAttributes.getDimensionPixelSize(2, 0);
            itemSelector = styledAttributes.getResourceId(0, 0);
            styledAttributes.recycle();
        }
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    public boolean onPreDraw() {
        // Removed first so the rebuild runs once per registration; returning false cancels this
        // frame's drawing, leaving the new children to be drawn in a later frame.
        getViewTreeObserver().removeOnPreDrawListener(this);
        initViews();
        return false;
    }

    private void initViews() {
        removeAllViews();
        for (String text : currentTexts) {
            TextView txt = createTextView();
            txt.setText(text);
            addView(txt);
        }
        // currentTexts must hold at least one text, since getChildAt(0) is used without a check.
        lastClickedView = getChildAt(0);
        lastClickedView.setSelected(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A fresh prompt is made on each attach and removed on detach, tying the overlay to this
        // view's window.
        txtPrompt = new TextView(getContext());
        txtPrompt.setVisibility(GONE);
        txtPrompt.setGravity(Gravity.CENTER);
        txtPrompt.setSingleLine();
        txtPrompt.getPaint().setFakeBoldText(true);
        txtPrompt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
        txtPrompt.setTextColor(Color.WHITE);
        txtPrompt.setBackgroundResource(R.drawable.round_black_transparent);

        int dip = DipUtils.getIntDip(120);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dip, dip);
        // Vertical strips center the prompt on screen; horizontal ones center it vertically and
        // setPromptViewLocation adds the left margin.
        if (getOrientation() == VERTICAL) {
            params.gravity = Gravity.CENTER;
        } else {
            params.gravity = Gravity.CENTER_VERTICAL;
        }
        txtPrompt.setLayoutParams(params);
        // The context must be an Activity, otherwise this cast throws.
        ViewGroup v = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        v.addView(txtPrompt);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ViewGroup v = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        v.removeView(txtPrompt);
    }

    @Override
    public void setNextFocusUpId(int nextFocusUpId) {
        super.setNextFocusUpId(nextFocusUpId);
        // Pushes the id to existing children; children built later copy it in createTextView.
        for (int i = 0, n = getChildCount(); i < n; i++) {
            getChildAt(i).setNextFocusUpId(nextFocusUpId);
        }
    }

    private int itemSelector;

    private TextView createTextView() {
        // All children share one params instance and send focus changes and clicks back to this
        // view; the styled color list wins over the default gray.
        TextView txt = new TextView(getContext());
        txt.setFocusable(true);
        if (textColorList != null) {
            txt.setTextColor(textColorList);
        }else{
            txt.setTextColor(textColor);
        }
        txt.setLayoutParams(params);
        txt.setSingleLine();
        txt.setGravity(Gravity.CENTER);
        txt.setBackgroundResource(itemSelector);
        txt.setNextFocusDownId(getNextFocusDownId());
        txt.setNextFocusUpId(getNextFocusUpId());
        txt.setNextFocusForwardId(getNextFocusForwardId());
        txt.setOnFocusChangeListener(this);
        txt.setOnClickListener(this);

        if (textSize > 0) {
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        } else {
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }
        return txt;
    }

    private int textSize;
    private int textColor = Color.parseColor("#6d6d6d");


    private OnIndexFocusChangedListener onIndexFocusChangedListener;
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (onIndexFocusChangedListener != null) {
            onIndexFocusChangedListener.onIndexFocusChanged(v, hasFocus);

        }
    }

    private OnIndexPressedListener onIndexPressedListener;

    @Override
    public void onClick(View v) {
        String text = ((TextView) v).getText().toString();
        // Reports only texts present in indexes, but the selection moves even for a text without a
        // target.
        if (onIndexPressedListener != null && indexes != null && indexes.contains(text)) {
            onIndexPressedListener.onIndexPressed(text, indexes.indexOf(text));
        }
        if (lastClickedView != null) {
            lastClickedView.setSelected(false);
        }
        v.setSelected(true);
        lastClickedView = v;
    }


    public void setIndexes(List<String> indexes) {
        this.indexes = indexes;
    }

    public void setAllIndexes() {
        // A fresh list copied from currentTexts, so every shown letter becomes a target at its own
        // slot.
        indexes = new ArrayList<>();
        for (String index : currentTexts) {
            indexes.add(index);
        }

    }

    public List<String> getIndexes() {
        return this.indexes;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // LinearLayout normally does not intercept, so each event is also fed to onTouchEvent
        // while the children still receive it; dragging over the focusable children still drives
        // the index.
        boolean onInterceptTouchEvent = super.onInterceptTouchEvent(ev);
        if (!onInterceptTouchEvent) {
            onTouchEvent(ev);
        }
        return onInterceptTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.e(TAG, "onTouchEvent: DOWN");
                setPressed(true);
                // Pressed state is passed to the children too, so their selectors reflect the
                // gesture.
                dispatchSetPressed(true);

                // 高亮
                if (onIndexPressedListener != null) {
                    onIndexPressedListener.onIndexPressedStart();
                }

                if (getOrientation() == VERTICAL) {
                    final float y = event.getY();
                    LogUtil.e(TAG, "onTouchEvent: vertical y:" + y);
                    if (y <= getPaddingTop() || y >= getHeight() - getPaddingBottom()) {
                        LogUtil.e(TAG, "onTouchEvent: in A");
                        break;
                    }
                    // Example: height 560, no padding, 28 texts, y 100 gives 100 * 28 / 560 = 5,
                    // the entry "D". Touches on or past the padding edges were skipped above, so
                    // the slot is never negative.
                    handleTouchMove((int) ((y - getPaddingTop()) * currentTexts.length / (getHeight() - getPaddingTop() - getPaddingBottom())));
                } else {
                    final float x = event.getX();
                    if (x <= getPaddingLeft() || x >= getWidth() - getPaddingRight()) {
                        LogUtil.e(TAG, "onTouchEvent: in B");
                        break;
                    }
                    handleTouchMove((int) ((x - getPaddingLeft()) * currentTexts.length / (getWidth() - getPaddingLeft() - getPaddingRight())));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                LogUtil.e(TAG, "onTouchEvent: UP_CANCEL");
                // 取消高亮
                setPressed(false);
                dispatchSetPressed(false);

                // Hidden only if a move showed it, so a tap outside the slots leaves it untouched.
                if (txtPrompt.getVisibility() == VISIBLE) {
                    txtPrompt.setVisibility(GONE);
                    LogUtil.e(TAG, "onTouchEvent: hide");
                    MyAnimationUtil.hide(txtPrompt);
                }

                if (onIndexPressedListener != null) {
                    onIndexPressedListener.onIndexPressedEnd();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Same mapping as ACTION_DOWN, repeated for every move event.
                if (getOrientation() == VERTICAL) {
                    final float y = event.getY();
                    LogUtil.e(TAG, "onTouchEvent: vertical y:" + y);
                    if (y <= getPaddingTop() || y >= getHeight() - getPaddingBottom()) {
                        LogUtil.e(TAG, "onTouchEvent: in A");
                        break;
                    }
                    handleTouchMove((int) ((y - getPaddingTop()) * currentTexts.length / (getHeight() - getPaddingTop() - getPaddingBottom())));
                } else {
                    final float x = event.getX();
                    if (x <= getPaddingLeft() || x >= getWidth() - getPaddingRight()) {
                        LogUtil.e(TAG, "onTouchEvent: in B");
                        break;
                    }
                    handleTouchMove((int) ((x - getPaddingLeft()) * currentTexts.length / (getWidth() - getPaddingLeft() - getPaddingRight())));
                }
                break;
        }
        // Always consumes the event so the rest of the gesture keeps arriving here.
        return true;
    }


    public void handleTouchMove(final int position) {
        LogUtil.e(TAG, "handleTouchMove: ");
        // Upper guard for slots computed from currentTexts.length; larger positions are dropped.
        if (position < currentTexts.length) {
            final String text = currentTexts[position];
            // Shown and placed once per gesture; later moves only change its text.
            if (txtPrompt.getVisibility() == GONE) {
                txtPrompt.setVisibility(VISIBLE);
                MyAnimationUtil.show(txtPrompt);
                setPromptViewLocation();
            }
            txtPrompt.setText(text);
            if (onIndexPressedListener != null && indexes != null && indexes.contains(text)) {
                onIndexPressedListener.onIndexPressed(text, indexes.indexOf(text));
            }

            View itemView = getChildAt(position);
            // Selection changes only when the slot changes, while the listener above is called
            // again on every move.
            if (itemView != null && lastClickedView != itemView) {
                if (lastClickedView != null) {
                    lastClickedView.setSelected(false);
                }
                itemView.setSelected(true);
                lastClickedView = itemView;
            }
        }
    }

    /**
     * 设置提示消息的位置
     */
    private void setPromptViewLocation() {
        if (getOrientation() == HORIZONTAL) {
            int[] location = new int[2];
            getLocationInWindow(location);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) txtPrompt.getLayoutParams();
            // The subtraction binds before the shift. Example: strip width 600, prompt width 360,
            // strip left at 40 gives (240 >> 1) + 40 = 160, centering the prompt over the strip.
            layoutParams.leftMargin = (getWidth() - layoutParams.width >> 1) + location[0];
            txtPrompt.requestLayout();
        }
    }


    public interface OnIndexFocusChangedListener {
        void onIndexFocusChanged(View v, boolean hasFocus);
    }


    /**
     * onIndexPressedStart fires on every ACTION_DOWN, onIndexPressed for reported letters from
     * drags and clicks, and onIndexPressedEnd on UP or CANCEL.
     */
    public interface OnIndexPressedListener {
        void onIndexPressed(String item, int position);

        void onIndexPressedStart();

        void onIndexPressedEnd();
    }

    public void setOnIndexPressedListener(OnIndexPressedListener onIndexPressedListener) {
        this.onIndexPressedListener = onIndexPressedListener;
    }

    public void setOnIndexFocusChangedListener(OnIndexFocusChangedListener listener) {
        this.onIndexFocusChangedListener = listener;
    }

    public String[] getCurrentTexts() {
        return currentTexts;
    }

    public void setCurrentTexts(String[] currentTexts) {
        // Resets indexes to all texts, dropping any list from setIndexes, and defers the rebuild
        // to the next pre-draw.
        this.currentTexts = currentTexts;
        setAllIndexes();
        getViewTreeObserver().addOnPreDrawListener(this);
    }
}
