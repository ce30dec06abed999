package com.zm.lib.chat.message;

import com.fenteria.lib.chat.message.ChatMessageType;
import com.zm.lib.chat.chatsource.ChatSource;

/**
 * The content of one IM message: the message type and the ChatSource of that type.
 */
public class RongBaseContentBody {

    private ChatMessageType messageType;

    private ChatSource chatSource;

    public ChatMessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(ChatMessageType messageType) {
        this.messageType = messageType;
    }

    public ChatSource getChatSource() {
        return chatSource;
    }

    public void setChatSource(ChatSource chatSource) {
        this.chatSource = chatSource;
    }
}
