/*
 * A bean for one row of the conversation list. The conversation is named by participant id and
 * message type, the same pair under which storage files messages. It is Serializable so a row can
 * be passed or kept whole.
 */
package com.fenteria.lib.chat.storage;

import com.fenteria.lib.chat.message.ChatMessageType;

import java.io.Serializable;

/**
 * 会话列表的一项: a conversation with its latest message, the time of it and the unread count.
 */
public class ChatMessageMessageListItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private ChatMessageEntityItem entityItem;
    private String participantId;
    private ChatMessageType messageType;
    /**
     * Boxed, so it is null until set; unboxing an unset value into a long throws
     * NullPointerException.
     */
    private Long lastModifyTime;
    /**
     * Also boxed and null until set, so a count that was never filled differs from 0.
     */
    private Integer unreadMessageCount;

    public ChatMessageEntityItem getEntityItem() {
        return entityItem;
    }

    public void setEntityItem(ChatMessageEntityItem entityItem) {
        this.entityItem = entityItem;
    }

    public String getParticipantId() {
        return participantId;
    }

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    public ChatMessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(ChatMessageType messageType) {
        this.messageType = messageType;
    }

    public Long getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(Long lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public Integer getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(Integer unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }
}
