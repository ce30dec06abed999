package com.fenteria.lib.chat.storage;

import com.fenteria.lib.chat.message.ChatMessage;

/**
 * 聊天消息存储. Each message is kept under its conversation (participant id and message type).
 */
public interface IChatMessageStorage {

    /**
     * @param participantId the conversation, or null to take it from the message
     * @param userInfo      the other user's JSON (Player.getToUserJson) shown for this conversation
     */
    void writeOutgoingMessageWithStatus(ChatMessage message, String participantId, String userInfo,
                                        ChatMessageEntityItem.MESSAGE_STATUS status);

    void updateOutgoingMessageStatus(String messageId, ChatMessageEntityItem.MESSAGE_STATUS status);

    /**
     * Stored as UNREAD under the conversation the message belongs to; a message already stored is
     * kept as it is.
     */
    void writeIncomingMessage(ChatMessage message);
}
