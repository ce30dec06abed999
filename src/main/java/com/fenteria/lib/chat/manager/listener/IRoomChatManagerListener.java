/*
 * A single callback for a received RoomChatMessage, whether it is for the hall or for a room.
 */
package com.fenteria.lib.chat.manager.listener;

import com.fenteria.lib.chat.message.RoomChatMessage;

/**
 * 聊天室消息的接收
 */
public interface IRoomChatManagerListener {

    void onReceiveMessage(RoomChatMessage message);
}
