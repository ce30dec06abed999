// Working replacement for WheelPicker's OptionsPickerView: two linked wheels side by side, the
// second showing the list that belongs to the first wheel's selected item. Rows are spaced and
// drawn flat by NumberPicker, so line spacing and curve settings are taken and unused.
package com.zyyoona7.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Each change in the first wheel refills the second with linkageData at that position, or with an
 * empty list when the position lies past its end. The second wheel then goes back to position 0,
 * and setLinkageData and setOpt1SelectedPosition do the same.
 */
public class OptionsPickerView<T> extends LinearLayout {
    private final WheelView<T> opt1;
    private final WheelView<T> opt2;
    private List<List<T>> linkageData = new ArrayList<>();

    public OptionsPickerView(Context context) {
        this(context, null);
    }

    public OptionsPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        opt1 = new WheelView<>(context);
        opt2 = new WheelView<>(context);
        addView(opt1, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(opt2, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        opt1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showOpt2(newVal);
            }
        });
    }

    public void setLineSpacing(float lineSpacing, boolean isDp) {
    }

    public void setTextSize(float textSize, boolean isSp) {
        float px = TypedValue.applyDimension(isSp ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_PX,
                textSize, getResources().getDisplayMetrics());
        opt1.setTextSize(px);
        opt2.setTextSize(px);
    }

    public void setCurvedRefractRatio(float ratio) {
    }

    public void setLinkageData(List<T> opt1Data, List<List<T>> opt2Data) {
        linkageData = opt2Data;
        opt1.setData(opt1Data);
        showOpt2(opt1.getValue());
    }

    public void setOpt1SelectedPosition(int position) {
        opt1.setValue(position);
        showOpt2(opt1.getValue());
    }

    public void setOpt2SelectedPosition(int position) {
        opt2.setValue(position);
    }

    public int getOpt1SelectedPosition() {
        return opt1.getSelectedItemPosition();
    }

    public int getOpt2SelectedPosition() {
        return opt2.getSelectedItemPosition();
    }

    private void showOpt2(int opt1Position) {
        opt2.setData(opt1Position < linkageData.size() ? linkageData.get(opt1Position) : new ArrayList<T>());
        opt2.setValue(0);
    }
}
