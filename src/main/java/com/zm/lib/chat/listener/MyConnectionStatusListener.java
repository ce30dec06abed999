/*
 * Translates each IM connection status into at most one callback on each chat connection listener
 * the chat API returns. Statuses other than the four in the switch are only logged.
 */
package com.zm.lib.chat.listener;

import android.util.Log;

import com.fenteria.lib.chat.connection.IChatConnectionListener;

import io.rong.imlib.RongIMClient;

/**
 * Hands the IM client's connection changes to the chat API's connection listeners.
 */
public class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener {

    private final ChatAPI_RongYun chatAPI;

    public MyConnectionStatusListener(ChatAPI_RongYun chatAPI) {
        this.chatAPI = chatAPI;
    }

    @Override
    public void onChanged(ConnectionStatus status) {
        Log.i("ConnectionStatus", "" + status);
        for (IChatConnectionListener listener : chatAPI.getConnectionListeners()) {
            // The try sits inside the loop, so one listener's exception skips only that listener
            // and the rest still hear the change.
            try {
                switch (status) {
                    case CONNECTED:
                        listener.onConnected();
                        break;
                    case DISCONNECTED:
                        listener.onDisconnected();
                        break;
                    // A lost network is reported to listeners as onReconnect, not onDisconnected.
                    case NETWORK_UNAVAILABLE:
                        listener.onReconnect();
                        break;
                    case KICKED_OFFLINE_BY_OTHER_CLIENT:
                        listener.onKicked();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
