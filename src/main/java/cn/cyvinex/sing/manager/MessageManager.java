/*
 * Keeps one process-wide connection to the chat service for the signed-in user and turns its
 * callbacks into EventBus events for the screens. connectToServer reads the user from Constants,
 * initializes the chat API with a per-user message store, registers this object as every listener
 * and connects. The API then calls back into onConnected, onLogin, onKicked and the
 * onReceiveMessage overloads. Incoming messages are saved on a pool thread and posted as events.
 * Send methods start a reconnect instead of sending while no login id is known. serviceState,
 * isJoinHall and requestRunning are the state that connect, disconnect and the callbacks share.
 */
package cn.cyvinex.sing.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.event.MessageReceiveEvent;
import cn.cyvinex.sing.event.im.LoginOutEvent;
import cn.cyvinex.sing.event.im.MessageSendEvent;
import cn.cyvinex.sing.event.im.ReceiverGroupMessageEvent;
import cn.cyvinex.sing.event.im.ReceiverP2pMsgEvent;
import cn.cyvinex.sing.event.im.ReceiverSystemMsgEvent;
import cn.cyvinex.sing.event.im.ReceiverUserMsgEvent;
import cn.cyvinex.sing.model.UserInfo;
import cn.cyvinex.sing.task.im.SendGroupMessageTask;

import com.fenteria.lib.chat.connection.IChatConnectionListener;
import com.fenteria.lib.chat.exception.ChatLibException;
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
import com.fenteria.lib.chat.message.media.ChatMediaType;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem.MESSAGE_DIRECTION;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem.MESSAGE_STATUS;
import com.fenteria.lib.chat.storage.IChatMessageStorage;
import com.alnemex.library.listener.OnTaskCompleteListener;
import com.alnemex.library.manager.ThreadPoolManager;
import com.zm.lib.chat.listener.ChatAPI_RongYun;
import com.zm.lib.chat.listener.CustomTextMessage;
import com.zm.lib.chat.message.RongMessageUtils;
import com.zm.lib.chat.storage.ChatMessageStorageAndroid;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * <p/>
 * 消息管理类
 *
 */
public class MessageManager implements IChatConnectionListener, IP2PChatManagerListener, IP2PChatManagerEventListener, IAdminManagerListener, IGroupChatManagerListener, IRoomChatManagerListener, ChatAPI_RongYun.onLoginErrorListener {
    public final static String TAG = "MessageManager";

    /**
     * 大厅
     */
    public static String HALL_ROOM_NAME = "public";


    /**
     * 聊天协议
     */
    private ChatAPI_RongYun chatApi = null;
    /**
     * Written only through sendStateChange. STOPPED is its first value and nothing here sets it
     * again, so later states move among the other five.
     */
    private SERVICE_STATE serviceState = SERVICE_STATE.STOPPED;
    /**
     * Set by callers before connectToServer, which passes it to the per-user message storage;
     * group sends also hand it to SendGroupMessageTask.
     */
    public Context context;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private volatile static MessageManager mInstance;

    /**
     * 用户对象
     */
    private UserInfo mUser;


    /**
     * 是否已启动
     */
    private boolean requestRunning;

    /**
     * 是否已加入大厅
     */
    private boolean isJoinHall;


    private MessageManager() {

    }

    /**
     * Creates the single instance lazily. The second null check, inside the class lock, stops two
     * racing threads from each constructing one. joinHall locks on the same class object.
     */
    public static MessageManager getInstance() {
        if (mInstance == null) {
            synchronized (MessageManager.class) {
                if (mInstance == null) {
                    mInstance = new MessageManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 连接到消息服务器
     *
     * @return
     */
    public boolean connectToServer() {

        try {
            // Returning true here stops repeated calls, for example from failed sends, from
            // starting a second connection while one is pending or open. DISCONNECTED,
            // DISCONNECTING, CONNECTED_ERROR and STOPPED fall through.
            if (serviceState == SERVICE_STATE.CONNECTING || serviceState == SERVICE_STATE.CONNECTED) {
                return true;
            }
            // The state becomes CONNECTING before validation. Each early failure below therefore
            // resets it to DISCONNECTED, or the check above would refuse all later calls.
            sendStateChange(SERVICE_STATE.CONNECTING);

            mUser = Constants.getUser();

            if (mUser == null) {
                Log.e(TAG, "user is null");
                sendStateChange(SERVICE_STATE.DISCONNECTED);
                return false;
            }

            if (TextUtils.isEmpty(mUser.token)) {
                Log.e(TAG, "token is null");
                sendStateChange(SERVICE_STATE.DISCONNECTED);
                return false;
            }

            /**
             * 已用同一用户和token登录时只重新连接，不再重复初始化
             */
            if (chatApi != null && chatApi.getLoginUserId() != null && mUser.uid.equals(chatApi.getLoginUserId()) && chatApi.getToken() != null && mUser.token.equals(chatApi.getToken())) {
                Log.e(TAG, chatApi.getLoginUserId());
                // Same uid and token as the live API: only connect is repeated. The setup below,
                // which builds new storage and registers the listeners, is skipped.
                chatApi.connect(mUser.token);
                return true;
            }
            chatApi = ChatAPI_RongYun.getInstance();

            // The storage name includes the uid, e.g. uid 1001 gives "Messages1001", so each
            // account keeps its own message history.
            ChatMessageStorageAndroid messageStorage = new ChatMessageStorageAndroid(context, "Messages" + mUser.uid);
            if (chatApi.init(messageStorage) == false) {
                Log.e(TAG, "初始化失败!");
                sendStateChange(SERVICE_STATE.DISCONNECTED);
                return false;
            }
            // Set only after a successful init. disconnectFromServer does nothing while it is
            // false.
            requestRunning = true;
            chatApi.addConnectionListener(this);
            chatApi.addChatMessageListener(this);
            chatApi.addUserEventListener(this);
            chatApi.addAdminManagerListener(this);
            chatApi.addGroupChatManagerListener(this);
            chatApi.addRoomChatManagerListener(this);
            chatApi.setErrorListener(this);

            // True here only means the attempt was started. CONNECTED is set later, by onConnected
            // or onLogin.
            chatApi.connect(mUser.token);


            Log.e(TAG, "connet to rongserver");

            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
            sendStateChange(SERVICE_STATE.DISCONNECTED);
            return false;
        }

    }

    /**
     * 注销 登出
     */
    public synchronized void logout() {
        // Same as disconnectFromServer, but serialized on this instance.
        disconnectFromServer();
    }


    /**
     * 发送消息服务器的状态改变
     *
     * @param state
     */
    private void sendStateChange(SERVICE_STATE state) {

        // Only records the new state; nothing is posted or broadcast.
        serviceState = state;
    }

    @Override
    public void onConnected() throws Exception {

        Log.i(TAG, "onConnected");
        sendStateChange(SERVICE_STATE.CONNECTED);


    }

    @Override
    public void onDisconnected() throws Exception {
        Log.i(TAG, "onDisconnected");
        sendStateChange(SERVICE_STATE.DISCONNECTED);

    }

    @Override
    public void onReconnect() throws Exception {

        sendStateChange(SERVICE_STATE.CONNECTING);


    }

    @Override
    public void onKicked() throws Exception {
        Log.i(TAG, "onKicked:" + serviceState.name());
        // A kick is acted on only from CONNECTED. When the manager is running, logout moves the
        // state to DISCONNECTING, so a repeated kick callback does not post a second
        // LoginOutEvent.
        if (serviceState != SERVICE_STATE.CONNECTED) {
            return;
        }
        logout();
        LoginOutEvent event = new LoginOutEvent();
        event.message = "您的账号已在其他设备登录";
        EventBus.getDefault().post(event);


    }

    @Override
    public void onLogin() throws Exception {

        // Runs on ThreadPoolManager's cached pool. When the hall had been joined, it is rejoined
        // both before and after the user checks.
        ThreadPoolManager.cacheExecute(new Runnable() {
            @Override
            public void run() {

                // isJoinHall stays true across reconnects until quitHall clears it, so a reconnect
                // restores hall membership.
                if (isJoinHall) {
                    checkJoinRoom(HALL_ROOM_NAME);
                }
                UserInfo user = Constants.getUser();

                if (user == null || chatApi == null) {
                    Log.e("onLogin", "not login user is null");
                    return;
                }

                if (TextUtils.isEmpty(user.token)) {
                    return;
                }

                Log.i(TAG, "登录成功");
                // CONNECTED is set here only when a user with a non-empty token is still signed in
                // and the API exists.
                sendStateChange(SERVICE_STATE.CONNECTED);

                if (isJoinHall) {
                    checkJoinRoom(HALL_ROOM_NAME);
                }
            }
        });

    }

    /**
     * 检查是否加入房间，如果没有加入就加入
     *
     * @param roomName
     */
    public void checkJoinRoom(String roomName) {
        if (chatApi == null) {
            return;
        }
        // roomName appears only in this log; the join always goes through joinHall to
        // HALL_ROOM_NAME. Nothing happens when the API already reports a joined room.
        Log.i(TAG, "checkJoinRoom:" + roomName + ":" + chatApi.isJoinedRoom());
        if (!chatApi.isJoinedRoom()) {
            joinHall();
        }
    }

    /**
     * 加入房间
     */
    public void joinHall() {
        // Locks on the class, the same monitor getInstance uses, so joins from onLogin and from
        // send paths run one at a time.
        synchronized (MessageManager.class) {

            Log.i(TAG, "joinHall:" + chatApi);

            if (chatApi == null) {
                return;
            }
            UserInfo user = Constants.getUser();
            if (user == null) {
                Log.i(TAG, "join hall failed not login");
                return;
            }
            try {
                chatApi.joinRoom(HALL_ROOM_NAME);
                // Set only after joinRoom returns without throwing.
                isJoinHall = true;
            } catch (Exception e) {
                e.printStackTrace();
                // A failed join calls connectToServer, which returns at once if a connection is
                // already CONNECTING or CONNECTED.
                connectToServer();
            }
        }
    }

    /**
     * 退出房间
     */
    public void quitHall() {

        // Cleared first, even when there is no API, so later onLogin callbacks stop rejoining the
        // hall.
        isJoinHall = false;
        if (chatApi == null) {
            return;
        }
        try {
            chatApi.leaveRoom(HALL_ROOM_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 断开与服务器的连接
     */
    public void disconnectFromServer() {

        // requestRunning is cleared before any work. A second call, such as logout after onKicked
        // has already disconnected, therefore returns here.
        if (requestRunning == false) {
            Log.e(TAG, "Not running: state=" + serviceState);
            return;
        }

        requestRunning = false;

        if (serviceState == SERVICE_STATE.DISCONNECTING) {
            // already disconnect
            return;
        }
        sendStateChange(SERVICE_STATE.DISCONNECTING);

        synchronized (this) {

            if (chatApi != null) {

                Log.i(TAG, "正在断开服务器...");

                try {
                    // Order matters: the room is left while the API is still logged in, and
                    // chatApi is nulled only after logout succeeds. If logout throws, chatApi
                    // stays set, and a later connectToServer with the same uid and token may take
                    // the reconnect-only path.
                    quitHall();
                    chatApi.logout();
                    chatApi = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e(TAG, "断开服务器失败：" + ex.getMessage());
                }
            }
        }
    }


    @Override
    public void onLogout() throws Exception {
        Log.i(TAG, "onLogout");
    }

    @Override
    public void onLoginError() {
        // CONNECTED_ERROR is not a connected state for connectToServer, so the next send or failed
        // join starts a fresh attempt.
        sendStateChange(SERVICE_STATE.CONNECTED_ERROR);
    }

    @Override
    public void onReceiveMessage(UserEventMessage message) {

        // A message that arrives with no signed-in user is dropped without being stored.
        if (Constants.getUser() == null) {
            return;
        }

        saveIncomingMessage(message);
        Log.e(TAG, "onReceiveMessage UserEventMessage " + message.getBody());
        // User-event and system messages post an event with no payload. Only the group, room and
        // P2P handlers attach a built entity item.
        ReceiverUserMsgEvent event = new ReceiverUserMsgEvent();
        EventBus.getDefault().post(event);

    }

    @Override
    public void onReceiveMessage(SystemMessage message) {

        if (Constants.getUser() == null) {
            return;
        }
        saveIncomingMessage(message);
        Log.e(TAG, "onReceiveMessage SystemMessage " + message.getBody());
        ReceiverSystemMsgEvent event = new ReceiverSystemMsgEvent();
        EventBus.getDefault().post(event);

    }

    @Override
    public void onReceiveMessage(GroupChatMessage message) {

        Log.e(TAG, "onReceiveMessage GroupChatMessage " + message.getBody());

        if (message.getBody() == null) {
            return;
        }

        if (Constants.getUser() == null) {
            return;
        }

        // Group-check media messages are filtered out here, so they reach neither storage nor any
        // subscriber.
        if (message.getMediaInfo() != null && message.getMediaInfo().getMediaType() == ChatMediaType.GROUP_CHECK) {
            Log.e(TAG, "group check");
            return;
        }

        // Saving is asynchronous, so the events posted below can reach subscribers before the
        // message is written.
        saveIncomingMessage(message);

        MessageReceiveEvent receiveEvent = new MessageReceiveEvent();
        // For a group message the participant id is its group id.
        receiveEvent.chatMessageEntityItem = getChatMessageEntityItem(message, MESSAGE_DIRECTION.INCOMING, MESSAGE_STATUS.SUCCESS);
        EventBus.getDefault().post(receiveEvent);
        EventBus.getDefault().post(new ReceiverGroupMessageEvent());
    }

    @Override
    public void onReceiveMessage(RoomChatMessage message) {
        Log.e(TAG, "onReceiveMessage RoomChatMessage " + message.getBody());

        if (message.getBody() == null) {
            return;
        }

        if (Constants.getUser() == null) {
            return;
        }

        saveIncomingMessage(message);

        MessageReceiveEvent event = new MessageReceiveEvent();
        // The participant id is the room id, or "public" when the room id is empty.
        event.chatMessageEntityItem = getChatMessageEntityItem(message, MESSAGE_DIRECTION.INCOMING, MESSAGE_STATUS.SUCCESS);
        EventBus.getDefault().post(event);

    }


    @Override
    public void onReceiveMessage(P2PChatMessage message) {

        Log.e(TAG, "onReceiveMessage P2PChatMessage " + message.getBody());

        if (message.getBody() == null) {
            return;
        }

        if (Constants.getUser() == null) {
            return;
        }

        saveIncomingMessage(message);

        MessageReceiveEvent event = new MessageReceiveEvent();
        // Incoming P2P items use the sender's id as participant, matching the ids of outgoing
        // items to that user.
        event.chatMessageEntityItem = getChatMessageEntityItem(message, MESSAGE_DIRECTION.INCOMING, MESSAGE_STATUS.SUCCESS);
        EventBus.getDefault().post(event);
        EventBus.getDefault().post(new ReceiverP2pMsgEvent());
    }


    /**
     * Writes on ThreadPoolManager's http pool, so the callback path does not wait for storage.
     * Skips silently when disconnectFromServer has cleared the API or the API has no storage.
     */
    public void saveIncomingMessage(final ChatMessage message) {


        if (chatApi == null) {
            return;
        }

        final IChatMessageStorage storage = chatApi.getMessageStorage();

        if (storage == null) {
            return;
        }

        ThreadPoolManager.httpExecute(new Runnable() {
            @Override
            public void run() {
                storage.writeIncomingMessage(message);
            }
        });

    }


    /**
     * 发送聊天室聊天
     *
     * @param message
     */
    public void sendMessageToRoom(RoomChatMessage message) {
        // Without a login id the message is neither sent nor queued, and no failure event is
        // posted. The call only flags CONNECTED_ERROR and starts a reconnect, so the caller must
        // send again.
        if (chatApi == null || chatApi.getLoginUserId() == null) {

            sendStateChange(SERVICE_STATE.CONNECTED_ERROR);
            connectToServer();
            Log.i(TAG, "正在连接消息服务器...");
        } else {

            // Makes sure the hall is joined before a room send, rejoining if the API reports no
            // joined room.
            checkJoinRoom(HALL_ROOM_NAME);
            try {
                // The item the API returns is posted as the send result. A ChatLibException
                // instead posts a FAILED item built from the message.
                ChatMessageEntityItem resultItem = chatApi.sendRoomMessage(message);
                MessageSendEvent event = new MessageSendEvent();
                event.messageEntityItem = resultItem;
                EventBus.getDefault().post(event);

            } catch (ChatLibException e) {
                e.printStackTrace();
                onSendMessageFailed(message);
            }
        }
    }

    /**
     * 发送点对点聊天
     *
     * @param message
     * @param toUserId
     */
    public void sendMessageToPerson(P2PChatMessage message, String toUserId) {

        if (chatApi == null || chatApi.getLoginUserId() == null) {
            sendStateChange(SERVICE_STATE.CONNECTED_ERROR);
            connectToServer();
            Log.i(TAG, "正在连接消息服务器...");
        } else {
            try {
                ChatMessageEntityItem resultItem = chatApi.sendP2PMessage(message, toUserId);

                MessageSendEvent event = new MessageSendEvent();
                event.messageEntityItem = resultItem;
                EventBus.getDefault().post(event);

            } catch (ChatLibException e) {
                e.printStackTrace();
                onSendMessageFailed(message);
            }
        }
    }

    /**
     * 发送用户信息
     *
     * @param message
     */
    public void sendUserMessage(UserEventMessage message) {
        if (chatApi == null || chatApi.getLoginUserId() == null) {
            sendStateChange(SERVICE_STATE.CONNECTED_ERROR);
            connectToServer();
            Log.i(TAG, "正在连接消息服务器...");
        } else {
            try {
                // from defaults to the logged-in id. The message goes out only when from is that
                // id and to is non-empty and differs from it; e.g. from "7" to "7" is dropped.
                // Each rejection and any exception ends silently, with no event.
                String from = message.getFromUserId();
                String to = message.getToUserId();
                if (from == null) {
                    from = chatApi.getLoginUserId();
                }

                if (chatApi == null || from == null || !from.equals(chatApi.getLoginUserId())) {
                    return;
                }

                if (TextUtils.isEmpty(to)) {
                    return;
                }

                if (from.contentEquals(to)) {
                    return;
                }

                chatApi.sendUserMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 发送消息成功后
     */
    @Override
    public void onSendMessageSuccess(ChatMessage message) {

        // Used for the library's success callback and by the group-send task. The item is built
        // from the message itself, not read back from storage.
        MessageSendEvent event = new MessageSendEvent();
        event.messageEntityItem = getChatMessageEntityItem(message, MESSAGE_DIRECTION.OUTGOING, MESSAGE_STATUS.SUCCESS);
        EventBus.getDefault().post(event);
    }

    /**
     * 发送消息失败后
     */
    @Override
    public void onSendMessageFailed(ChatMessage message) {

        MessageSendEvent event = new MessageSendEvent();
        event.messageEntityItem = getChatMessageEntityItem(message, MESSAGE_DIRECTION.OUTGOING, MESSAGE_STATUS.FAILED);
        EventBus.getDefault().post(event);
    }

    /**
     * Retries are not reported; nothing is posted.
     */
    @Override
    public void onSendMessageRetry(ChatMessage chatMessage, int arg1) {
    }

    /**
     * 发送群消息: the group server relays it (groupHandler/sendGroupMessage) with the same content
     * as an IM message; it is stored as SENDING, then SUCCESS or FAILED by the task's answer.
     */
    public void sendMessagToGroup(final GroupChatMessage chatMessage) {
        // Unlike the other send methods, this one returns explicitly after starting the reconnect;
        // the message is dropped.
        if (chatApi == null || chatApi.getLoginUserId() == null) {
            sendStateChange(SERVICE_STATE.CONNECTED_ERROR);
            connectToServer();
            Log.i(TAG, "正在连接消息服务器...");
            return;
        }
        final IChatMessageStorage storage = chatApi.getMessageStorage();
        // The sender is set to the logged-in id before the content is built, so the stored copy
        // and the request both carry it.
        chatMessage.setFromUserId(chatApi.getLoginUserId());
        JSONObject content;
        try {
            // The message is turned into the chat library's content, then JSON, then a custom text
            // message, which is encoded and decoded as UTF-8 back into a JSONObject. If any step
            // throws, the method returns before anything is stored or posted.
            content = new JSONObject(new String(CustomTextMessage.obtain(RongMessageUtils.rongContentToJson(
                    RongMessageUtils.buildRongContentByChatMessage(chatMessage).getContent())).encode(), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Stored and posted as SENDING before the request starts, so it can show as pending. The
        // task callbacks later update the same message id.
        storage.writeOutgoingMessageWithStatus(chatMessage, null, "", MESSAGE_STATUS.SENDING);
        MessageSendEvent event = new MessageSendEvent();
        event.messageEntityItem = getChatMessageEntityItem(chatMessage, MESSAGE_DIRECTION.OUTGOING, MESSAGE_STATUS.SENDING);
        EventBus.getDefault().post(event);

        SendGroupMessageTask.SendGroupMessagRequest request = new SendGroupMessageTask.SendGroupMessagRequest(
                chatMessage.getGroupId(), chatMessage.getFromUserId(), chatMessage.getBody(), content, chatMessage.getSubject());
        new SendGroupMessageTask(context, request, new OnTaskCompleteListener<Boolean>() {
            @Override
            public void onTaskComplete(Boolean result) {
                // The Boolean result is not inspected: any completion marks the stored message
                // SUCCESS, and only onTaskFailed marks it FAILED. A cancel leaves it SENDING.
                storage.updateOutgoingMessageStatus(chatMessage.getId(), MESSAGE_STATUS.SUCCESS);
                onSendMessageSuccess(chatMessage);
            }

            @Override
            public void onTaskFailed(String msg, int statusCode) {
                storage.updateOutgoingMessageStatus(chatMessage.getId(), MESSAGE_STATUS.FAILED);
                onSendMessageFailed(chatMessage);
            }

            @Override
            public void onTaskCancel() {
            }

            @Override
            public void onTaskLoadMoreComplete(Boolean result) {
            }
        }).start();
    }


    /**
     * Wraps a message with the id of the conversation it belongs to, its direction and its status.
     * Uses no instance state, so it is static.
     */
    public static ChatMessageEntityItem getChatMessageEntityItem(ChatMessage chatMessage, MESSAGE_DIRECTION direction, MESSAGE_STATUS status) {
        ChatMessageEntityItem itemEntity = new ChatMessageEntityItem();
        itemEntity.setMessageEntity(chatMessage);

        String participantId;

        if (chatMessage instanceof RoomChatMessage) {

            participantId = ((RoomChatMessage) chatMessage).getRoomId();
            if (participantId == null || participantId.length() == 0) {
                // An empty or null room id falls back to "public", the same text HALL_ROOM_NAME
                // starts with, so hall messages share one conversation.
                participantId = "public";
            }
        } else if (chatMessage instanceof GroupChatMessage) {

            // 群聊消息
            participantId = ((GroupChatMessage) chatMessage).getGroupId();

        } else if (chatMessage instanceof UserEventMessage) {

            // User events are grouped per category; e.g. category type 3 gives "user_3".
            participantId = "user_" + chatMessage.getMessageCategory().getType();

        } else if (chatMessage instanceof SystemMessage) {

            // 系统消息
            participantId = "system";
        } else {

            // p2p 聊天
            if (direction == ChatMessageEntityItem.MESSAGE_DIRECTION.INCOMING) {
                // Example: an incoming message from "42" and an outgoing one to "42" both get
                // participant "42". A null direction takes the outgoing branch.
                participantId = chatMessage.getFromUserId();
            } else {
                participantId = chatMessage.getToUserId();
            }

        }

        itemEntity.setParticipantId(participantId);

        // A null direction or status leaves the item's own default in place.
        if (direction != null) {
            itemEntity.setMessageDirection(direction);
        }

        if (status != null) {
            itemEntity.setMessageStatus(status);
        }
        return itemEntity;
    }

    public enum SERVICE_STATE {

        STOPPED,
        /**
         * Set by onLoginError and by send attempts made while no login id is known.
         */
        CONNECTED_ERROR,
        CONNECTED,
        CONNECTING,
        DISCONNECTED,
        DISCONNECTING
    }


}
