/*
 * Holds what every chat protocol shares: the message storage, the logged-in user id and six lists
 * of listeners. Subclasses call onLogin once connected, which builds their managers and then tells
 * the connection listeners. logout tears the managers down and then tells the same listeners.
 * Results of sending are passed to each chat message listener in turn. The getters hand out the
 * live lists, so callers can also add to or remove from them directly.
 */
package com.fenteria.lib.chat;

import com.fenteria.lib.chat.connection.IChatConnectionListener;
import com.fenteria.lib.chat.exception.ChatLibException;
import com.fenteria.lib.chat.manager.listener.IAdminManagerListener;
import com.fenteria.lib.chat.manager.listener.IGroupChatManagerListener;
import com.fenteria.lib.chat.manager.listener.IP2PChatManagerEventListener;
import com.fenteria.lib.chat.manager.listener.IP2PChatManagerListener;
import com.fenteria.lib.chat.manager.listener.IRoomChatManagerListener;
import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.ChatMessageCommandType;
import com.fenteria.lib.chat.message.ChatMessageDisplayCategory;
import com.fenteria.lib.chat.message.media.ChatMediaInfo;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.lib.chat.storage.IChatMessageStorage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 聊天协议的基类: 登录用户、消息存储和各类监听器。
 * The listener lists are read from the client's threads while the app adds to them, so they are
 * copy-on-write; a listener already added is not added again.
 */
public abstract class ChatAPI {

    /**
     * Not set in this class; it stays null until a subclass assigns it, and getMessageStorage
     * returns it as is.
     */
    protected IChatMessageStorage messageStorage;

    protected String loginUserId;

    /**
     * Iteration works on a snapshot, so a listener added or removed while listeners are being
     * called takes effect from the next call.
     */
    private final CopyOnWriteArrayList<IChatConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<IP2PChatManagerListener> chatMessageListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<IP2PChatManagerEventListener> userEventListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<IAdminManagerListener> adminManagerListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<IGroupChatManagerListener> groupChatManagerListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<IRoomChatManagerListener> roomChatManagerListeners = new CopyOnWriteArrayList<>();

    /**
     * onLogin runs this before any connection listener hears of the login.
     */
    protected abstract boolean setupManagers();

    /**
     * logout runs this before any connection listener hears of the logout.
     */
    protected abstract void teardownManagers();

    public abstract boolean init(IChatMessageStorage storage);

    public abstract ChatMessageEntityItem sendUserMessage(String toUserId, String authorName, String authorImageHead
            , String subject, String body, String commandRelatedUid
            , ChatMessageCommandType commandType, ChatMessageDisplayCategory chatMessageCategory, String pushMessage, ChatMediaInfo mediaInfo) throws ChatLibException;

    public abstract void sendMessage(ChatMessage chatMessage) throws ChatLibException;

    public IChatMessageStorage getMessageStorage() {
        return messageStorage;
    }

    public String getLoginUserId() {
        return loginUserId;
    }

    /**
     * 退出: 释放管理器并通知连接监听器
     */
    public void logout() {
        teardownManagers();
        // Each listener is guarded, so one that throws has its stack trace printed and the rest
        // are still told.
        for (IChatConnectionListener listener : connectionListeners) {
            try {
                listener.onLogout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 登录成功: 建立管理器并通知连接监听器
     */
    protected void onLogin() throws Exception {
        setupManagers();
        // There is no guard here: an exception from a listener leaves onLogin, and the listeners
        // after it are not told.
        for (IChatConnectionListener listener : connectionListeners) {
            listener.onLogin();
        }
    }

    protected void onSendMessageSuccess(ChatMessage message) {
        // Same rule as in onLogin: a listener that throws stops the ones after it, and the
        // exception reaches the subclass that called this.
        for (IP2PChatManagerListener listener : chatMessageListeners) {
            listener.onSendMessageSuccess(message);
        }
    }

    protected void onSendMessageFailed(ChatMessage message) {
        for (IP2PChatManagerListener listener : chatMessageListeners) {
            listener.onSendMessageFailed(message);
        }
    }

    public void addConnectionListener(IChatConnectionListener listener) {
        // addIfAbsent compares with equals, so adding the same listener twice keeps a single
        // entry.
        connectionListeners.addIfAbsent(listener);
    }

    public void addChatMessageListener(IP2PChatManagerListener listener) {
        chatMessageListeners.addIfAbsent(listener);
    }

    public void addUserEventListener(IP2PChatManagerEventListener listener) {
        // Kept here for subclasses; this class never calls these listeners itself.
        userEventListeners.addIfAbsent(listener);
    }

    public void addAdminManagerListener(IAdminManagerListener listener) {
        adminManagerListeners.addIfAbsent(listener);
    }

    public void addGroupChatManagerListener(IGroupChatManagerListener listener) {
        groupChatManagerListeners.addIfAbsent(listener);
    }

    public void addRoomChatManagerListener(IRoomChatManagerListener listener) {
        roomChatManagerListeners.addIfAbsent(listener);
    }

    public List<IChatConnectionListener> getConnectionListeners() {
        // Returns the live list itself, not a copy, so changes made through it affect who is
        // notified.
        return connectionListeners;
    }

    public List<IP2PChatManagerListener> getChatMessageListeners() {
        return chatMessageListeners;
    }

    public List<IP2PChatManagerEventListener> getUserEventListeners() {
        return userEventListeners;
    }

    public List<IAdminManagerListener> getAdminManagerListeners() {
        return adminManagerListeners;
    }

    public List<IGroupChatManagerListener> getGroupChatManagerListeners() {
        return groupChatManagerListeners;
    }

    public List<IRoomChatManagerListener> getRoomChatManagerListeners() {
        return roomChatManagerListeners;
    }
}
