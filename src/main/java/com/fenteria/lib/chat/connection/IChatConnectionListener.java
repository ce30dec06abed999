/*
 * Callbacks for changes in the chat server connection. Each method declares Exception, so a caller
 * must catch or rethrow it.
 */
package com.fenteria.lib.chat.connection;

/**
 * 聊天服务器连接状态监听
 */
public interface IChatConnectionListener {

    void onConnected() throws Exception;

    void onDisconnected() throws Exception;

    /**
     * 网络断开, 正在重连
     */
    void onReconnect() throws Exception;

    /**
     * 同一账号在其他设备登录
     */
    void onKicked() throws Exception;

    void onLogin() throws Exception;

    void onLogout() throws Exception;
}
