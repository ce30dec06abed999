/*
 * A single callback for a received SystemMessage.
 */
package com.fenteria.lib.chat.manager.listener;

import com.fenteria.lib.chat.message.SystemMessage;

/**
 * 系统消息的接收
 */
public interface IAdminManagerListener {

    void onReceiveMessage(SystemMessage message);
}
