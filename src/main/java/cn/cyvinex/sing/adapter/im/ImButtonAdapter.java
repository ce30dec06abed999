/*
 * Builds the cells of a button grid, with each ImButton's name shown under its drawable in a
 * centered TextView.
 */
package cn.cyvinex.sing.adapter.im;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.cyvinex.sing.model.im.ImButton;

import com.alnemex.library.abs.AbsAdapter;
import com.alnemex.library.utils.DipUtils;

public class ImButtonAdapter extends AbsAdapter<ImButton> {
    /**
     * This one params object is shared by every cell the adapter creates.
     */
    private AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
    private int padding = DipUtils.getIntDip(5);

    private int textColor = Color.parseColor("#666666");

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // New cells get their fixed styling only once, and recycled views keep it, so each bind
        // only sets text and icon.
        if (convertView == null) {
            textView = new TextView(parent.getContext());
            textView.setTextColor(textColor);
            textView.setLayoutParams(params);
            textView.setPadding(0, DipUtils.getIntDip(10), 0, 0);
            textView.setCompoundDrawablePadding(padding);
            textView.setGravity(Gravity.CENTER);
        } else {
            textView = (TextView) convertView;
        }
        ImButton tmpButton = getItem(position);

        textView.setText(tmpButton.name);
        // The drawable sits above the text, sized by its own intrinsic bounds.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, tmpButton.drawable, null, null);
        return textView;
    }

    public void setViewHeight(int viewHeight){
    }
}
