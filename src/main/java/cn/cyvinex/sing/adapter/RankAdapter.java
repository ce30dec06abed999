/*
 * Shows ranking entries as RecyclerView rows built from item_rank_layout. onCreateViewHolder
 * inflates a row and wraps it in a RankViewHolder, whose constructor has ButterKnife fill the view
 * fields. onBindViewHolder then copies one RankEntity into those fields: time, rank badge or
 * number, board name, composition, cover image and two formatted counters. Row clicks go to the
 * onItemClickListener from AbsRecyclerAdapter, if one is set.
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
import cn.cyvinex.sing.model.RankEntity;
import cn.cyvinex.sing.utils.StringUtils;

import com.alnemex.library.abs.AbsRecyclerAdapter;
import com.alnemex.library.manager.AsyncImageManager;
import com.alnemex.library.utils.DateUtil;
import com.alnemex.library.view.RoundImageView;

public class RankAdapter extends AbsRecyclerAdapter<RankEntity,RankAdapter.RankViewHolder> {
    @Override
    public RankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank_layout,parent,false);
        return new RankViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RankViewHolder holder, final int position) {
        // getItem comes from AbsRecyclerAdapter and returns the entity shown at this adapter
        // position.
        RankEntity rankEntity=getItem(position);
        holder.txtTime.setText(DateUtil.getChatTimeDetail(rankEntity.lastDate));
       // Visibility is reset on every bind because holders are recycled; a row last showing a
       // "No." text would otherwise keep it when it now needs a medal icon.
       holder.txt_rank_no.setVisibility(View.GONE);
        holder.iv_rank.setVisibility(View.VISIBLE);
        // Places 1 to 3 get a mipmap icon; for example maxValue 2 shows icon_rank2 and keeps the
        // text hidden.
        switch (rankEntity.maxValue){
            case 1:
                holder.iv_rank.setImageResource(R.mipmap.icon_rank1);
                break;
            case 2:
                holder.iv_rank.setImageResource(R.mipmap.icon_rank2);
                break;
            case 3:
                holder.iv_rank.setImageResource(R.mipmap.icon_rank3);
                break;
            // Any other value, including 0 or negatives, hides the icon and shows text instead,
            // e.g. maxValue 7 gives "No.7".
            default:
                holder.iv_rank.setVisibility(View.GONE);
                holder.txt_rank_no.setVisibility(View.VISIBLE);
                holder.txt_rank_no.setText("No."+rankEntity.maxValue);
                break;
        }
        // A non-empty city gives the city name followed by "榜"; an empty city falls back to
        // rankName. A null city would throw here.
        holder.tv_rank_name.setText(rankEntity.city.length()>0?rankEntity.city+"榜":rankEntity.rankName);
        holder.txt_composition.setText(rankEntity.compositionName);
        // The cover loads asynchronously into the round image view, with default_head used as the
        // placeholder.
        AsyncImageManager.downloadAsync(holder.iv_cover,rankEntity.frontCover,R.mipmap.default_head);
         // Both counters go through StringUtils.FormatNumber before display.
         holder.txt_record_count.setText(StringUtils.FormatNumber(rankEntity.listenCount));
        holder.txt_parise_count.setText(StringUtils.FormatNumber(rankEntity.collectedCount));
        // A new listener is set on each bind, replacing the one from the holder's previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(onItemClickListener!=null){
                   // Reports the position captured when this holder was bound, together with the
                   // holder itself.
                   onItemClickListener.onItemClick(holder,position);
               }
            }
        });
    }


    public static class  RankViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.iv_cover)
        RoundImageView iv_cover;
        @BindView(R.id.tv_rank_name)
        TextView tv_rank_name;
        @BindView(R.id.txt_composition)
        TextView txt_composition;
        @BindView(R.id.txt_record_count)
        TextView txt_record_count;
        @BindView(R.id.txt_parise_count)
        TextView txt_parise_count;
        @BindView(R.id.txtTime)
        TextView txtTime;
        @BindView(R.id.txt_rank_no)
        TextView txt_rank_no;
        @BindView(R.id.iv_rank)
        ImageView iv_rank;
        public RankViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the @BindView fields below through the matching _ViewBinding class.
            ButterKnife.bind(this,itemView);

        }
    }
}
