package com.fenteria.lib.chat.message.media;

/**
 * 文字消息: the text is the message's subject and body.
 */
public class ChatMediaTextInfo extends ChatMediaInfo {

    private static final long serialVersionUID = 1L;

    public ChatMediaTextInfo() {
        super(ChatMediaType.TEXT);
    }
}
