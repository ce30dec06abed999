/*
 * Shows a list of CompositionEntity items. Each row holds a video player, the author's avatar and
 * name, counters for gifts, comments and likes, and a follow button. Depending on fromType, a row
 * also shows either a song title bar or a bottom comment bar. Binding fills the row from the
 * entity and stores it in the holder's compositionEntity field, which the holder's listeners
 * (installed once per holder) read at tap time, so they act on whatever item the recycled row
 * currently shows. Like, unlike and follow start network tasks whose callbacks update the tapped
 * entity, and they touch the row only if it still shows that entity. All dialogs are shown through
 * the MainRecommendFragment given to the constructor.
 */
package cn.cyvinex.sing.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.activity.PersonInfoActivity;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.dbhelper.PlayerDbHelper;
import cn.cyvinex.sing.event.AddCommentEvent;
import cn.cyvinex.sing.event.FollowUpdateEvent;
import cn.cyvinex.sing.fragment.dialog.CommentDialogFragment;
import cn.cyvinex.sing.fragment.dialog.CommentInputDialogFragment;
import cn.cyvinex.sing.fragment.dialog.GiftBottomDialogFragment;
import cn.cyvinex.sing.fragment.dialog.ShareBottomDialogFragment;
import cn.cyvinex.sing.fragment.main.MainRecommendFragment;
import cn.cyvinex.sing.model.CompositionEntity;
import cn.cyvinex.sing.model.Player;
import cn.cyvinex.sing.model.UserInfo;
import cn.cyvinex.sing.task.composition.AddCollectedTask;
import cn.cyvinex.sing.task.composition.DeleteCollectedTask;
import cn.cyvinex.sing.task.composition.PlayerFocusPlayerTask;
import cn.cyvinex.sing.utils.MessageUtils;
import cn.cyvinex.sing.utils.StringUtils;
import cn.cyvinex.sing.widget.LoveHeartLayout;
import cn.cyvinex.sing.widget.MyVideoView2;
import cn.cyvinex.sing.widget.RewardGiftView;

import com.fenteria.lib.chat.message.ChatMessageCommandType;
import com.fenteria.lib.chat.message.ChatMessageDisplayCategory;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.alnemex.library.abs.AbsRecyclerAdapter;
import com.alnemex.library.listener.OnTaskCompleteListener;
import com.alnemex.library.manager.AsyncImageManager;
import com.alnemex.library.utils.ToastUtil;
import com.alnemex.library.view.RoundImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MainVideoAdapter extends AbsRecyclerAdapter<CompositionEntity, MainVideoAdapter.MainViewHolder> {

    //界面来源
    private MainRecommendFragment.FromType fromType = MainRecommendFragment.FromType.recommend;

    /**
     * Kept across taps so reopening comments for the same composition reuses one dialog. It is
     * replaced when a different composition uid is requested; see the comment counter listener.
     */
    private CommentDialogFragment commentDialogFragment;

    /**
     * Created on the first gift tap and then shared by every row, with fresh arguments on each
     * open.
     */
    private GiftBottomDialogFragment giftDialogFragment;

    /**
     * Source of the FragmentManagers used to show the comment, share, gift and comment input
     * dialogs.
     */
    private MainRecommendFragment recommendFragment;

    public MainVideoAdapter(MainRecommendFragment mainRecommendFragment) {
        this.recommendFragment = mainRecommendFragment;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself. The parent is
        // passed so the root's layout params are resolved against it.
        return new MainViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_video_list_layout, parent, false));
    }


    /**
     * Full bind: resets every part of a possibly recycled row to the item at position. This
     * includes setting up the video source and stopping the play indicator, gift animation and
     * video animators left over from the previous item.
     */
    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // The cover passed to the player is videoCover when it is non-empty, otherwise frontCover.
        // For example, videoCover "" with frontCover "a.jpg" gives "a.jpg".
        CompositionEntity compositionEntity = getItem(position);
        //设置视频信息
        holder.myVideoView.setUp(compositionEntity.path, Constants.MediaType.fromString(compositionEntity.mediaType), TextUtils.isEmpty(compositionEntity.videoCover) ? compositionEntity.frontCover : compositionEntity.videoCover, compositionEntity.lyricPath, compositionEntity.startTime);
        // The holder's listeners were created once and read this field at tap time, so it must be
        // replaced on every bind.
        holder.compositionEntity = compositionEntity;
        // Only the row at position 0 starts playback on bind. The other rows are set up but left
        // idle.
        if (position == 0) {
            holder.myVideoView.startVideo();
        }
        // The avatar uses playerMessages.headImgPath when playerMessages exists, otherwise
        // headImage. default_head is the placeholder image.
        if (compositionEntity.playerMessages != null) {
            AsyncImageManager.downloadAsync(holder.iv_avatar, compositionEntity.playerMessages.headImgPath, R.mipmap.default_head);
        } else {
            AsyncImageManager.downloadAsync(holder.iv_avatar, compositionEntity.headImage, R.mipmap.default_head);
        }
        holder.tv_gift_count.setText(StringUtils.FormatNumber(compositionEntity.giftCount));
        holder.tv_comment_count.setText(StringUtils.FormatNumber(compositionEntity.commentCount));
        // The like counter shows collectCount, the value the like and unlike callbacks raise and
        // lower by one.
        holder.tv_like_count.setText(StringUtils.FormatNumber(compositionEntity.collectCount));
        // The name gets a leading @, so "abc" becomes "@abc". An empty or null name clears the
        // text so no stale name stays on a recycled row.
        if (!TextUtils.isEmpty(compositionEntity.nickName)) {
            holder.txt_nickname.setText((new StringBuilder()).append("@").append(compositionEntity.nickName).toString());
        } else {
            holder.txt_nickname.setText("");
        }
        holder.tv_remark.setText(StringUtils.parseRemark(compositionEntity.remark));
        //处理是否关注的问题
        if (!TextUtils.isEmpty(compositionEntity.isFocus)) {
            // Follow button: isFocus null, empty, "2" or "3" hides it. Any other value hides it
            // only when the signed-in user wrote this work, and shows it otherwise. INVISIBLE
            // keeps the button's space in the layout.
            if ("2".equals(compositionEntity.isFocus) || "3".equals(compositionEntity.isFocus)) {
                holder.iv_add_focus.setVisibility(View.INVISIBLE);
            } else {
                if (Constants.getUser() != null && Constants.getUser().uid.equals(compositionEntity.playerId)) {
                    holder.iv_add_focus.setVisibility(View.INVISIBLE);
                } else {
                    holder.iv_add_focus.setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.iv_add_focus.setVisibility(View.INVISIBLE);
        }

        // Only collectedStatus "1" counts as liked. Any other value, null included, shows the
        // button unliked.
        if ("1".equals(compositionEntity.collectedStatus)) {
            holder.like_button.setLiked(true);
        } else {
            holder.like_button.setLiked(false);
        }
        // The recommend page, which is the default, shows the top title bar with song name and
        // record count and hides the bottom comment bar. Every other page does the reverse.
        if (fromType == MainRecommendFragment.FromType.recommend) {
            holder.ll_bottom_comment.setVisibility(View.GONE);
            holder.rl_top_title.setVisibility(View.VISIBLE);
            holder.tv_record_count.setText(StringUtils.FormatNumber(compositionEntity.recordCount));
            holder.txtSongName.setText(compositionEntity.songName);
        } else {
            holder.ll_bottom_comment.setVisibility(View.VISIBLE);
            holder.rl_top_title.setVisibility(View.GONE);
            // The player's progress position is set from the title_height dimension, read in
            // pixels from resources.
            holder.myVideoView.setProgressTop(holder.myVideoView.getContext().getResources().getDimensionPixelSize(R.dimen.title_height));
        }
        //停止动画
        AnimationDrawable anim = (AnimationDrawable) holder.iv_play.getBackground();
        // iv_play's background is cast to AnimationDrawable, so the layout must give it one or
        // this cast throws. Stopping it resets an indicator the row may still be running from its
        // previous item.
        anim.stop();
        holder.rewardGiftView.pause();
        holder.myVideoView.clearAnimator();

        // The gift view is paused first and then cleared, so no gift display from the previous
        // item carries over.
        holder.rewardGiftView.clear();
    }

    /**
     * Partial bind, used when a change arrives with a payload. It refreshes texts, avatar, like
     * and follow state from the current item. The payload objects themselves are never read; only
     * their presence is checked.
     */
    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.size() > 0) {
            CompositionEntity compositionEntity = getItem(position);
            holder.compositionEntity = compositionEntity;
            // The player is set up only when it has no path yet. A row that already has a video
            // keeps it and is not restarted by a payload update.
            if(TextUtils.isEmpty(holder.myVideoView.getVideoPath())){
                holder.myVideoView.setUp(compositionEntity.path, Constants.MediaType.fromString(compositionEntity.mediaType), TextUtils.isEmpty(compositionEntity.videoCover) ? compositionEntity.frontCover : compositionEntity.videoCover, compositionEntity.lyricPath, compositionEntity.startTime);
                if (position == 0) {
                    holder.myVideoView.startVideo();
                }
            }

            if (compositionEntity.playerMessages != null) {
                AsyncImageManager.downloadAsync(holder.iv_avatar, compositionEntity.playerMessages.headImgPath, R.mipmap.default_head);
            } else {
                AsyncImageManager.downloadAsync(holder.iv_avatar, compositionEntity.headImage, R.mipmap.default_head);
            }
            holder.tv_gift_count.setText(StringUtils.FormatNumber(compositionEntity.giftCount));
            holder.tv_like_count.setText(StringUtils.FormatNumber(compositionEntity.collectCount));
            holder.tv_comment_count.setText(StringUtils.FormatNumber(compositionEntity.commentCount));
            if (!TextUtils.isEmpty(compositionEntity.nickName)) {
                holder.txt_nickname.setText((new StringBuilder()).append("@").append(compositionEntity.nickName).toString());
            } else {
                holder.txt_nickname.setText("");
            }
            holder.tv_remark.setText(StringUtils.parseRemark(compositionEntity.remark));
            //处理是否关注的问题
            if (TextUtils.isEmpty(compositionEntity.isFocus) || "2".equals(compositionEntity.isFocus) || "3".equals(compositionEntity.isFocus)) {
                holder.iv_add_focus.setVisibility(View.INVISIBLE);
            } else {
                // This applies the same visibility rule as the full bind: the remaining isFocus
                // values still hide the button when the signed-in user is the author.
                if (Constants.getUser() != null && Constants.getUser().uid.equals(compositionEntity.playerId)) {
                    holder.iv_add_focus.setVisibility(View.INVISIBLE);
                } else {
                    holder.iv_add_focus.setVisibility(View.VISIBLE);
                }
            }
            if ("1".equals(compositionEntity.collectedStatus)) {
                holder.like_button.setLiked(true);
            } else {
                holder.like_button.setLiked(false);
            }
            if (fromType == MainRecommendFragment.FromType.recommend) {
                holder.ll_bottom_comment.setVisibility(View.GONE);
                holder.rl_top_title.setVisibility(View.VISIBLE);
                holder.tv_record_count.setText(StringUtils.FormatNumber(compositionEntity.recordCount));
                holder.txtSongName.setText(compositionEntity.songName);
            } else {
                holder.ll_bottom_comment.setVisibility(View.VISIBLE);
                holder.rl_top_title.setVisibility(View.GONE);
                holder.myVideoView.setProgressTop(holder.myVideoView.getContext().getResources().getDimensionPixelSize(R.dimen.title_height));
            }
        } else {
            // With no payload, falls back to the full bind, which also resets animations and
            // autostarts position 0.
            onBindViewHolder(holder, position);
        }
    }


    @Override
    public void updateItem(int position, CompositionEntity compositionEntity) {
        // The index must be below the list size and not -1, otherwise nothing changes. This method
        // calls no notify method, so the row reflects the new item only when it is rebound.
        if (getList() != null && position < getList().size() && position != -1) {
            getList().set(position, compositionEntity);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull MainViewHolder holder) {
        // Detaching only logs. Playback and animations are not stopped here.
        super.onViewDetachedFromWindow(holder);
        Log.e("MainVideoHolder", "onViewDetachedFromWindow");
    }


    /**
     * 设置来自什么页面
     *
     * @param fromType
     */

    public void setFromType(MainRecommendFragment.FromType fromType) {
        // fromType is read only during binding, so rows already on screen keep their current
        // layout until they are bound again.
        this.fromType = fromType;
    }


    /**
     * Row holder. Its listeners are installed once in the constructor and read compositionEntity
     * when they fire. As an inner class it uses the adapter's dialog fields and recommendFragment.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.video_view)
        public MyVideoView2 myVideoView;

        @BindView(R.id.ll_gift_content)
        public RewardGiftView rewardGiftView;

        @BindView(R.id.like_button)
        public LikeButton like_button;
        @BindView(R.id.tv_comment_count)
        public TextView tv_comment_count;
        @BindView(R.id.iv_avatar)
        public RoundImageView iv_avatar;
        @BindView(R.id.tv_like_count)
        public TextView tv_like_count;
        @BindView(R.id.txt_nickname)
        public TextView txt_nickname;
        @BindView(R.id.tv_remark)
        public TextView tv_remark;
        @BindView(R.id.iv_add_focus)
        public ImageView iv_add_focus;
        @BindView(R.id.tv_gift_count)
        public TextView tv_gift_count;
        /**
         * Package-private fields are bound as well; the binder class sits in the same package and
         * assigns them directly.
         */
        @BindView(R.id.txt_menu)
        TextView txt_menu;
        @BindView(R.id.ll_bottom_comment)
        View ll_bottom_comment;


        @BindView(R.id.iv_click_emo)
        ImageView iv_click_emo;

        @BindView(R.id.txt_click_comment)
        TextView txt_click_comment;

        @BindView(R.id.love_heart_view)
        LoveHeartLayout love_heart_view;
        @BindView(R.id.txtSongName)
        public TextView txtSongName;
        @BindView(R.id.tv_record_count)
        public TextView tv_record_count;
        @BindView(R.id.rl_top_title)
        View rl_top_title;
        @BindView(R.id.iv_play)
        ImageView iv_play;


        //数据缓存
        public CompositionEntity compositionEntity;

        public MainViewHolder(@NonNull final View itemView) {
            super(itemView);
            // Binding must come before the listener setup below, which dereferences the bound
            // views.
            ButterKnife.bind(this, itemView);
            //设置视频播放
            myVideoView.setPlayStatusListener(new MyVideoView2.VideoPlayStatusListener() {
                @Override
                public void onVideoPlay() {
                    // The play indicator runs while the video plays and stops when playback stops.
                    // The full bind also stops it when the row is reused.
                    AnimationDrawable anim = (AnimationDrawable) iv_play.getBackground();
                    anim.start();

                }

                @Override
                public void onVideoStop() {
                    AnimationDrawable anim = (AnimationDrawable) iv_play.getBackground();
                    anim.stop();
                }
            });
            //双击赞
            love_heart_view.setOnClickListener(new LoveHeartLayout.MyClickCallBack() {
                @Override
                public void oneClick() {
                    // A single tap is passed to the video view; a double tap is handled as a like.
                    myVideoView.onClick();
                }

                @Override
                public void doubleClick() {
                    if (Constants.needLogin(love_heart_view.getContext())) {
                        return;
                    }
                    // A double tap only ever likes: on an already liked item it does nothing, so
                    // it never unlikes. like_button.onClick goes through the same path as a tap on
                    // the button.
                    if (compositionEntity != null && !"1".equals(compositionEntity.collectedStatus)) {
                        like_button.onClick(like_button);
                    }
                }
            });
            //点赞与取消点赞
            like_button.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(final LikeButton likeButton) {
                    if (Constants.needLogin(likeButton.getContext())) {
                        // When login is needed, the button is set back to unliked and no request
                        // is sent.
                        likeButton.setLiked(false);
                        return;
                    }
                    // Requests a like only when the item is not already liked. The entity is
                    // captured so the callback updates the item that was tapped even if the row is
                    // rebound before the task finishes.
                    if (compositionEntity != null && !"1".equals(compositionEntity.collectedStatus)) {
                        final CompositionEntity entity = compositionEntity;
                        AddCollectedTask.AddCollectedRequet request = new AddCollectedTask.AddCollectedRequet(compositionEntity.uid, Constants.getUser().uid);
                        AddCollectedTask addCollectedTask = new AddCollectedTask(likeButton.getContext(), request, new OnTaskCompleteListener<Boolean>() {
                            @Override
                            public void onTaskComplete(Boolean aBoolean) {
                                // On success the captured entity becomes liked and its count goes
                                // up by one. The counter and button change only if the row still
                                // shows that entity. For example, after scrolling away, the stored
                                // item's count still goes from 5 to 6, but the visible row is left
                                // alone.
                                entity.collectedStatus = "1";
                                entity.collectCount++;
                                if (compositionEntity == entity) {
                                    tv_like_count.setText(StringUtils.FormatNumber(entity.collectCount));
                                    likeButton.setLiked(true);
                                }
                                // The author is notified with a readable title and a JSON body
                                // holding the content and cover. The message targets entity.uid
                                // with the redirect-to-composition command.
                                String nickName = Constants.getUser().nickName + "赞了你的作品《" + entity.songName + "》";
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("content", "赞了你的作品_*#_" + entity.songName);
                                    object.put("cover", entity.frontCover);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                MessageUtils.sendUserMessage(entity.playerId, nickName, object.toString(), entity.uid, ChatMessageCommandType.REDIRECT_TO_COMPOSITION_PAGE, ChatMessageDisplayCategory.K_GOD);
                            }

                            @Override
                            public void onTaskFailed(String s, int i) {
                                ToastUtil.showErrorToast(s);
                                // On failure the button is reverted. No count was changed, so
                                // nothing else needs undoing.
                                likeButton.setLiked(false);
                            }

                            @Override
                            public void onTaskCancel() {

                            }

                            @Override
                            public void onTaskLoadMoreComplete(Boolean aBoolean) {

                            }
                        });
                        addCollectedTask.start();
                    }
                }

                @Override
                public void unLiked(final LikeButton likeButton) {
                    if (Constants.needLogin(likeButton.getContext())) {
                        return;
                    }
                    // Unlike proceeds only for a logged-in user on a currently liked item. It
                    // sends the same request type as the like task, carrying the composition uid
                    // and the user uid.
                    if (compositionEntity != null && "1".equals(compositionEntity.collectedStatus)) {
                        final CompositionEntity entity = compositionEntity;
                        AddCollectedTask.AddCollectedRequet request = new AddCollectedTask.AddCollectedRequet(compositionEntity.uid, Constants.getUser().uid);
                        DeleteCollectedTask task = new DeleteCollectedTask(likeButton.getContext(), request, new OnTaskCompleteListener<Boolean>() {
                            @Override
                            public void onTaskComplete(Boolean aBoolean) {
                                // Mirrors the like callback: status becomes "0" and the count
                                // drops by one. The row is updated only if it still shows the
                                // tapped entity.
                                entity.collectedStatus = "0";
                                entity.collectCount--;
                                if (compositionEntity == entity) {
                                    likeButton.setLiked(false);
                                    tv_like_count.setText(StringUtils.FormatNumber(entity.collectCount));
                                }
                            }

                            @Override
                            public void onTaskFailed(String s, int i) {
                                ToastUtil.showErrorToast(s);
                                // On failure the button is put back to liked, leaving the status
                                // and count as they were.
                                likeButton.setLiked(true);
                            }

                            @Override
                            public void onTaskCancel() {

                            }

                            @Override
                            public void onTaskLoadMoreComplete(Boolean aBoolean) {

                            }
                        });
                        task.start();
                    }
                }
            });
            //点击评论
            tv_comment_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (compositionEntity != null) {
                        if (recommendFragment != null) {
                            // A cached dialog is dropped when getPreCompositionUid() differs from
                            // this item's uid. For example, opening comments for A and then
                            // tapping B creates a new dialog, while tapping A again reuses it.
                            // Arguments are replaced on every open.
                            if (commentDialogFragment != null && !compositionEntity.uid.equals(commentDialogFragment.getPreCompositionUid())) {
                                commentDialogFragment = null;
                            }
                            if (commentDialogFragment == null) {
                                commentDialogFragment = new CommentDialogFragment();
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("uid", compositionEntity.uid);
                            bundle.putLong("comment_count", compositionEntity.commentCount);
                            bundle.putString("composition_player_id", compositionEntity.playerId);
                            bundle.putString("composition_name", compositionEntity.songName);
                            bundle.putString("composition_cover", compositionEntity.frontCover);

                            commentDialogFragment.setArguments(bundle);
                            // This dialog uses the fragment's own FragmentManager, while the
                            // share, gift and input dialogs use its child FragmentManager.
                            commentDialogFragment.show(recommendFragment.getFragmentManager(), "comment");
                        }
                    }
                }
            });
            //加关注功能
            iv_add_focus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Checks run in order: login, then an item bound, then not the user's own
                    // work, then an isFocus value that allows following.
                    if (Constants.needLogin(v.getContext())) {
                        return;
                    }
                    if (compositionEntity == null) {
                        return;
                    }
                    // On the user's own work a message is shown and the button is hidden with
                    // GONE, which also removes its space, unlike the INVISIBLE used while binding.
                    if (compositionEntity.playerId.equals(Constants.getUser().uid)) {
                        ToastUtil.showErrorToast("自己不能关注自己");
                        iv_add_focus.setVisibility(View.GONE);
                        return;
                    }
                    // Only isFocus "1" or "4" starts the follow task. Any other value makes the
                    // tap do nothing.
                    if ("1".equals(compositionEntity.isFocus) || "4".equals(compositionEntity.isFocus)) {
                        final CompositionEntity entity = compositionEntity;
                        PlayerFocusPlayerTask.PlayerFocusPlayerRequest request = new PlayerFocusPlayerTask.PlayerFocusPlayerRequest(Constants.getUser().uid, compositionEntity.playerId);
                        PlayerFocusPlayerTask task = new PlayerFocusPlayerTask(v.getContext(), request, new OnTaskCompleteListener<Integer>() {
                            @Override
                            public void onTaskComplete(Integer integer) {
                                // On success the author is saved as followed in a PlayerDbHelper
                                // opened for the current user's uid and closed right after. If no
                                // user is signed in by then, the callback stops before any change.
                                Player player = new Player();
                                player.uid = entity.playerId;
                                player.nickName = entity.nickName;
                                if (entity.playerMessages != null) {
                                    player.headImgPath = entity.playerMessages.headImgPath;
                                }
                                player.isFollow = true;
                                final UserInfo currentUser = Constants.getUser();
                                if (currentUser == null) {
                                    return;
                                }
                                PlayerDbHelper playerDbHelper = new PlayerDbHelper(currentUser.uid);
                                playerDbHelper.saveOrUpdate(player, true);
                                playerDbHelper.close();
                                // The task's Integer result becomes the new isFocus string, so 2
                                // becomes "2". A later bind reads it to decide whether the button
                                // shows.
                                entity.isFocus = integer + "";
                                iv_add_focus.setImageResource(R.mipmap.icon_focus_success);
                                // The animation fades from 0.8 to 1 and rotates from 90 to 0
                                // degrees over 700 ms. Starting at 800 ms, it shrinks both scales
                                // to 0 over 600 ms, so the whole set lasts 1400 ms.
                                AnimatorSet animatorSet = new AnimatorSet();

                                ObjectAnimator anim2 = ObjectAnimator.ofFloat(iv_add_focus, "alpha", 0.8f, 1.0f);
                                anim2.setDuration(700);
                                ObjectAnimator anim3 = ObjectAnimator.ofFloat(iv_add_focus, "rotation", 90f, 0f);
                                anim3.setDuration(700);
                                ObjectAnimator anim4 = ObjectAnimator.ofFloat(iv_add_focus, "scaleX", 1f, 0f);
                                anim4.setDuration(600);
                                anim4.setStartDelay(800);
                                ObjectAnimator anim5 = ObjectAnimator.ofFloat(iv_add_focus, "scaleY", 1f, 0f);
                                anim5.setDuration(600);
                                anim5.setStartDelay(800);
                                animatorSet.play(anim2).with(anim3).with(anim4).with(anim5);
                                animatorSet.start();
                                // When the animation ends, the view's scale, alpha, rotation and
                                // icon are restored so a reused row looks normal, and the button
                                // is hidden. A sticky FollowUpdateEvent is posted so subscribers
                                // that register later still receive the latest one.
                                animatorSet.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        iv_add_focus.setScaleX(1f);
                                        iv_add_focus.setScaleY(1f);
                                        iv_add_focus.setAlpha(1f);
                                        iv_add_focus.setRotation(0f);
                                        iv_add_focus.setImageResource(R.mipmap.ic_add_focus);
                                        iv_add_focus.setVisibility(View.INVISIBLE);
                                        //发通知整个应用更新
                                        EventBus.getDefault().postSticky(new FollowUpdateEvent(true,entity.playerId));
                                    }
                                });
                                String nickname = currentUser.nickName + ":关注了你";
                                // The author is told of the follow, with playerId as the target
                                // and the redirect-to-player-page command.
                                MessageUtils.sendUserMessage(entity.playerId, nickname, "关注了你", entity.playerId, ChatMessageCommandType.REDIRECT_TO_PLAYER_PAGE, ChatMessageDisplayCategory.RELATIONSHIP);

                            }

                            @Override
                            public void onTaskFailed(String s, int i) {
                                // Failure shows only a non-empty message. The button and isFocus
                                // stay as they were.
                                if (!TextUtils.isEmpty(s)) {
                                    ToastUtil.showErrorToast(s);
                                }
                            }

                            @Override
                            public void onTaskCancel() {

                            }

                            @Override
                            public void onTaskLoadMoreComplete(Integer integer) {

                            }

                        });
                        task.start();
                    }
                }
            });
            //更多分享
            txt_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //分享界面
                    ShareBottomDialogFragment shareDialogFragment = new ShareBottomDialogFragment();
                    Bundle bundle = new Bundle();
                    // The share dialog's arguments are read from the item currently bound to this
                    // row.
                    bundle.putString("nickName", compositionEntity.nickName);
                    bundle.putString("path", compositionEntity.path);
                    bundle.putString("songName", compositionEntity.songName);
                    bundle.putString("cover", compositionEntity.frontCover);
                    bundle.putString("mediaType", compositionEntity.mediaType);
                    // Only the owner gets isSelf true; isShare goes to every viewer, since 转发 reads it.
                    bundle.putInt("isShare", compositionEntity.isShare);
                    if (Constants.getUser() != null && Constants.getUser().uid.equals(compositionEntity.playerId)) {
                        bundle.putBoolean("isSelf", true);
                    } else {
                        bundle.putBoolean("isSelf", false);
                    }
                    bundle.putString("uid", compositionEntity.uid);
                    shareDialogFragment.setArguments(bundle);
                    // Shown through the child FragmentManager of recommendFragment.
                    shareDialogFragment.show(recommendFragment.getChildFragmentManager(), "share");
                }
            });
            //点击礼物
            tv_gift_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击礼物
                    if (giftDialogFragment == null) {
                        // One gift dialog is shared by all rows. Its arguments are replaced on
                        // every open, so it always targets the last tapped item.
                        giftDialogFragment = new GiftBottomDialogFragment();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("compId", compositionEntity.uid);
                    bundle.putString("compositionName", compositionEntity.songName);
                    bundle.putString("cover", compositionEntity.frontCover);
                    bundle.putString("playerId", compositionEntity.playerId);
                    giftDialogFragment.setArguments(bundle);
                    giftDialogFragment.show(recommendFragment.getChildFragmentManager(), "gift_dialog");
                }
            });
            //头像点击事件
            iv_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (compositionEntity != null) {
                        Intent intent = new Intent(v.getContext(), PersonInfoActivity.class);
                        // Opens PersonInfoActivity for the author, passing the author uid, the
                        // follow state string and the entity's user info, started from the tapped
                        // view's context.
                        intent.putExtra("uid", compositionEntity.playerId);
                        intent.putExtra("isFocus", compositionEntity.isFocus);
                        intent.putExtra("userInfo", compositionEntity.getUserInfo());
                        v.getContext().startActivity(intent);
                    }
                }
            });
            //评论点击
            txt_click_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (Constants.needLogin(v.getContext())) {
                        return;
                    }

                    // The input dialog gets its target composition from a sticky AddCommentEvent
                    // posted right after show(), not from arguments. A sticky post stays available
                    // to subscribers that register later.
                    CommentInputDialogFragment dialogFragment = new CommentInputDialogFragment();
                    AddCommentEvent event = new AddCommentEvent();
                    event.compUid = compositionEntity.uid;
                    dialogFragment.show(recommendFragment.getChildFragmentManager(), "comment_dialog");
                    EventBus.getDefault().postSticky(event);
                }
            });
            //点击表情
            iv_click_emo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Constants.needLogin(v.getContext())) {
                        return;
                    }

                    CommentInputDialogFragment dialogFragment = new CommentInputDialogFragment();
                    AddCommentEvent event = new AddCommentEvent();
                    // Same as a tap on the comment bar, with showEmoj also set to true.
                    event.showEmoj = true;
                    event.compUid = compositionEntity.uid;
                    dialogFragment.show(recommendFragment.getChildFragmentManager(), "comment_dialog");
                    EventBus.getDefault().postSticky(event);
                }
            });
        }


    }
}
