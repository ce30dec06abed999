/*
 * Narrows MessageListFragment's conversation list through accept, which admits the GROUP_MESSAGE
 * type alone.
 */
package cn.cyvinex.sing.fragment.im;

import com.fenteria.lib.chat.message.ChatMessageType;

/**
 * 群消息列表: the group conversations alone.
 */
public class MessageGroupListFragment extends MessageListFragment {

    @Override
    protected boolean accept(ChatMessageType type) {
        return type == ChatMessageType.GROUP_MESSAGE;
    }
}
