/*
 * A single callback for a received GroupChatMessage.
 */
package com.fenteria.lib.chat.manager.listener;

import com.fenteria.lib.chat.message.GroupChatMessage;

/**
 * 群聊消息的接收
 */
public interface IGroupChatManagerListener {

    void onReceiveMessage(GroupChatMessage message);
}
