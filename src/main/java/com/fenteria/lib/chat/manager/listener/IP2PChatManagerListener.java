/*
 * Callbacks for incoming one-to-one messages, and for the send outcome of any message type, which
 * arrives as a ChatMessage.
 */
package com.fenteria.lib.chat.manager.listener;

import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.P2PChatMessage;

/**
 * 点对点聊天消息的接收, 以及所有发出消息的结果
 */
public interface IP2PChatManagerListener {

    void onReceiveMessage(P2PChatMessage message);

    void onSendMessageSuccess(ChatMessage message);

    void onSendMessageFailed(ChatMessage message);

    void onSendMessageRetry(ChatMessage message, int retryCount);
}
