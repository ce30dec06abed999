/*
 * Converts each received IM message with the chat API's MessageToChatMessage, then switches on its
 * message type, casts it to the matching subclass and calls every listener the chat API returns
 * for that type. Nothing here catches a listener's exception, so one that throws stops the later
 * listeners and leaves onReceived.
 */
package com.zm.lib.chat.listener;

import com.fenteria.lib.chat.manager.listener.IAdminManagerListener;
import com.fenteria.lib.chat.manager.listener.IGroupChatManagerListener;
import com.fenteria.lib.chat.manager.listener.IP2PChatManagerEventListener;
import com.fenteria.lib.chat.manager.listener.IP2PChatManagerListener;
import com.fenteria.lib.chat.manager.listener.IRoomChatManagerListener;
import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.GroupChatMessage;
import com.fenteria.lib.chat.message.P2PChatMessage;
import com.fenteria.lib.chat.message.RoomChatMessage;
import com.fenteria.lib.chat.message.SystemMessage;
import com.fenteria.lib.chat.message.UserEventMessage;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/**
 * Turns each received IM message into a ChatMessage and hands it to the listeners of its type.
 * Runs on the IM client's receiving thread.
 */
public class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {

    private final ChatAPI_RongYun chatAPI;

    public MyReceiveMessageListener(ChatAPI_RongYun chatAPI) {
        this.chatAPI = chatAPI;
    }

    /**
     * A message that is no ChatMessage is dropped and false returned.
     */
    @Override
    public boolean onReceived(Message message, int left) {
        ChatMessage chatMessage = chatAPI.MessageToChatMessage(message);
        if (chatMessage == null) {
            return false;
        }
        // Each cast trusts that getMessageType agrees with the object's class. A type outside
        // these five calls no listener but still returns true.
        switch (chatMessage.getMessageType()) {
            case PERSONAL_MESSAGE:
                for (IP2PChatManagerListener listener : chatAPI.getChatMessageListeners()) {
                    listener.onReceiveMessage((P2PChatMessage) chatMessage);
                }
                break;
            // User events and system messages have separate listener lists, though both carry a
            // command type and a related uid.
            case USER_EVENT_MESSAGE:
                for (IP2PChatManagerEventListener listener : chatAPI.getUserEventListeners()) {
                    listener.onReceiveMessage((UserEventMessage) chatMessage);
                }
                break;
            case SYSTEM_MESSAGE:
                for (IAdminManagerListener listener : chatAPI.getAdminManagerListeners()) {
                    listener.onReceiveMessage((SystemMessage) chatMessage);
                }
                break;
            case GROUP_MESSAGE:
                for (IGroupChatManagerListener listener : chatAPI.getGroupChatManagerListeners()) {
                    listener.onReceiveMessage((GroupChatMessage) chatMessage);
                }
                break;
            case ROOM_MESSAGE:
                for (IRoomChatManagerListener listener : chatAPI.getRoomChatManagerListeners()) {
                    listener.onReceiveMessage((RoomChatMessage) chatMessage);
                }
                break;
        }
        // True is returned once conversion succeeds, whether or not any listener exists for the
        // type.
        return true;
    }
}
