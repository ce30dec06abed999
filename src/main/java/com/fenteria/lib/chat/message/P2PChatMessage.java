/*
 * A one-to-one message that adds no fields and uses the base JSON form unchanged.
 */
package com.fenteria.lib.chat.message;

/**
 * 一对一聊天消息
 */
public class P2PChatMessage extends ChatMessage {

    private static final long serialVersionUID = 1L;

    public P2PChatMessage() {
        super(ChatMessageType.PERSONAL_MESSAGE);
    }
}
