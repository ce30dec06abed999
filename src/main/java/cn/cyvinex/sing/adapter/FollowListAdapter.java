/*
 * Binds players to rows that show avatar, name and signature, plus a follow-status button when the
 * list belongs to the viewing user. The status comes from focusListMap, looked up by the row
 * player's uid, not from the row player itself. Tapping the button runs addFocus, or deleteFocus
 * after a confirmation dialog. Each starts a network task whose callback updates the player's
 * flags, the local player database, focusListMap, the user's follow counter and the row label,
 * then posts a sticky FollowUpdateEvent. Tapping the avatar opens PersonInfoActivity.
 */
package cn.cyvinex.sing.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import cn.cyvinex.sing.task.composition.PlayerDeletePlayerTask;
import cn.cyvinex.sing.task.composition.PlayerFocusPlayerTask;
import cn.cyvinex.sing.utils.MessageUtils;
import cn.cyvinex.sing.widget.BaseDialog;

import com.fenteria.lib.chat.message.ChatMessageCommandType;
import com.fenteria.lib.chat.message.ChatMessageDisplayCategory;
import com.alnemex.library.abs.AbsRecyclerAdapter;
import com.alnemex.library.listener.OnTaskCompleteListener;
import com.alnemex.library.manager.AsyncImageManager;
import com.alnemex.library.utils.ToastUtil;
import com.alnemex.library.view.RoundImageView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class FollowListAdapter extends AbsRecyclerAdapter<Player, FollowListAdapter.FollowListHolder> {
    /**
     * Follow state keyed by uid; a uid with no entry is treated as not followed. It is shared with
     * the caller and changed in place by addFocus and deleteFocus.
     */
    public HashMap<String, Player> focusListMap;
    /**
     * Only when true does a row show the status button and react to follow taps.
     */
    private boolean isSelf;

    public FollowListAdapter(HashMap<String, Player> focusListMap, boolean isSelf) {
        this.focusListMap = focusListMap;
        this.isSelf = isSelf;

    }

    @Override
    public FollowListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_follow_list_layout, parent, false);
        return new FollowListHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final FollowListHolder holder, int position) {
        final Player player = getItem(position);
        AsyncImageManager.downloadAsync(holder.iv_avatar, player.headImgPath, R.mipmap.default_head);
        holder.txtName.setText(player.nickName);
        holder.txt_remark.setText(player.signature);

        // May be null. Both click listeners capture this reference, so they keep it even after
        // deleteFocus removes the entry from the map.
        final Player focusPlayer = focusListMap.get(player.uid);
        if (isSelf) {
            holder.tvStatus.setVisibility(View.VISIBLE);
            if (focusPlayer != null) {
                // isFan is tested first, so an entry with both flags set shows the mutual label.
                // Both followed labels use follow_btn_bg; the plain follow label uses
                // add_follow_btn_bg.
                if (focusPlayer.isFan) {
                    holder.tvStatus.setText("互相关注");
                    holder.tvStatus.setBackgroundResource(R.drawable.follow_btn_bg);

                } else {
                    if (focusPlayer.isFollow) {
                        holder.tvStatus.setText("已关注");
                        holder.tvStatus.setBackgroundResource(R.drawable.follow_btn_bg);

                    } else {
                        holder.tvStatus.setText("关注");
                        holder.tvStatus.setBackgroundResource(R.drawable.add_follow_btn_bg);
                    }
                }
            } else {
                holder.tvStatus.setText("关注");
                holder.tvStatus.setBackgroundResource(R.drawable.add_follow_btn_bg);
            }
            holder.tvStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //检测是否needLogin
                    if (Constants.needLogin(v.getContext())) {
                        return;
                    }
                    if (focusPlayer != null) {
                        // Either flag counts as followed, so the tap confirms and then unfollows;
                        // otherwise it follows. With no map entry, the row's own player is
                        // followed, and addFocus then stores it in the map.
                        if (focusPlayer.isFollow || focusPlayer.isFan) {
                            BaseDialog.getDialog(v.getContext(), "提示", "确定不再关注此人?",
                                    "取消", null, "确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            deleteFocus(v.getContext(), focusPlayer, holder);
                                        }
                                    }).show();
                        } else {
                            addFocus(v.getContext(), focusPlayer, holder);
                        }
                    } else {
                        addFocus(v.getContext(), player, holder);
                    }
                }
            });
        } else {
            holder.tvStatus.setVisibility(View.GONE);
        }

        holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(player.uid)) {
                    Intent intent = new Intent(view.getContext(), PersonInfoActivity.class);
                    intent.putExtra("uid", player.uid);
                    intent.putExtra("userInfo", player.getUserInfo());
                    // Traced: an entry with isFollow and isFan both true yields "3", because the
                    // isFan test runs last. An entry with neither flag yields "1". With no entry,
                    // only the row player's isFan is read, giving "3" or "1", so "2" needs a map
                    // entry.
                    String isFocus = "1";
                    if (focusPlayer != null) {
                        if (focusPlayer.isFollow) {
                            isFocus = "2";
                        }
                        if (focusPlayer.isFan) {
                            isFocus = "3";
                        }
                    } else {
                        if (player.isFan) {
                            isFocus = "3";
                        } else {
                            isFocus = "1";
                        }
                    }
                    intent.putExtra("isFocus", isFocus);
                    view.getContext().startActivity(intent);
                }

            }
        });
    }


    /**
     * Does nothing for a null player or uid. The request pairs the current user's uid with the
     * target's uid, so Constants.getUser() must be non-null when this is called.
     */
    private void addFocus(final Context context, final Player player, final FollowListHolder holder) {
        if (player == null) {
            return;
        }
        if (player.uid == null) {
            return;
        }
        PlayerFocusPlayerTask.PlayerFocusPlayerRequest request = new PlayerFocusPlayerTask.PlayerFocusPlayerRequest(Constants.getUser().uid,
                player.uid);
        new PlayerFocusPlayerTask(context, request, new OnTaskCompleteListener<Integer>() {
            @Override
            public void onTaskComplete(Integer result) {
                if (Constants.getUser() == null) {
                    return;
                }
                // Any result other than 3 or 2 leaves the flags and label unchanged, but the
                // background (while the row still shows this player) and every step below still run.
                boolean showing = isShowing(holder, player.uid);
                if (result == 3) {
                    player.isFan = true;//相互关注
                    if (showing) {
                        holder.tvStatus.setText("互相关注");
                    }
                } else if (result == 2) {
                    player.isFollow = true;
                    if (showing) {
                        holder.tvStatus.setText("已关注");
                    }
                }
                if (showing) {
                    holder.tvStatus.setBackgroundResource(R.drawable.follow_btn_bg);
                }

                // A helper scoped to the current user's uid is opened and closed around this
                // single write.
                PlayerDbHelper playerDbHelper = new PlayerDbHelper(Constants.getUser().uid);
                playerDbHelper.saveOrUpdate(player, false);
                playerDbHelper.close();

                if (Constants.getUser() != null) {
                    Constants.getUser().playerfoucs++;
                }

                // Storing the player here gives a row that had no entry an entry, so later binds
                // and avatar taps read its new flags.
                focusListMap.put(player.uid, player);
                // A message naming the current user is sent to the followed player, with that
                // player's uid as the redirect target.
                String msg = Constants.getUser().nickName + ":"+"关注了你";
                MessageUtils.sendUserMessage(player.uid, msg, "关注了你",
                        player.uid, ChatMessageCommandType.REDIRECT_TO_PLAYER_PAGE, ChatMessageDisplayCategory.RELATIONSHIP);

                // Sticky, so a subscriber that registers later still gets the latest follow
                // change.
                EventBus.getDefault().postSticky(new FollowUpdateEvent(true, player.uid));
            }

            @Override
            public void onTaskLoadMoreComplete(Integer result) {

            }

            @Override
            public void onTaskFailed(String failMsg, int code) {
                // Nothing has been changed when this runs; the failure message is only shown.
                ToastUtil.showErrorToast(failMsg);
            }


            @Override
            public void onTaskCancel() {
            }
        }).start();

    }

    /**
     * Same guards and request as addFocus, sent through PlayerDeletePlayerTask. On failure nothing
     * is changed or shown.
     */
    private void deleteFocus(final Context context, final Player player, final FollowListHolder holder) {
        if (player == null) {
            return;
        }
        if (player.uid == null) {
            return;
        }
        PlayerFocusPlayerTask.PlayerFocusPlayerRequest request = new PlayerFocusPlayerTask.PlayerFocusPlayerRequest(Constants.getUser().uid,
                player.uid);
        new PlayerDeletePlayerTask(context, request, new OnTaskCompleteListener<Integer>() {
            @Override
            public void onTaskComplete(Integer result) {
                if (Constants.getUser() == null) {
                    return;
                }

                PlayerDbHelper playerDbHelper = new PlayerDbHelper(Constants.getUser().uid);
                HashMap<String, Object> where = new HashMap<>();
                where.put("uid", player.uid);
                playerDbHelper.delete(where);
                playerDbHelper.close();


                // With both flags cleared and the entry dropped, a rebind shows the plain follow
                // label. Listeners still holding this object see the cleared flags and will follow
                // on the next tap.
                player.isFan = false;
                player.isFollow = false;
                focusListMap.remove(player.uid);

                if (isShowing(holder, player.uid)) {
                    holder.tvStatus.setText("关注");
                    holder.tvStatus.setBackgroundResource(R.drawable.add_follow_btn_bg);
                }
                EventBus.getDefault().postSticky(new FollowUpdateEvent(false, player.uid));
                if (Constants.getUser() != null) {
                    Constants.getUser().playerfoucs--;
                }

            }

            @Override
            public void onTaskLoadMoreComplete(Integer result) {

            }

            @Override
            public void onTaskFailed(String failMsg, int code) {

            }

            @Override
            public void onTaskCancel() {

            }
        }).start();

    }

    /**
     * True only if the holder sits at a valid position whose item still has this uid. Example: a
     * holder bound to uid "a" at position 4 is scrolled and rebound to "b" at position 9; a late
     * callback for "a" gets false and leaves the row alone. uid must be non-null, which both
     * callers check.
     */
    private boolean isShowing(FollowListHolder holder, String uid) {
        int position = holder.getAdapterPosition();
        return position != RecyclerView.NO_POSITION && position < getItemCount()
                && uid.equals(getItem(position).uid);
    }

    /**
     * ButterKnife.bind fills these package-visible fields through FollowListHolder_ViewBinding.
     */
    public static class FollowListHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_avatar)
        RoundImageView iv_avatar;
        @BindView(R.id.txtName)
        TextView txtName;
        @BindView(R.id.txt_remark)
        TextView txt_remark;
        @BindView(R.id.tvStatus)
        TextView tvStatus;

        public FollowListHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
