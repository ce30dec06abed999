/*
 * Wraps one chat message entity item from the chat library's storage package.
 */
package cn.cyvinex.sing.event;

import com.fenteria.lib.chat.storage.ChatMessageEntityItem;

/**
 * 接收消息
 */

public class MessageReceiveEvent {

   public ChatMessageEntityItem chatMessageEntityItem;

}
