/*
 * Lists players ranked by gifts, using a separate top layout with a rank badge for the first three
 * positions. Each row shows avatar, nickname, formatted price and count, and the free gift's
 * image. Tapping the avatar opens PersonInfoActivity. The list's order is the ranking; nothing
 * here sorts it.
 */
package cn.cyvinex.sing.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.ZMApplication;
import cn.cyvinex.sing.activity.PersonInfoActivity;
import cn.cyvinex.sing.model.Player;
import cn.cyvinex.sing.model.SendGiftBean;
import cn.cyvinex.sing.utils.StringUtils;

import com.alnemex.library.abs.AbsRecyclerAdapter;
import com.alnemex.library.manager.AsyncImageManager;
import com.alnemex.library.view.RoundImageView;

/**
 * 礼物排行
 */

public class GiftRankAdapter extends AbsRecyclerAdapter<Player, GiftRankAdapter.GiftRankHolder> {
    /**
     * Read once when the adapter is created; may be null, in which case no gift image is loaded.
     */
    private SendGiftBean mFreeGift = ZMApplication.getFreeCommodityEntity();
    /**
     * getItemViewType assigns this to positions 0 to 2; TYPE_NORMAL covers the rest.
     */
    public static final int TYPE_TOP = 0;//排名前三
    public static final int TYPE_NORMAL = 1;

    @Override
    public GiftRankHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than the two constants returns null; getItemViewType produces only
        // those two.
        switch (viewType) {
            case TYPE_TOP:
                return new GiftRankHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gift_rank_top_item, parent, false));
            case TYPE_NORMAL:
                return new GiftRankHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gift_rank_item, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(GiftRankHolder holder, final int position) {
        final Player item = getItem(position);
        AsyncImageManager.downloadAsync(holder.iv_avatar, item.headImgPath, R.mipmap.default_head);
        holder.tv_nick_name.setText(item.nickName);
        holder.tv_receiver_coin.setText(StringUtils.FormatNumber(item.price));
        // Shown as × followed by the count formatted by StringUtils.FormatNumber, e.g. ×12.
        holder.tv_receiver_gift.setText(String.format("×%s", StringUtils.FormatNumber(item.count)));
        if (mFreeGift != null) {
            AsyncImageManager.downloadAsync(holder.iv_gift_img, mFreeGift.imageMin, R.mipmap.mg);
        }

        // iv_number is bound as optional, so only top rows touch it, and they rely on the top
        // layout containing that id. Positions 0, 1 and 2 get the first, second and third badge.
        if (getItemViewType(position) == TYPE_TOP) {
            holder.iv_number.setVisibility(View.VISIBLE);
            switch (position) {
                case 0:
                    holder.iv_number.setImageResource(R.mipmap.icon_number1);
                    break;
                case 1:
                    holder.iv_number.setImageResource(R.mipmap.icon_number2);
                    break;
                case 2:
                    holder.iv_number.setImageResource(R.mipmap.icon_number3);
                    break;
                default:
                    holder.iv_number.setVisibility(View.GONE);
                    break;
            }
        }

        holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item is captured at bind time, so the tap opens the player shown when the row
                // was last bound.
                if (item != null) {
                    Intent intent = new Intent(v.getContext(), PersonInfoActivity.class);
                    intent.putExtra("uid", item.uid);
                    intent.putExtra("userInfo",item.getUserInfo());
                    v.getContext().startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        if (position < 3) {
            return TYPE_TOP;
        }
        return TYPE_NORMAL;
    }

    public static class GiftRankHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_avatar)
        RoundImageView iv_avatar;
        @BindView(R.id.tv_nick_name)
        TextView tv_nick_name;
        @BindView(R.id.tv_receiver_coin)
        TextView tv_receiver_coin;
        @BindView(R.id.tv_receiver_gift)
        TextView tv_receiver_gift;
        @Nullable
        @BindView(R.id.iv_number)
        ImageView iv_number;
        @BindView(R.id.iv_gift_img)
        ImageView iv_gift_img;

        public GiftRankHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
