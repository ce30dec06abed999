/*
 * Feeds a ranking list of compositions into a RecyclerView. The first entry is a large top card
 * and the rest are normal cards; when recommended players are set, one extra row holds a
 * horizontal list of them. getItemCount and getItemViewType decide where that extra row sits, and
 * onBindViewHolder maps adapter positions back to data indexes around it. Audio entries get a
 * blurred copy of their cover, cached by URL and blurred on a pool thread; tapping a card opens
 * the composition list and hands it the data through a sticky event.
 */
package cn.cyvinex.sing.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import cn.cyvinex.sing.event.CompositionRankEvent;
import cn.cyvinex.sing.manager.CacheImageManager;
import cn.cyvinex.sing.model.CompositionEntity;
import cn.cyvinex.sing.model.Player;
import cn.cyvinex.sing.utils.BlurUtils;
import cn.cyvinex.sing.utils.StringUtils;

import com.alnemex.library.abs.AbsRecyclerAdapter;
import com.alnemex.library.listener.AsyncImageListener;
import com.alnemex.library.manager.AsyncImageManager;
import com.alnemex.library.manager.ThreadPoolManager;
import com.alnemex.library.utils.DipUtils;
import com.alnemex.library.view.RoundImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class RankRecycleAdapter extends AbsRecyclerAdapter<CompositionEntity, RecyclerView.ViewHolder> {
    /**
     * View types from getItemViewType, switched on when creating and binding; TYPE_GUANZHU marks
     * the recommendation row, which has no composition of its own.
     */
    public static final int TYPE_TOP = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_GUANZHU = 2;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_TOP:
                view = View.inflate(parent.getContext(), R.layout.main_list_top_rank_item, null);
                RankRecyclerViewHolder rankRecyclerViewHolder = new RankRecyclerViewHolder(view);
                ViewGroup.LayoutParams coverLayoutParams = rankRecyclerViewHolder.iv_cover.getLayoutParams();
                coverLayoutParams.width = DipUtils.getScreenWidth() - DipUtils.getIntDip(10);
                coverLayoutParams.height = DipUtils.getScreenWidth() / 2;
                rankRecyclerViewHolder.iv_cover.requestLayout();
                return rankRecyclerViewHolder;
            case TYPE_NORMAL:
                view = View.inflate(parent.getContext(), R.layout.main_list_rank_item, null);
                RankRecyclerViewHolder rankRecyclerViewHolder1 = new RankRecyclerViewHolder(view);
                ViewGroup.LayoutParams coverLayoutParams1 = rankRecyclerViewHolder1.iv_cover.getLayoutParams();
                coverLayoutParams1.width = (DipUtils.getScreenWidth() - DipUtils.getIntDip(15)) / 2;
                coverLayoutParams1.height = (int) (coverLayoutParams1.width * 1.3f);
                rankRecyclerViewHolder1.iv_cover.requestLayout();
                return rankRecyclerViewHolder1;
            case TYPE_GUANZHU:
                view = View.inflate(parent.getContext(), R.layout.item_rank_guanzhu_layout, null);
                return new GuanZhuViewHolder(view);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return TYPE_TOP;
        if (getItemCount() < 6 && position == getItemCount() - 1 && needRecommend)
            return TYPE_GUANZHU;
        if (getItemCount() >= 6 && position == 5 && needRecommend)
            return TYPE_GUANZHU;
        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        if (super.getItemCount() > 0) {
            if (needRecommend) {
                return super.getItemCount() + 1;
            } else {
                return super.getItemCount();
            }
        }
        return 0;
    }

    /**
     * True when recommendPlayer is non-empty; drives both the extra row in getItemCount and the
     * index shift in onBindViewHolder.
     */
    private boolean needRecommend;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case TYPE_TOP:
            case TYPE_NORMAL:
                int finalPosition = position;
                // Cards after the slot at position 5 are shifted back by one to reach the data:
                // with 10 compositions, adapter position 6 reads item 5. When the slot ends a
                // shorter list, no card follows it, so no shift is needed.
                if (position >= 6 && needRecommend) {
                    finalPosition = position - 1;
                }

                final CompositionEntity composition = getItem(finalPosition);
                RankRecyclerViewHolder viewHolder = (RankRecyclerViewHolder) holder;
                // Visibility is reset first because a recycled holder may still be GONE from a
                // lower rank; only data indexes 0 to 2 show a rank icon.
                viewHolder.iv_number.setVisibility(View.VISIBLE);
                switch (finalPosition) {
                    case 0:
                        viewHolder.iv_number.setImageResource(R.mipmap.icon_number1);
                        break;
                    case 1:
                        viewHolder.iv_number.setImageResource(R.mipmap.icon_number2);
                        break;
                    case 2:
                        viewHolder.iv_number.setImageResource(R.mipmap.icon_number3);
                        break;
                    default:
                        viewHolder.iv_number.setVisibility(View.GONE);
                        break;
                }
                AsyncImageManager.downloadAsync(viewHolder.default_head, composition.frontCover, R.mipmap.default_head);
                // Video entries show the cover directly and hide the audio frame; every other
                // media type shows the frame with the cover in iv_avatar and fills iv_cover with a
                // blurred copy.
                if (composition.mediaType.equals(Constants.MediaType.video.getType())) {
                    viewHolder.fl_audio_cover.setVisibility(View.GONE);
                    AsyncImageManager.downloadAsync(viewHolder.iv_cover, composition.frontCover, R.mipmap.default_head);
                } else {
                    viewHolder.fl_audio_cover.setVisibility(View.VISIBLE);
                    AsyncImageManager.downloadAsync(viewHolder.iv_avatar, composition.frontCover, R.mipmap.default_head, new AsyncImageListener() {
                        @Override
                        public void onLoadStart(String url) {

                        }

                        @Override
                        public void onLoadFailed(String url) {

                        }

                        @Override
                        public void onLoadFinish(ImageView imageView, final Bitmap bitmap) {
                            // A cached blur for this cover URL is used at once; otherwise the
                            // loaded bitmap is blurred on a pool thread, stored under the same URL
                            // so later binds skip the work, and posted back to the UI thread.
                            if (bitmap != null) {
                                final Bitmap cacheBitmap = CacheImageManager.getBitmap(composition.frontCover);
                                if (cacheBitmap != null) {
                                    viewHolder.iv_cover.setImageBitmap(cacheBitmap);
                                } else {
                                    ThreadPoolManager.cacheExecute(new Runnable() {
                                        @Override
                                        public void run() {
                                            final Bitmap blurBitmap = BlurUtils.doBlur(bitmap, 10, 5);
                                            CacheImageManager.put(composition.frontCover, blurBitmap);
                                            if (blurBitmap != null) {
                                                viewHolder.iv_cover.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The holder may have been reused for another row
                                                        // while the blur ran; comparing its current adapter
                                                        // position with the bound one drops the stale result
                                                        // so it cannot overwrite another row's cover.
                                                        if (viewHolder.getAdapterPosition() != position) return;
                                                        viewHolder.iv_cover.setImageBitmap(blurBitmap);
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
                }

                ((RankRecyclerViewHolder) holder).tv_see.setText(StringUtils.FormatNumber(composition.recordCount));
                ((RankRecyclerViewHolder) holder).tv_praise_count.setText(StringUtils.FormatNumber(composition.collectCount));
                ((RankRecyclerViewHolder) holder).tv_nick_name.setText(composition.nickName);
                ((RankRecyclerViewHolder) holder).tv_song_name.setText(composition.songName);

                // The data index, not the adapter position, is captured, so it lines up with
                // getList() in the event even for cards after the recommendation row.
                final int index = finalPosition;
                viewHolder.fl_cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), CompositionListActivity.class);
                        v.getContext().startActivity(intent);
                        CompositionRankEvent mEvent = new CompositionRankEvent();
                        mEvent.index = index;
                        mEvent.list = getList();
                        // A sticky post keeps the latest event for subscribers that register after
                        // the post, which covers a screen started just before it.
                        EventBus.getDefault().postSticky(mEvent);

                    }
                });
                viewHolder.default_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (composition != null) {
                            Intent intent = new Intent(v.getContext(), PersonInfoActivity.class);
                            intent.putExtra("uid", composition.playerId);
                            intent.putExtra("userInfo", composition.getUserInfo());
                            v.getContext().startActivity(intent);
                        }
                    }
                });


                break;
            case TYPE_GUANZHU:
                GuanZhuViewHolder guanZhuViewHolder = (GuanZhuViewHolder) holder;
                // A new inner adapter and horizontal layout manager are set on every bind, so a
                // reused holder always shows the current recommendPlayer list.
                RankGuanzhuAdapter adapter = new RankGuanzhuAdapter();
                adapter.setList(recommendPlayer);
                guanZhuViewHolder.recycler_guanzhu.setLayoutManager(new LinearLayoutManager(guanZhuViewHolder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                guanZhuViewHolder.recycler_guanzhu.setAdapter(adapter);
                final int finalPosition1 = position;
                guanZhuViewHolder.txtChange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            // The listener gets the slot's adapter position as captured at bind
                            // time, not a data index.
                            onItemClickListener.onItemClick(holder, finalPosition1);
                        }
                    }
                });
                break;
        }


    }

    /**
     * Serves both TYPE_TOP and TYPE_NORMAL, since both layouts carry the same ids;
     * ButterKnife.bind fills the annotated fields through the matching _ViewBinding class.
     */
    public static class RankRecyclerViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_cover)
        RoundImageView iv_cover;
        @BindView(R.id.tv_see)
        TextView tv_see;
        @BindView(R.id.tv_song_name)
        TextView tv_song_name;
        @BindView(R.id.iv_user_head)
        RoundImageView default_head;
        @BindView(R.id.tv_nick_name)
        TextView tv_nick_name;
        @BindView(R.id.tv_praise_count)
        TextView tv_praise_count;
        @BindView(R.id.iv_number)
        ImageView iv_number;
        @BindView(R.id.fl_audio_cover)
        FrameLayout fl_audio_cover;
        @BindView(R.id.fl_cover)
        FrameLayout fl_cover;
        @BindView(R.id.iv_avatar)
        RoundImageView iv_avatar;


        public RankRecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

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
     * Players shown in the recommendation row; set only through setRecommendPlayer, which also
     * updates needRecommend.
     */
    private ArrayList<Player> recommendPlayer;

    /**
     * recommendPlayer must not be null, because its size is read directly. needRecommend is set
     * before notifying so that getItemCount already includes the extra row. The whole list is then
     * refreshed, since adding or dropping the slot changes the row count.
     */
    public void setRecommendPlayer(final ArrayList<Player> recommendPlayer) {
        this.recommendPlayer = recommendPlayer;
        if (recommendPlayer.size() > 0) {
            needRecommend = true;
            notifyDataSetChanged();
        } else {
            needRecommend = false;
            notifyDataSetChanged();
        }

    }


}
