/*
 * Lists players as rows from item_add_guanzhu, each with an avatar, a name and a follow button.
 * Tapping the follow button checks login and rejects the user's own uid. It then runs
 * PlayerFocusPlayerTask for the current user and that player. On success the row is removed, and
 * the player is stored as followed in the user's local database. The user's follow count goes up
 * by one, and a sticky FollowUpdateEvent and a chat message to the followed player are sent.
 * Tapping the avatar opens PersonInfoActivity for that player.
 */
package cn.cyvinex.sing.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.activity.PersonInfoActivity;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.dbhelper.PlayerDbHelper;
import cn.cyvinex.sing.event.FollowUpdateEvent;
import cn.cyvinex.sing.model.Player;
import cn.cyvinex.sing.task.composition.PlayerFocusPlayerTask;
import cn.cyvinex.sing.utils.MessageUtils;

import com.fenteria.lib.chat.message.ChatMessageCommandType;
import com.fenteria.lib.chat.message.ChatMessageDisplayCategory;
import com.alnemex.library.abs.AbsRecyclerAdapter;
import com.alnemex.library.listener.OnTaskCompleteListener;
import com.alnemex.library.manager.AsyncImageManager;
import com.alnemex.library.utils.ToastUtil;
import com.alnemex.library.view.RoundImageView;

import org.greenrobot.eventbus.EventBus;

public class RankGuanzhuAdapter extends AbsRecyclerAdapter<Player, RankGuanzhuAdapter.GuanzhuHolder> {

    @Override
    public GuanzhuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_guanzhu, parent, false);
        return new GuanzhuHolder(v);
    }

    @Override
    public void onBindViewHolder(GuanzhuHolder holder, final int position) {
        // The player is made final so both click listeners below act on the entity bound at this
        // time, not on whatever the position holds later.
        final Player player = getItem(position);

        AsyncImageManager.downloadAsync(holder.iv_avatar, player.headImgPath, R.mipmap.default_head);
        holder.txtName.setText(player.nickName);
        holder.txt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constants.needLogin receives the context and returns true when the follow must
                // not go ahead, so nothing is sent.
                if (Constants.needLogin(v.getContext())) {
                    return;
                }
                // Compares uids with equals, so following yourself is refused before any network
                // task starts.
                if (Constants.getUser().uid.equals((player).uid)) {
                    ToastUtil.showErrorToast("不能关注自己");
                    return;
                }
                // Request pairs the follower's uid (current user) with the uid of the player to
                // follow.
                PlayerFocusPlayerTask.PlayerFocusPlayerRequest playerFocusPlayerRequest = new PlayerFocusPlayerTask.PlayerFocusPlayerRequest(Constants.getUser().uid, player.uid);
                new PlayerFocusPlayerTask(v.getContext(), playerFocusPlayerRequest, new OnTaskCompleteListener<Integer>() {
                    @Override
                    public void onTaskComplete(Integer result) {
                        // On success, the row currently holding this player is removed
                        // from the list.
                        for (int i = 0; i < getItemCount(); i++) {
                            // Matching is by reference, not by uid: the loop finds the current
                            // index of this exact object even if rows moved after binding, and
                            // removes nothing if the object is gone.
                            if (getItem(i) == player) {
                                remove(i);
                                break;
                            }
                        }
                        // A new Player is stored carrying only avatar, nickname and uid, with
                        // isFollow set to true.
                        Player _player = new Player();
                        _player.headImgPath = player.headImgPath;
                        _player.nickName = player.nickName;
                        _player.isFollow = true;
                        _player.uid = player.uid;
                        //保存入库
                        PlayerDbHelper helper = new PlayerDbHelper(Constants.getUser().uid);
                        helper.saveOrUpdate(_player, false);
                        helper.close();
                        //数量+1
                        if (Constants.getUser() != null) {
                            // Increments the follow count kept on the in-memory user object, e.g.
                            // 12 becomes 13.
                            Constants.getUser().playerfoucs = Constants.getUser().playerfoucs + 1;
                        }
                        // Sticky posting lets screens that subscribe later still receive the
                        // latest follow change for this uid.
                        EventBus.getDefault().postSticky(new FollowUpdateEvent(true, player.uid));
                        ToastUtil.showErrorToast("关注成功");
                        // The message text is the current user's nickname plus ":关注了你", and the
                        // push redirects the recipient to the player page.
                        String message = Constants.getUser().nickName + ":关注了你";
                        MessageUtils.sendUserMessage(player.uid, message, "关注了你", player.uid,
                                ChatMessageCommandType.REDIRECT_TO_PLAYER_PAGE,
                                ChatMessageDisplayCategory.RELATIONSHIP);
                    }

                    // The load-more, failure and cancel callbacks do nothing, so the row stays in
                    // the list and no count or database changes happen.
                    @Override
                    public void onTaskLoadMoreComplete(Integer result) {

                    }

                    @Override
                    public void onTaskFailed(String message, int code) {

                    }

                    @Override
                    public void onTaskCancel() {

                    }
                }).start();
            }
        });
        holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the profile with the player's uid and the object returned by getUserInfo
                // as extras.
                if (player != null) {
                    Intent intent = new Intent(v.getContext(), PersonInfoActivity.class);
                    intent.putExtra("uid", player.uid);
                    intent.putExtra("userInfo", player.getUserInfo());
                    v.getContext().startActivity(intent);
                }
            }
        });
    }

    public static class GuanzhuHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_avatar)
        RoundImageView iv_avatar;
        @BindView(R.id.txtName)
        TextView txtName;
        @BindView(R.id.txt_add)
        TextView txt_add;

        public GuanzhuHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }
}
