/*
 * Wraps one chat message entity item from the chat library's storage package.
 */
package cn.cyvinex.sing.event.im;

import com.fenteria.lib.chat.storage.ChatMessageEntityItem;

/**
 * 消息已发送
 */

public class MessageSendEvent {
    public ChatMessageEntityItem messageEntityItem;
}
