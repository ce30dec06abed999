/*
 * Builds a bottom-anchored action sheet of text rows from items queued with add() or addItem(),
 * turning them into views inside a vertical LinearLayout the first time show() runs. The rows sit
 * under an optional header title, and when the dialog is cancelable a separate cancel row goes
 * last. A tap on an item row dismisses the dialog and reports the item's title and ids, with the
 * caller-set position, to the OnMenuItemSelectedListener. When the dialog is cancelable, the
 * cancel row, an outside touch or back reports onMenuDialogCancel instead. The setters for title,
 * text colour and gravity only take effect if called before the first show().
 */
package com.alnemex.library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnemex.library.R;
import com.alnemex.library.utils.DipUtils;

import java.util.ArrayList;
import java.util.List;

import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;

public class ContextMenuDialog extends Dialog implements DialogInterface.OnCancelListener, View.OnClickListener {
    private OnMenuItemSelectedListener onMenuItemSelectedListener;//监听器
    private LinearLayout.LayoutParams params;//相关参数
    private List<Item> items = new ArrayList<>();//内容
    private String title;//标题
    private int textGravity = Gravity.CENTER;//文字对齐方式
    private int textColor = Color.parseColor("#007aff"); //字体颜色
    private final int line_color = Color.parseColor("#b1b1b1"); //分割线颜色
    private final int padding = DipUtils.getIntDip(10);//padding
    private boolean cancelable;//点击空白是否可取消
    /**
     * Set by the caller and handed back unchanged as the last argument of
     * onMenuDialogItemSelected; it is not the index of the tapped row.
     */
    public int position;

    private LinearLayout layout;//布局
    private View view;

    public interface OnMenuItemSelectedListener {
        void onMenuDialogItemSelected(View view, CharSequence menuTitle, int groupId, int itemId, int position);

        void onMenuDialogCancel(View view);
    }

    /**
     * One menu row. A txtColor of 0 keeps the dialog's textColor, a gravity of 0 or less falls
     * back to textGravity, and isRed overrides both colours.
     */
    public static final class Item {
        public CharSequence title;
        public int iconResId;
        public int groupId;
        public int itemId;
        public int txtColor;
        public int gravity;
        public boolean isRed;

        public Item(int groupId, int itemId, CharSequence title) {
            this.groupId = groupId;
            this.itemId = itemId;
            this.title = title;
        }

        public Item(int groupId, int itemId, int txtColor, CharSequence title) {
            this.groupId = groupId;
            this.itemId = itemId;
            this.txtColor = txtColor;
            this.title = title;
        }
    }

    public ContextMenuDialog(View view, boolean cancelable, OnMenuItemSelectedListener menuItemSelectedListener) {
        super(view.getContext(), R.style.context_munu_dialog);
        this.onMenuItemSelectedListener = menuItemSelectedListener;
        this.cancelable = cancelable;
        this.view = view;
        // The view's context is cast to Activity, so the anchor view must live in an Activity;
        // that owner activity is the context for every row view.
        setOwnerActivity((Activity) (view.getContext()));
        init();
    }

    private void init() {
        layout = new LinearLayout(getContext());
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setPadding(padding, padding, padding, padding);
        layout.setOrientation(LinearLayout.VERTICAL);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // In landscape the sheet takes half the screen width, so 1920 px gives 960; in portrait
        // the window keeps its default width.
        if (getContext().getResources().getConfiguration().orientation == ORIENTATION_LANDSCAPE) {
            int width = DipUtils.getScreenWidth();
            lp.width = width >> 1;
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setContentView(layout);
        // The cancel listener is registered only when cancelable, so the listener hears nothing
        // about cancellation otherwise.
        if (cancelable) {
            setCanceledOnTouchOutside(true);
            setOnCancelListener(this);
        } else {
            setCancelable(false);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (onMenuItemSelectedListener != null) {
            onMenuItemSelectedListener.onMenuDialogCancel(view);
        }
    }

    public final void add(int groupId, int itemId, @ColorInt int txtColor, CharSequence title) {
        items.add(new Item(groupId, itemId, txtColor, title));
    }

    public final void add(int groupId, int itemId, CharSequence title) {
        items.add(new Item(groupId, itemId, title));
    }

    public final void add(int groupId, int itemId, CharSequence title, boolean isRed) {
        Item item = new Item(groupId, itemId, title);
        item.isRed = isRed;
        items.add(item);
    }

    public final void addItem(Item item) {
        items.add(item);
    }

    public void show() {
        int itemCount = items.size();
        // With no items the dialog is never shown.
        if (itemCount > 0) {
            // Rows are built only on the first show, so items, title, colour or gravity changed
            // afterwards do not reach the existing views.
            if (layout.getChildCount() == 0) {
                if (title != null && !title.isEmpty()) {
                    addTitleView();
                }
                for (int i = 0; i < itemCount; i++) {
                    addView(i, itemCount);
                }
                if (cancelable) {
                    addCancelView();
                }
            }
            super.show();
        }
    }

    private void addView(int i, int itemCount) {
        TextView textView = getTextView();
        // The tag is the row's index into items; onClick uses it to find the item, and untagged
        // views such as the cancel row count as cancel.
        textView.setTag(i);
        Item item = items.get(i);
        textView.setText(item.title);
        if (item.isRed) {
            textView.setTextColor(Color.RED);
        } else if (item.txtColor != 0) {
            textView.setTextColor(item.txtColor);
        }
        if (item.gravity > 0) {
            textView.setGravity(item.gravity);
        } else {
            textView.setGravity(textGravity);
        }
        if (item.iconResId > 0) {
            Drawable drawable = getContext().getResources().getDrawable(item.iconResId);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
            }
        }
        // A 1dp separator goes before every row except the first, and all separators share one
        // lazily created LayoutParams.
        if (i > 0) {
            View line = new View(getOwnerActivity());
            line.setBackgroundColor(line_color);
            if (params == null) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DipUtils.getIntDip(1));
            }
            line.setLayoutParams(params);
            layout.addView(line);
        }
        // The backgrounds give the group rounded ends: with 3 items, rows 0, 1 and 2 get top,
        // middle and bottom, while a lone item gets the single shape.
        if (itemCount == 1) {
            textView.setBackgroundResource(R.drawable.selector_button_single);
        } else if (i == 0) {
            textView.setBackgroundResource(R.drawable.selector_button_top);
        } else if (i == itemCount - 1) {
            textView.setBackgroundResource(R.drawable.selector_button_bottom);
        } else {
            textView.setBackgroundResource(R.drawable.selector_button_middle);
        }
        layout.addView(textView);
    }

    private void addTitleView() {
        TextView titleView = new TextView(getOwnerActivity());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(textGravity);
        titleView.setPadding(padding, padding, padding, padding);
        titleView.setText(title);
        layout.addView(titleView);
    }

    public void setTextColor(@ColorInt int textColor) {
        this.textColor = textColor;
    }

    /**
     * The cancel row has no tag, so a tap on it goes through cancel(); its top margin sets it
     * apart from the item group.
     */
    private void addCancelView() {
        TextView textView = getTextView();
        textView.setBackgroundResource(R.drawable.selector_button_single);
        textView.setGravity(Gravity.CENTER);
        textView.setText("取消");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = padding;
        textView.setLayoutParams(params);
        layout.addView(textView);
    }

    /**
     * Shared factory for item and cancel rows: 22sp text in the current textColor, with this
     * dialog as the click handler.
     */
    private TextView getTextView() {
        TextView textView = new TextView(getOwnerActivity());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        textView.setTextColor(textColor);
        textView.setPadding(padding, padding, padding, padding);
        textView.setOnClickListener(this);
        return textView;
    }

    @Override
    public void onClick(View v) {
        // Without a listener any tap simply cancels. Otherwise the dialog is dismissed before the
        // callback, which gets the item's title and ids plus position.
        if (onMenuItemSelectedListener == null || v.getTag() == null) {
            cancel();
        } else {
            dismiss();
            int index = (int) v.getTag();
            Item item = items.get(index);
            onMenuItemSelectedListener.onMenuDialogItemSelected(view, item.title, item.groupId, item.itemId, position);
        }
    }

    @Override
    public final void setTitle(CharSequence title) {
        // Stores the title only for the header row built in show(); the window title is not set,
        // and a null title throws on toString().
        this.title = title.toString();
    }

    public void setTextGravity(int textGravity) {
        this.textGravity = textGravity;
    }
}
