/*
 * A single callback through which a received UserEventMessage reaches the listener.
 */
package com.fenteria.lib.chat.manager.listener;

import com.fenteria.lib.chat.message.UserEventMessage;

/**
 * 用户事件消息(关注、评论、礼物等)的接收
 */
public interface IP2PChatManagerEventListener {

    void onReceiveMessage(UserEventMessage message);
}
