/*
 * Lists recharge options in a RecyclerView, one row per RechargeValueEntity showing its
 * description and a yuan-prefixed amount. Row taps are forwarded to the listener inherited from
 * AbsRecyclerAdapter.
 */
package cn.cyvinex.sing.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.model.RechargeValueEntity;

import com.alnemex.library.abs.AbsRecyclerAdapter;

public class ShopListAdapter extends AbsRecyclerAdapter<RechargeValueEntity, ShopListAdapter.ChargeHolder> {
    @Override
    public ChargeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attach set to false applies the parent's layout params
        // without adding the view, which RecyclerView does itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_list, parent, false);
        return new ChargeHolder(view);
    }

    @Override
    public void onBindViewHolder(final ChargeHolder holder, final int position) {
        RechargeValueEntity entity = getItem(position);
        holder.txt_name.setText(entity.description);
        holder.txt_charge.setText("¥" + entity.getRmbString());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored when no listener is set; the position passed is the one
                // captured when the row was bound.
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(holder, position);
            }
        });
    }

    public static class ChargeHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_name)
        TextView txt_name;
        @BindView(R.id.txt_charge)
        TextView txt_charge;
        @BindView(R.id.iv_double)
        ImageView iv_double;

        public ChargeHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
