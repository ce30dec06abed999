/*
 * Chat screen for one conversation, either one-to-one or group. It takes the serialized list item
 * from the "chat" extra and closes at once if that item or the current user is missing. It sets
 * the title from the group name or the peer's nickname, then hands the item to the
 * ChatRoomFragment declared in the layout. The right title button opens the group detail screen,
 * except in personal chats.
 */
package cn.cyvinex.sing.activity.im;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.abs.ZMBaseActivity;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.fragment.im.ChatRoomFragment;
import cn.cyvinex.sing.model.Player;
import cn.cyvinex.sing.model.UserInfo;

import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.message.GroupChatMessage;
import com.fenteria.lib.chat.storage.ChatMessageMessageListItem;

/**
 * 单聊  || 群聊
 */

public class ImChatActivity extends ZMBaseActivity {

    /**
     * Set in onCreate and read by the right-button handler; past onCreate it is non-null, because
     * the screen finishes when it is missing.
     */
    ChatMessageMessageListItem messageListItem;

    ChatRoomFragment chatRoomFragment;

    UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_chat_layout);
        messageListItem = (ChatMessageMessageListItem) getIntent().getSerializableExtra("chat");
        userInfo = Constants.getUser();
        if (messageListItem == null || userInfo == null) {
            // The finish-animation flag is set before finish so that the early close plays the
            // finish animation.
            setHasFinishAnimation(true);
            finish();
            return;
        }

        switch (messageListItem.getMessageType()) {
            case GROUP_MESSAGE:
                // In a group chat the message entity is cast to GroupChatMessage, and only the
                // group case gets the right-button label.
                GroupChatMessage groupChatMessage = (GroupChatMessage) messageListItem.getEntityItem().getMessageEntity();
                setTitle(groupChatMessage.getGroupName());
                setBtnTitleRightText("群名片");
                break;
            case PERSONAL_MESSAGE:
                // In a personal chat the title is set only when a Player can be built from the
                // item; otherwise the default title stays.
                Player player = Player.getPlayer(messageListItem.getEntityItem());
                if (player != null)
                    setTitle(player.nickName);
                break;
        }


        // The fragment comes from the layout, so it can be looked up only after setContentView; if
        // it is absent, no item is passed on.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.chat_fragment);
        if (fragment != null) {
            chatRoomFragment = (ChatRoomFragment) fragment;
            chatRoomFragment.setChatMessageEntityItem(messageListItem);
        }
    }

    @Override
    public void onBtnTitleRightClick(View view) {
        super.onBtnTitleRightClick(view);
        // Personal chats return here, so every other message type goes to group detail, which is
        // started without extras.
        if (messageListItem.getMessageType() == ChatMessageType.PERSONAL_MESSAGE ) return;
        //跳到群详情页面
        startActivity(new Intent(this, ImGroupDetailActivity.class));

    }


}
