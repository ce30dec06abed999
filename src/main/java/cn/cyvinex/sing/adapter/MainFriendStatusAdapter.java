/*
 * Feeds a RecyclerView with a list of trends and can insert one extra row of recommended players.
 * setRecommendPlayer stores the players and switches that row on or off, and getItemCount then
 * adds one row for it. getItemViewType picks the slot for that row and a layout for each trend,
 * and onCreateViewHolder inflates the matching holder. onBindViewHolder maps the adapter position
 * back to a list index and fills the views. The cover and counter views carry the bound trend as
 * their tag, and the holders read that tag on click to open the composition list and post a sticky
 * play event.
 */
package cn.cyvinex.sing.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.activity.CompositionListActivity;
import cn.cyvinex.sing.activity.PersonInfoActivity;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.event.CompositionSinglePlayEvent;
import cn.cyvinex.sing.model.CompositionEntity;
import cn.cyvinex.sing.model.Player;
import cn.cyvinex.sing.model.Trend;
import cn.cyvinex.sing.utils.StringUtils;

import com.alnemex.library.abs.AbsRecyclerAdapter;
import com.alnemex.library.manager.AsyncImageManager;
import com.alnemex.library.utils.DateUtil;
import com.alnemex.library.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainFriendStatusAdapter extends AbsRecyclerAdapter<Trend, RecyclerView.ViewHolder> {
    /**
     * These view-type codes are returned by getItemViewType and switched on in onCreateViewHolder
     * and onBindViewHolder. The only-composition type is 0.
     */
    public static final int TYPE_TREND_COMPOSITION = 1;
    public static final int TYPE_TREND_ONLY_COMPOSITION = 0;
    public static final int TYPE_GUANZHU = 2;
    /**
     * These are the players shown in the recommendation row. The list is handed unchanged to a new
     * inner adapter each time that row is bound.
     */
    private ArrayList<Player> recommendPlayer;
    /**
     * This is true only while the last list passed to setRecommendPlayer was non-empty. It adds
     * the extra row and shifts later positions by one.
     */
    private boolean needRecommendPlayer;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the three declared view types produce a holder here. The recommendation row returns
        // directly from its own case.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_TREND_ONLY_COMPOSITION:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trend_ony_composition_layout, parent, false);
                viewHolder = new TrendOnlyCompositionHolder(view);
                break;
            case TYPE_TREND_COMPOSITION:
                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trend_composition_layout, parent, false);
                viewHolder = new TrendCompositionHolder(view2);
                break;
            case TYPE_GUANZHU:
                View view3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_foucus_view, parent, false);
                return new GuanZhuViewHolder(view3);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_TREND_ONLY_COMPOSITION: {
                // Positions from 3 on move down by one while the recommendation row takes position
                // 2, and position 2 never reaches a trend case. For example, 5 trends give 6 rows,
                // and row 4 shows trend index 3.
                final Trend trendOnly = getItem(position >= 3 && needRecommendPlayer ? position - 1 : position);
                TrendOnlyCompositionHolder compositionHolder = (TrendOnlyCompositionHolder) holder;
                // Holders are recycled, so the mask is set both ways on every bind. While
                // isUploding is true it stays visible, and the holder's click handler ignores
                // taps.
                if (trendOnly.isUploding) {
                    compositionHolder.mask.setVisibility(View.VISIBLE);
                }else {
                    compositionHolder.mask.setVisibility(View.GONE);
                }
                // The default head image is the placeholder for both the avatar and the cover
                // below.
                AsyncImageManager.downloadAsync(compositionHolder.iv_avatar, trendOnly.playerVo.headImgPath, R.mipmap.default_head);
                compositionHolder.txt_remark.setText(trendOnly.trendsDesc);
                compositionHolder.txtName.setText(trendOnly.playerVo.nickName);
                compositionHolder.txtTime.setText(DateUtil.getChatTimeDetail(trendOnly.createDate.getTime()));
                compositionHolder.txtSongName.setText(trendOnly.trendsTitle);
                AsyncImageManager.downloadAsync(compositionHolder.iv_cover, trendOnly.trendsImg, R.mipmap.default_head);
                // Each counter shows its formatted count when it is above zero and a fixed label
                // otherwise, so both 0 and negative counts show the label.
                if (trendOnly.giftCount > 0) {
                    compositionHolder.txtGift.setText(StringUtils.FormatNumber(trendOnly.giftCount));
                } else {
                    compositionHolder.txtGift.setText("送礼");
                }
                if (trendOnly.collectCount > 0) {
                    compositionHolder.txt_parise.setText(StringUtils.FormatNumber(trendOnly.collectCount));
                } else {
                    compositionHolder.txt_parise.setText("赞");
                }
                if (trendOnly.commentCount > 0) {
                    compositionHolder.txtComment.setText(StringUtils.FormatNumber(trendOnly.commentCount));
                } else {
                    compositionHolder.txtComment.setText("评论");
                }
                // Types 5 and 6 show the iv_mv badge. The holder's click handler uses the same
                // test to pick the video media type.
                if (trendOnly.trendsType == 5 || trendOnly.trendsType == 6) {
                    compositionHolder.iv_mv.setVisibility(View.VISIBLE);
                } else {
                    compositionHolder.iv_mv.setVisibility(View.GONE);
                }
                // A new listener is set on every bind so it captures the trend for this position,
                // not one from an earlier use of the recycled holder.
                compositionHolder.iv_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (trendOnly.playerVo != null) {
                            Intent intent = new Intent(v.getContext(), PersonInfoActivity.class);
                            // The profile screen receives the player's uid and userInfo as extras.
                            intent.putExtra("uid", trendOnly.playerVo.uid);
                            intent.putExtra("userInfo",trendOnly.playerVo.getUserInfo());
                            v.getContext().startActivity(intent);
                        }
                    }
                });
                // These tags are what TrendOnlyCompositionHolder.onClick reads. Each bind replaces
                // them, so a recycled row never acts on an old trend.
                compositionHolder.fl_cover.setTag(trendOnly);
                compositionHolder.txt_parise.setTag(trendOnly);
                compositionHolder.txtComment.setTag(trendOnly);
                compositionHolder.txtGift.setTag(trendOnly);
            }
            break;
            case TYPE_TREND_COMPOSITION: {
                final Trend trend = getItem(position >= 3 && needRecommendPlayer ? position - 1 : position);
                TrendCompositionHolder compositionHolder = (TrendCompositionHolder) holder;
                AsyncImageManager.downloadAsync(compositionHolder.iv_avatar, trend.playerVo.headImgPath, R.mipmap.default_head);
                // In this layout the remark line shows shareDesc, while trendsDesc and the
                // trendsPlayerVo nickname go to the txt_tend fields below.
                compositionHolder.txt_remark.setText(trend.shareDesc);
                compositionHolder.txtName.setText(trend.playerVo.nickName);
                compositionHolder.txtTime.setText(DateUtil.getChatTimeDetail(trend.createDate.getTime()));
                compositionHolder.txtSongName.setText(trend.trendsTitle);
                // The nickname comes from trendsPlayerVo, not playerVo, and is prefixed with @.
                compositionHolder.txt_tend_nickname.setText("@" + trend.trendsPlayerVo.nickName);
                compositionHolder.txt_tend_remark.setText(StringUtils.parseRemark(trend.trendsDesc));
                AsyncImageManager.downloadAsync(compositionHolder.iv_cover, trend.trendsImg, R.mipmap.default_head);
                if (trend.trendsType == 5 || trend.trendsType == 6) {
                    compositionHolder.iv_mv.setVisibility(View.VISIBLE);
                } else {
                    compositionHolder.iv_mv.setVisibility(View.GONE);
                }
                if (trend.giftCount > 0) {
                    compositionHolder.txtGift.setText(StringUtils.FormatNumber(trend.giftCount));
                } else {
                    compositionHolder.txtGift.setText("送礼");
                }
                if (trend.collectCount > 0) {
                    compositionHolder.txt_parise.setText(StringUtils.FormatNumber(trend.collectCount));
                } else {
                    compositionHolder.txt_parise.setText("赞");
                }
                if (trend.commentCount > 0) {
                    compositionHolder.txtComment.setText(StringUtils.FormatNumber(trend.commentCount));
                } else {
                    compositionHolder.txtComment.setText("评论");
                }
                compositionHolder.iv_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (trend.playerVo != null) {
                            Intent intent = new Intent(v.getContext(), PersonInfoActivity.class);
                            intent.putExtra("uid", trend.playerVo.uid);
                            intent.putExtra("userInfo",trend.playerVo.getUserInfo());
                            v.getContext().startActivity(intent);
                        }
                    }
                });
                // This is the same tag set-up as in the other trend case, read here by
                // TrendCompositionHolder.onClick.
                compositionHolder.fl_cover.setTag(trend);
                compositionHolder.txt_parise.setTag(trend);
                compositionHolder.txtComment.setTag(trend);
                compositionHolder.txtGift.setTag(trend);
            }
            break;
            case TYPE_GUANZHU: {

                GuanZhuViewHolder guanZhuViewHolder = (GuanZhuViewHolder) holder;
                // A new inner adapter and a horizontal layout manager are created on every bind of
                // this row, so the nested list always shows the current recommendPlayer.
                RankGuanzhuAdapter adapter = new RankGuanzhuAdapter();
                adapter.setList(recommendPlayer);
                guanZhuViewHolder.recycler_guanzhu.setLayoutManager(new LinearLayoutManager(guanZhuViewHolder.itemView.getContext(), RecyclerView.HORIZONTAL, false));
                guanZhuViewHolder.recycler_guanzhu.setAdapter(adapter);
                // The change label passes the click to the inherited onItemClickListener with this
                // holder and its current adapter position. Nothing happens if no listener is set.
                guanZhuViewHolder.txtChange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(guanZhuViewHolder, guanZhuViewHolder.getAdapterPosition());
                        }
                    }
                });
            }
            break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With a single trend the count is 2, so the recommendation row goes last, at position 1.
        // With two or more trends the count is at least 3 and the row sits at position 2. For
        // example, 2 trends give the rows trend 0, trend 1, recommend.
        if (getItemCount() < 3 && position == (getItemCount() - 1) && needRecommendPlayer) {
            return TYPE_GUANZHU;
        }
        if (getItemCount() >= 3 && position == 2 && needRecommendPlayer) {
            return TYPE_GUANZHU;
        }

        // This is the same position-to-index shift as in onBindViewHolder. Both must stay in step,
        // or a row would get the type of one trend and bind another.
        Trend trend = getItem(position >= 3 && needRecommendPlayer ? position - 1 : position);

        // Types 1 and 5 use the only-composition layout. Every other type, 6 included, uses the
        // composition layout.
        if (trend.trendsType == 1 || trend.trendsType == 5) {
            return TYPE_TREND_ONLY_COMPOSITION;
        }

        return TYPE_TREND_COMPOSITION;
    }

    @Override
    public int getItemCount() {
        // An empty trend list gives 0 rows even when recommendations exist, so the recommendation
        // row never shows on its own.
        if (super.getItemCount() > 0) {
            if (needRecommendPlayer) {
                return super.getItemCount() + 1;
            } else {
                return super.getItemCount();
            }
        }
        return 0;
    }

    /**
     * Holder for the composition layout. Its four clickable views share one handler that reads the
     * trend from the tag of the clicked view.
     */
    public static class TrendCompositionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.iv_avatar)
        RoundImageView iv_avatar;
        @BindView(R.id.txtName)
        TextView txtName;
        @BindView(R.id.txtTime)
        TextView txtTime;
        @BindView(R.id.txt_remark)
        TextView txt_remark;
        @BindView(R.id.txt_tend_nickname)
        TextView txt_tend_nickname;
        @BindView(R.id.txt_tend_remark)
        TextView txt_tend_remark;
        @BindView(R.id.txtSongName)
        TextView txtSongName;
        @BindView(R.id.iv_cover)
        ImageView iv_cover;
        @BindView(R.id.iv_mv)
        ImageView iv_mv;
        @BindView(R.id.txtGift)
        TextView txtGift;
        @BindView(R.id.txt_parise)
        TextView txt_parise;
        @BindView(R.id.txtComment)
        TextView txtComment;
        @BindView(R.id.fl_cover)
        FrameLayout fl_cover;

        public TrendCompositionHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            fl_cover.setOnClickListener(this);
            txtGift.setOnClickListener(this);
            txt_parise.setOnClickListener(this);
            txtComment.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tag is set in onBindViewHolder. A view without a tag yields null, and the click
            // is dropped.
            Trend trend = (Trend) v.getTag();

            // 点击封面跳转播放列表页
            if (trend == null){
                return;
            }
            // The list screen is started first and the event is posted after it. Because the post
            // is sticky, a subscriber that registers after this call still receives it.
            Intent listIntent = new Intent(v.getContext(), CompositionListActivity.class);
            v.getContext().startActivity(listIntent);

            CompositionSinglePlayEvent event = new CompositionSinglePlayEvent();
            List<CompositionEntity> list = new ArrayList<>();
            // Only the trend id and the media type are filled in, and the list holds this one
            // entity.
            CompositionEntity e = new CompositionEntity();
            e.uid = trend.trendsId;
            if (trend.trendsType != 5 && trend.trendsType != 6) {
                e.mediaType = Constants.MediaType.audio.getType();
            } else {
                e.mediaType = Constants.MediaType.video.getType();
            }
            list.add(e);
            event.list = list;
            EventBus.getDefault().postSticky(event);
        }
    }

    /**
     * Holder for the only-composition layout. It matches TrendCompositionHolder but adds the mask
     * view, and it ignores clicks while the trend is uploading.
     */
    public static class TrendOnlyCompositionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.iv_avatar)
        RoundImageView iv_avatar;
        @BindView(R.id.txtName)
        TextView txtName;
        @BindView(R.id.txtTime)
        TextView txtTime;
        @BindView(R.id.txt_remark)
        TextView txt_remark;
        @BindView(R.id.txtSongName)
        TextView txtSongName;
        @BindView(R.id.iv_cover)
        ImageView iv_cover;
        @BindView(R.id.txtGift)
        TextView txtGift;
        @BindView(R.id.txt_parise)
        TextView txt_parise;
        @BindView(R.id.txtComment)
        TextView txtComment;
        @BindView(R.id.fl_cover)
        FrameLayout fl_cover;
        @BindView(R.id.iv_mv)
        ImageView iv_mv;
        @BindView(R.id.mask)
        View mask;
        public TrendOnlyCompositionHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            fl_cover.setOnClickListener(this);
            txtGift.setOnClickListener(this);
            txt_parise.setOnClickListener(this);
            txtComment.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Trend trend = (Trend) v.getTag();

            // An uploading trend is skipped before anything starts, matching the visible mask set
            // during binding.
            if (trend == null || trend.isUploding){
                return;
            }
            // 点击封面跳转播放列表页
            Intent listIntent = new Intent(v.getContext(), CompositionListActivity.class);
            v.getContext().startActivity(listIntent);

            CompositionSinglePlayEvent event = new CompositionSinglePlayEvent();
            List<CompositionEntity> list = new ArrayList<>();
            CompositionEntity e = new CompositionEntity();
            e.uid = trend.trendsId;
            if (trend.trendsType != 5 && trend.trendsType != 6) {
                e.mediaType = Constants.MediaType.audio.getType();
            } else {
                e.mediaType = Constants.MediaType.video.getType();
            }
            list.add(e);
            event.list = list;
            EventBus.getDefault().postSticky(event);
        }
    }

    /**
     * Holder for the recommendation row. It has no click handling of its own; the listener on
     * txtChange is attached in onBindViewHolder.
     */
    public static class GuanZhuViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txtChange)
        TextView txtChange;
        @BindView(R.id.recycler_guanzhu)
        RecyclerView recycler_guanzhu;

        public GuanZhuViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * players must not be null. An empty list is still stored but turns the row off.
     */
    public void setRecommendPlayer(ArrayList<Player> players) {
        this.recommendPlayer = players;
        this.needRecommendPlayer = players.size() > 0;
        // The row comes or goes and every later position shifts, so the whole list is refreshed.
        notifyDataSetChanged();
    }
}
