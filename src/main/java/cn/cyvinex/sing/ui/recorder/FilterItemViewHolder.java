package cn.cyvinex.sing.ui.recorder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvinex.sing.R;

/**
 * One row of the filter list (filter_item): the filter's thumbnail and name.
 */
public class FilterItemViewHolder extends RecyclerView.ViewHolder {
    ImageView mIcon;
    TextView mName;

    public FilterItemViewHolder(View itemView) {
        super(itemView);
        mIcon = itemView.findViewById(R.id.iv_filter_icon);
        mName = itemView.findViewById(R.id.tv_filter_name);
    }
}
