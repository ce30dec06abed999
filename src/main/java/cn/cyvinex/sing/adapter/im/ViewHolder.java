/*
 * Base holder for the chat list, with a full bind and a partial bind that takes a payload.
 */
package cn.cyvinex.sing.adapter.im;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class ViewHolder<DATA> extends RecyclerView.ViewHolder
{
    public ViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBind(DATA data);
    public abstract void onBind(DATA data, Object payload);
}
