/*
 * Shows a page of gift tiles, each a quarter of the screen wide. On the first page (index 0), a
 * free gift from ZMApplication sits at position 0 ahead of the list, with its remaining count kept
 * in Constants.zanNumber. getItemCount and getItem shift positions by one to make room for it. The
 * constructor starts a count request; when it finishes, it stores the count and refreshes position
 * 0. Clicks reach the inherited onItemClickListener with the position captured at bind time.
 */
package cn.cyvinex.sing.adapter;

import android.content.Context;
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
import cn.cyvinex.sing.ZMApplication;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.model.SendGiftBean;
import cn.cyvinex.sing.task.composition.GetKissCountTask;
import cn.cyvinex.sing.widget.ContinueSendGiftView;

import com.alnemex.library.abs.AbsRecyclerAdapter;
import com.alnemex.library.listener.OnTaskCompleteListener;
import com.alnemex.library.manager.AsyncImageManager;
import com.alnemex.library.utils.DipUtils;

/**
 * 礼物
 */

public class GiftRecyclerAdapter extends AbsRecyclerAdapter<SendGiftBean, GiftRecyclerAdapter.GiftHolder> {
    private SendGiftBean mFreeGift;

    /**
     * True for index 0. It turns on the extra free slot in counting, lookup and binding.
     */
    private boolean isFirstPage;

    public GiftRecyclerAdapter(Context context, int index) {
        isFirstPage = index == 0;
        mFreeGift = ZMApplication.getFreeCommodityEntity();
        getFreeCountTask(context);
    }

    @Override
    public GiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.gift_item_layout, parent, false);
        return new GiftHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final GiftHolder holder, final int position) {
        final SendGiftBean item = getItem(position);
        // On the first page getItem(0) returns null, so this row is built from mFreeGift, which
        // must be non-null here. A negative count is shown as 0.
        if (position == 0 && isFirstPage) {
            if (Constants.zanNumber < 0) {
                Constants.zanNumber = 0;
            }
            holder.tv_gift_name.setText(mFreeGift.fullName);
            holder.tv_gift_price.setText("免费");
            holder.tv_num.setVisibility(View.VISIBLE);
            holder.tv_num.setText(Constants.zanNumber + "");
            AsyncImageManager.downloadAsync(holder.iv_gift_img, mFreeGift.imageMin, 0);
        } else {
            AsyncImageManager.downloadAsync(holder.iv_gift_img, item.imageMin, 0);
            holder.tv_gift_name.setText(item.fullName);
            holder.tv_gift_price.setText(item.unitPrice + "金币");
            holder.tv_num.setVisibility(View.GONE);
            // Only list gifts set sendGiftBean; the free row leaves the field as it was.
            holder.sendGiftBean = item;
        }
        // Hidden on every bind, so a recycled tile does not carry a visible continue-send view
        // over to another gift.
        holder.send_gift_continue.setVisibility(View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (isFirstPage) {
            // Example: five gifts on the first page give six rows.
            return super.getItemCount() + 1;
        } else {
            return super.getItemCount();
        }
    }

    @Override
    public SendGiftBean getItem(int position) {
        if (isFirstPage) {
            // Positions 1 to size map to list indexes 0 to size-1. Position 0, a position past the
            // list, or a null list yields null. Example: position 3 returns list index 2.
            if (position > 0 && getList() != null && position <= getList().size()) {
                return getList().get(position - 1);
            }
            return null;
        } else {
            return super.getItem(position);
        }
    }

    /**
     * 获取赠送数量
     */

    private void getFreeCountTask(Context context) {
        //检测登录状态
        if (Constants.getUser() != null && Constants.getUser().uid != null && !Constants.getUser().uid.isEmpty() && isFirstPage) {
            // Runs only for a logged-in user with a non-empty uid on the first page; other pages
            // never fetch the count.
            GetKissCountTask.KissCountRequest request = new GetKissCountTask.KissCountRequest();
            request.playerId = Constants.getUser().uid;
            GetKissCountTask task = new GetKissCountTask(context, request, new OnTaskCompleteListener<Integer>() {
                @Override
                public void onTaskLoadMoreComplete(Integer result) {

                }

                @Override
                public void onTaskComplete(Integer result) {
                    // Overwrites the shared count and rebinds the free row. Failure and cancel
                    // leave the last count in place.
                    Constants.zanNumber = result;
                    notifyItemChanged(0);
                }

                @Override
                public void onTaskFailed(String failMsg, int code) {

                }

                @Override
                public void onTaskCancel() {

                }
            });
            task.start();
        }
    }

    public static class GiftHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_gift_img)
        ImageView iv_gift_img;
        @BindView(R.id.tv_num)
        public TextView tv_num;
        @BindView(R.id.tv_gift_name)
        TextView tv_gift_name;
        @BindView(R.id.tv_gift_price)
        TextView tv_gift_price;
        @BindView(R.id.send_gift_continue)
        public ContinueSendGiftView send_gift_continue;
        public SendGiftBean sendGiftBean;

        public GiftHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Sets the tile to a quarter of the screen width, so four tiles span the screen.
            itemView.getLayoutParams().width = DipUtils.getScreenWidth() / 4;
            itemView.requestLayout();
        }
    }
}
