/*
 * Shows the conversation list, one row per ChatMessageMessageListItem, with avatar, title, latest
 * subject, time and an unread dot. onBindViewHolder picks the avatar and title from the message
 * type of the item's entity, then fills the shared parts. It also sets a click listener that opens
 * a screen chosen by the message type.
 */
package cn.cyvinex.sing.adapter.im;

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
import cn.cyvinex.sing.activity.im.ImChatActivity;
import cn.cyvinex.sing.activity.im.ImSystemMsgListActivity;
import cn.cyvinex.sing.activity.im.ImUserEventMsgListActivity;
import cn.cyvinex.sing.manager.EmojiManager;
import cn.cyvinex.sing.model.Player;
import cn.cyvinex.sing.utils.FileUtils;

import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.message.GroupChatMessage;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.lib.chat.storage.ChatMessageMessageListItem;
import com.alnemex.library.abs.AbsRecyclerAdapter;
import com.alnemex.library.manager.AsyncImageManager;
import com.alnemex.library.utils.DateUtil;
import com.alnemex.library.utils.DipUtils;
import com.alnemex.library.view.RoundImageView;

/**
 * 消息列表适配器
 */
public class MessageListAdapter extends AbsRecyclerAdapter<ChatMessageMessageListItem, MessageListAdapter.MessageViewHolder> {

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item_layout, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        ChatMessageMessageListItem item = getItem(position);
        ChatMessageEntityItem messageEntityItem = item.getEntityItem();
        ChatMessage chatMessage = messageEntityItem.getMessageEntity();
        // Only the system row sets a right-hand icon, so it is cleared first on every bind;
        // otherwise a recycled holder would keep it.
        holder.tv_nick_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Types not listed here leave the avatar and title as the holder last showed them.
        switch (messageEntityItem.getMessageType()) {
            case SYSTEM_MESSAGE:// 消息助手
                holder.iv_avatar.setImageResource(R.mipmap.icon_message_help);
                holder.tv_nick_name.setText("消息助手 ");
                holder.tv_nick_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_guang, 0);
                // setType and setCornerRadius configure the RoundImageView. Group and event rows
                // use type 1 with a 3 dip corner, and system and personal rows use type 0.
                holder.iv_avatar.setType(0);
                break;
            case GROUP_MESSAGE:// 群消息
                // Group rows cast the message to GroupChatMessage to read the group's name and
                // image.
                GroupChatMessage groupChatMessage = (GroupChatMessage) chatMessage;
                AsyncImageManager.downloadAsync(holder.iv_avatar, FileUtils.getMediaUrl(groupChatMessage.getGroupImageHead()), R.mipmap.default_head);
                holder.tv_nick_name.setText(groupChatMessage.getGroupName());
                holder.iv_avatar.setType(1);
                holder.iv_avatar.setCornerRadius(DipUtils.getIntDip(3));
                break;
            case PERSONAL_MESSAGE:// 好友私聊
                // Personal rows take the other user's name and head image from Player.getPlayer on
                // the entity item.
                Player player = Player.getPlayer(messageEntityItem);
                AsyncImageManager.downloadAsync(holder.iv_avatar, FileUtils.getMediaUrl(player.headImgPath), R.mipmap.default_head);
                holder.tv_nick_name.setText(player.nickName);
                holder.iv_avatar.setType(0);
                break;
            case USER_EVENT_MESSAGE:// 群通知
                holder.iv_avatar.setImageResource(R.mipmap.default_head);
                holder.tv_nick_name.setText("群通知");
                holder.iv_avatar.setType(1);
                holder.iv_avatar.setCornerRadius(DipUtils.getIntDip(3));
                break;
        }
        // The subject is shown for every type, with emoticon codes turned into images at 0.45
        // scale.
        holder.txtMessage.setText(EmojiManager.replaceEmoticons(holder.txtMessage.getContext(), chatMessage.getSubject(), 0.45f));
        // A missing modify time clears the time view rather than leaving a recycled value.
        if (item.getLastModifyTime() != null) {
            holder.tv_time.setText(DateUtil.getChatTimeDetail(item.getLastModifyTime()));
        } else {
            holder.tv_time.setText(null);
        }
        // The unread count is boxed: null and 0 both hide the dot, and any other value shows it.
        if (item.getUnreadMessageCount() != null && item.getUnreadMessageCount() != 0) {
            holder.point.setVisibility(View.VISIBLE);
        } else {
            holder.point.setVisibility(View.GONE);
        }
        // A new listener per bind captures this row's item, entity and message, so a tap always
        // acts on the data bound here.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The system assistant and the user events open their own lists; every other
                // conversation opens the chat screen. Each receives the conversation under "chat".
                if (chatMessage.getMessageType() == ChatMessageType.SYSTEM_MESSAGE) {
                    Intent intent = new Intent(v.getContext(), ImSystemMsgListActivity.class);
                    intent.putExtra("chat", item);
                    v.getContext().startActivity(intent);
                } else if (chatMessage.getMessageType() == ChatMessageType.USER_EVENT_MESSAGE) {
                    Intent intent = new Intent(v.getContext(), ImUserEventMsgListActivity.class);
                    // Unlike the other two branches, this one passes the entity item rather than
                    // the list item.
                    intent.putExtra("chat", messageEntityItem);
                    v.getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(v.getContext(), ImChatActivity.class);
                    intent.putExtra("chat", item);
                    v.getContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * ButterKnife.bind fills these fields through the matching _ViewBinding class.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_avatar)
        RoundImageView iv_avatar;
        @BindView(R.id.tv_nick_name)
        TextView tv_nick_name;
        @BindView(R.id.tv_time)
        TextView tv_time;
        @BindView(R.id.txtMessage)
        TextView txtMessage;
        @BindView(R.id.point)
        View point;

        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
