/*
 * Shows a row of dots, one per page or item, with one of them marked as selected. setCount adds or
 * removes plain child views until the row has that many, and gives each one a StateListDrawable
 * background that changes with the view's selected state. setCurrentIndex moves that selected
 * state from dot to dot. setPointWidth builds the layout params and the two rounded ShapeDrawables
 * that all dots share, so the color setters repaint every dot at once by changing one shared
 * paint. Drawables passed to setCustomPointDrawable replace the shape drawables for existing dots
 * and for dots added later.
 */
package com.alnemex.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.alnemex.library.R;
import com.alnemex.library.utils.DipUtils;

public final class PointLay extends LinearLayout {

    /**
     * Side length in pixels of each square dot; half of it also sets the corner radius and the
     * side margins.
     */
    private int width;
    private Drawable select_drawable;
    private Drawable unselect_drawable;
    /**
     * Rounded shape painted with the selected color; the same instance sits in every dot's state
     * list, so one paint change reaches all dots. drawable2 is its counterpart for the unselected
     * color.
     */
    private ShapeDrawable drawable1;
    private ShapeDrawable drawable2;
    private float[] outerR;
    private int selectedColor;
    private int unselectedColor;
    /**
     * One params object shared by all dots; it is replaced only when the width changes.
     */
    private LayoutParams params;
    private int count;
    /**
     * Kept even when it lies past the last child, so later calls check it against the child count
     * before use.
     */
    private int currentIndex;

    public PointLay(Context context) {
        super(context);
        init(null);
    }

    public PointLay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Attribute values win over defaults, and without attributes the same size and color defaults
     * apply, with 10 dp dots.
     */
    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.PointLay);
            width = t.getDimensionPixelSize(R.styleable.PointLay_size, DipUtils.getIntDip(10.0F));
            selectedColor = t.getColor(R.styleable.PointLay_selected_color, Color.parseColor("#dbdbdb"));
            unselectedColor = t.getColor(R.styleable.PointLay_unselected_color, Color.parseColor("#b6b6b6"));
            t.recycle();
        } else {
            width = DipUtils.getIntDip(10.0F);
            selectedColor = Color.parseColor("#dbdbdb");
            unselectedColor = Color.parseColor("#b6b6b6");
        }
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    }

    public void setPointWidth(int width) {
        // The first call always builds params, and later calls rebuild them only for a new width.
        // Example: width 10 gives 10x10 dots with a 5 px margin on each side, so neighbours sit 10
        // px apart, and a corner radius of 5 on every corner turns each square into a circle.
        if (this.params == null || this.width != width) {
            this.width = width;
            this.params = new LayoutParams(width, width);
            int margin = width / 2;
            this.params.setMargins(margin, 0, margin, 0);

            // Shape drawables are built or resized only while no custom drawables are set.
            if (this.select_drawable == null || this.unselect_drawable == null) {
                outerR = new float[]{margin, margin, margin, margin, margin, margin, margin, margin};
                if (drawable1 == null)
                    drawable1 = new ShapeDrawable();
                if (drawable2 == null)
                    drawable2 = new ShapeDrawable();
                RoundRectShape rr = new RoundRectShape(outerR, null, null);
                drawable1.setShape(rr);
                drawable2.setShape(rr);

                drawable1.getPaint().setColor(selectedColor);
                drawable2.getPaint().setColor(unselectedColor);
            }
        }
        // Runs even when nothing changed, and reapplies the shared params to every existing dot.
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setLayoutParams(params);
    }

    public void setCount(int count) {
        this.count = count;
        int length = getChildCount();
        // Returning here also skips the reset to index 0 and the visibility update.
        if (length == count)
            return;
        // Makes sure params and shape drawables exist before any dot is created.
        setPointWidth(width);
        // Removes from the end: with 5 dots and count 2, the views at 4, 3 and 2 are removed.
        if (length > count) {
            for (int i = length; i > count; i--)
                removeViewAt(i - 1);
        } else {
            for (int i = length; i < count; i++) {
                View view = new View(getContext());
                view.setLayoutParams(params);
                // Each dot gets its own StateListDrawable so its selected state is tracked
                // separately.
                view.setBackgroundDrawable(getDrawable());
                addView(view);
            }
        }
        // Any resize puts the selection back on the first dot.
        setCurrentIndex(0);
        // A single dot or none is hidden, but the row keeps its space in the layout.
        if (count < 2)
            setVisibility(INVISIBLE);
        else
            setVisibility(VISIBLE);
    }

    public int getCount() {
        return count;
    }

    public void setCurrentIndex(int index) {
        // Both checks skip indices beyond the current dots, for example an old index left over
        // after the row shrank.
        if (currentIndex < getChildCount())
            getChildAt(currentIndex).setSelected(false);
        if (index < getChildCount())
            getChildAt(index).setSelected(true);
        currentIndex = index;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        // Before setPointWidth has run there is no drawable yet, and the stored color is applied
        // when it is built.
        if (drawable1 != null)
            drawable1.getPaint().setColor(selectedColor);
        // Invalidation makes each dot redraw with the changed shared paint.
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).invalidate();
    }

    public void setUnselectedColor(int unselectedColor) {
        this.unselectedColor = unselectedColor;
        if (drawable2 != null)
            drawable2.getPaint().setColor(unselectedColor);
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).invalidate();
    }

    private Drawable getDrawable() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        if (select_drawable == null) {
            // The selected entry must come before the empty-state entry, because a
            // StateListDrawable uses the first matching state and the empty set matches every
            // state.
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, drawable1);
            stateListDrawable.addState(new int[]{}, drawable2);
        } else {
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, select_drawable);
            stateListDrawable.addState(new int[]{}, unselect_drawable);
        }
        return stateListDrawable;
    }

    /**
     * 自定义点
     * <p>
     * Note: 使用自定义点时setSelectedColor、setUnselectedColor无效,需要自己在切图里面设置
     *
     * @param select_drawable   选中点需要展示的背景,请传易于区分的背景
     * @param unselect_drawable 未选中点需要展示的背景,请传易于区分的背景
     */
    public void setCustomPointDrawable(int select_drawable, int unselect_drawable) {
        // Zero or negative values are not valid resource ids, so they are rejected before any
        // lookup.
        if (select_drawable <= 0 || unselect_drawable <= 0)
            throw new RuntimeException("select_drawable <= 0 || unselect_drawable <= 0 : select_drawable = " + select_drawable + "   unselect_drawable = " + unselect_drawable);

        Drawable drawable1 = getResources().getDrawable(select_drawable);
        if (drawable1 == null) throw new RuntimeException("select_drawable cannot getDrawable");
        Drawable drawable2 = getResources().getDrawable(unselect_drawable);
        if (drawable2 == null) throw new RuntimeException("unselect_drawable cannot getDrawable");
        setCustomPointDrawable(drawable1, drawable2);
    }

    /**
     * 自定义点
     * <p>
     * Note: 使用自定义点时setSelectedColor、setUnselectedColor无效,需要自己在切图里面设置
     *
     * @param select_drawable   选中点需要展示的背景,请传易于区分的背景
     * @param unselect_drawable 未选中点需要展示的背景,请传易于区分的背景
     */
    public void setCustomPointDrawable(Drawable select_drawable, Drawable unselect_drawable) {
        if (select_drawable == null || unselect_drawable == null)
            throw new RuntimeException("select_drawable == null || unselect_drawable == null : select_drawable = " + select_drawable + "   unselect_drawable = " + unselect_drawable);

        // Once these are set, setPointWidth no longer touches the shape drawables, and new dots
        // from setCount use these images too.
        this.select_drawable = select_drawable;
        this.unselect_drawable = unselect_drawable;
        // Existing dots get new backgrounds so the change shows at once.
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setBackgroundDrawable(getDrawable());
    }

}
