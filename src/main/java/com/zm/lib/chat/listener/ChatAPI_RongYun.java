/*
 * Adapts the ChatAPI contract to RongIMClient. A lazily created singleton connects with a token,
 * tracks the logged-in user id, joins or leaves a chat room and sends point-to-point, room and
 * user-event messages. Each send converts a ChatMessage through getSendMessage into a RongIMClient
 * Message whose text content is RongMessage JSON, and MessageToChatMessage reverses that for
 * incoming messages. Call init with storage and then connect before sending, because each send
 * checks loginUserId, which connect sets and logout clears.
 */
package com.zm.lib.chat.listener;

import android.util.Log;

import com.fenteria.lib.chat.ChatAPI;
import com.fenteria.lib.chat.exception.ChatLibException;
import com.fenteria.lib.chat.exception.ErrorCodeDef;
import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.ChatMessageCommandType;
import com.fenteria.lib.chat.message.ChatMessageDisplayCategory;
import com.fenteria.lib.chat.message.P2PChatMessage;
import com.fenteria.lib.chat.message.RoomChatMessage;
import com.fenteria.lib.chat.message.UserEventMessage;
import com.fenteria.lib.chat.message.media.ChatMediaInfo;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.lib.chat.storage.IChatMessageStorage;
import com.zm.lib.chat.message.RongBaseContentBody;
import com.zm.lib.chat.message.RongMessage;
import com.zm.lib.chat.message.RongMessageUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class ChatAPI_RongYun extends ChatAPI {


    /**
     * Log tag used by every message in this class.
     */
    private static String TAG=ChatAPI_RongYun.class.getSimpleName();

    /**
     * Sole instance, created on the first getInstance call.
     */
    private static ChatAPI_RongYun chatAPIRongYun;

    /**
     * Token from the last successful connect; logout does not clear it.
     */
    protected String mToken;
    /**
     * 是否加入了聊天室
     */
    private boolean isJoinRoom;

    /**
     * Single listener told of token and connection failures in connect; setErrorListener replaces
     * it.
     */
    private onLoginErrorListener errorListener;

    /**
     * Private, so instances come only from getInstance.
     */
    private ChatAPI_RongYun() {

    }

    /**
     * 获取单例实例
     *
     * @return
     */
    public static synchronized ChatAPI_RongYun getInstance() {
        // The method is synchronized on the class, so two threads calling it first at the same
        // time still share one instance.
        if (chatAPIRongYun == null) {
            chatAPIRongYun = new ChatAPI_RongYun();
        }
        return chatAPIRongYun;
    }

    @Override
    protected boolean setupManagers() {
        // Returns false without creating anything.
        return false;
    }

    @Override
    protected void teardownManagers() {

    }

    /**
     * 初始化
     *
     * @param storage
     * @return
     */
    @Override
    public boolean init(IChatMessageStorage storage) {
        // Storage must be set before any send: sendP2PMessage and sendRoomMessage write to it, and
        // their send callbacks update it.
        this.messageStorage = storage;
        //注册会话状态监听
        RongIMClient.setConnectionStatusListener(new MyConnectionStatusListener(this));
        //注册实时消息监听
        RongIMClient.setOnReceiveMessageListener(new MyReceiveMessageListener(this));


        // Always returns true; nothing here can report a failed setup.
        return true;
    }

    /**
     * 加入聊天室
     *
     * @param roomId
     */
    public void joinRoom(String roomId) {
        // The flag changes only when the callback arrives, so isJoinedRoom stays false until the
        // join has succeeded.
        RongIMClient.getInstance().joinChatRoom(roomId, 50, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                Log.e(TAG, "join hall success");
                isJoinRoom = true;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e(TAG, "join hall onError");
                isJoinRoom = false;
            }
        });

    }

    /**
     * 是否加入了聊天室
     *
     * @return
     */
    public boolean isJoinedRoom() {
        // Reflects the last join or leave callback, not whether a request is still pending.
        return isJoinRoom;
    }

    /**
     * 退出聊天室
     *
     * @param roomId
     */
    public void leaveRoom(String roomId) {
        // Both outcomes clear the flag, so a failed leave also reports not joined.
        RongIMClient.getInstance().quitChatRoom(roomId, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                Log.e(TAG, "leave room success");
                isJoinRoom = false;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e(TAG, "leave room error");
                isJoinRoom = false;
            }
        });

    }

    /**
     * 重新发送聊天消息
     *
     * @param message
     */
    public void resendMessage(final ChatMessage message) throws ChatLibException {
        // No push content or data is sent. Success writes SUCCESS to storage; error writes
        // FAILED.
        checkLogin(this.loginUserId);

        // getSendMessage builds a fresh Message each time, so the resent message also gets a new
        // create time.
        RongIMClient.getInstance().sendMessage(getSendMessage(message), null, null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                Log.e(TAG, "resend msg error");
                onSendMessageFailed(message);
                // Updates the row written by the original send, keyed by the message id.
                messageStorage.updateOutgoingMessageStatus(message.getId(),
                        ChatMessageEntityItem.MESSAGE_STATUS.FAILED);
            }

            @Override
            public void onSuccess(Integer integer) {
                Log.e(TAG, "resend msg success");
                onSendMessageSuccess(message);
                messageStorage.updateOutgoingMessageStatus(message.getId(),
                        ChatMessageEntityItem.MESSAGE_STATUS.SUCCESS);
            }
        });


    }

    /**
     * 将rong云的消息转化为 ChatMessage
     *
     * @param message
     * @return
     */
    public ChatMessage MessageToChatMessage(Message message) {
        try {
            // Only CustomTextMessage content is handled. Any other content type throws
            // ClassCastException, which the catch turns into a null return.
            CustomTextMessage textMessage = (CustomTextMessage) message.getContent();
            RongBaseContentBody content = RongMessageUtils.rongContentFromJson(textMessage.getContent());
            RongMessage rongMessage = new RongMessage();
            rongMessage.setContent(content);
            List<String> toUserIds = new ArrayList<>();
            // The conversation target becomes the only recipient of the rebuilt message.
            toUserIds.add(message.getTargetId());
            rongMessage.setToUserIds(toUserIds);
            ChatMessage chatMessage = RongMessageUtils.buildChatMessageByRongContent(rongMessage);
            // Copies the transport message's unique id onto the result.
            chatMessage.setRongMessageId(message.getUId());
            return chatMessage;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }


    /**
     * 点对点聊天消息
     *
     * @param chatMessage
     * @param participantId
     * @return
     * @throws ChatLibException
     */
    public ChatMessageEntityItem sendP2PMessage(final P2PChatMessage chatMessage,
                                                String participantId) throws ChatLibException {
        // Read once into a final local, so the check and the sender id use the same value even if
        // logout clears the field meanwhile.
        final String loginUserId = this.loginUserId;
        checkLogin(loginUserId);
        chatMessage.setFromUserId(loginUserId);//设置发送聊天消息人ID


        // The subject is passed as both push content and push data. The callbacks turn the outcome
        // into SUCCESS or FAILED on the stored row.
        RongIMClient.getInstance().sendMessage(getSendMessage(chatMessage), chatMessage.getSubject(), chatMessage.getSubject(), new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer integer) {
                onSendMessageSuccess(chatMessage);
                messageStorage.updateOutgoingMessageStatus(chatMessage.getId(),
                        ChatMessageEntityItem.MESSAGE_STATUS.SUCCESS);
                Log.e(TAG, "send p2p success id: " + integer);
            }

            @Override
            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                onSendMessageFailed(chatMessage);
                Log.e(TAG, "send p2p failed id: " + integer);
                messageStorage.updateOutgoingMessageStatus(chatMessage.getId(),
                        ChatMessageEntityItem.MESSAGE_STATUS.FAILED);
            }
        }, null);
        // The returned item is built at once with SENDING status. It is a separate object from the
        // stored row and is not updated by the callbacks.
        ChatMessageEntityItem createdMessageEntityItem = new ChatMessageEntityItem();
        createdMessageEntityItem.setMessageEntity(chatMessage);
        createdMessageEntityItem
                .setMessageDirection(ChatMessageEntityItem.MESSAGE_DIRECTION.OUTGOING);
        createdMessageEntityItem.setMessageStatus(ChatMessageEntityItem.MESSAGE_STATUS.SENDING);
        // The stored row takes the same participant from the message; the participantId argument
        // is stored as the row's user info (the service hands on the other user's JSON).
        createdMessageEntityItem.setParticipantId(chatMessage.getToUserId());

        // The SENDING row is written after the send call has been issued.
        this.messageStorage.writeOutgoingMessageWithStatus(chatMessage, null, participantId,
                ChatMessageEntityItem.MESSAGE_STATUS.SENDING);

        return createdMessageEntityItem;

    }

    /**
     * Every message starts as a PRIVATE conversation addressed to the recipient id; a
     * RoomChatMessage is redirected to the "public" chat room instead. As a side effect, the chat
     * message's create time is overwritten with the send time in milliseconds.
     */
    public Message getSendMessage(ChatMessage chatMessage) {
        RongMessage rongContent = RongMessageUtils.buildRongContentByChatMessage(chatMessage);
        // Only the content body is serialized into the text message; routing fields are set on the
        // Message below.
        String content = RongMessageUtils.rongContentToJson(rongContent.getContent());
        CustomTextMessage myTextMessage = CustomTextMessage.obtain(content);
        Message myMessage = new Message();
        myMessage.setContent(myTextMessage);
        myMessage.setMessageDirection(Message.MessageDirection.SEND);
        myMessage.setConversationType(Conversation.ConversationType.PRIVATE);
        myMessage.setTargetId(chatMessage.getToUserId());
        if (chatMessage instanceof RoomChatMessage) {//聊天室消息
            myMessage.setTargetId("public");
            myMessage.setConversationType(Conversation.ConversationType.CHATROOM);

        }

        // Uses the field directly, so a null loginUserId is not rejected here; the public send
        // methods call checkLogin first.
        myMessage.setSenderUserId(loginUserId);
        myMessage.setSentStatus(Message.SentStatus.SENDING);
        myMessage.setSentTime(System.currentTimeMillis());
        // Copies the same timestamp back, so the chat message and the transport message share one
        // time.
        chatMessage.setCreateTime(myMessage.getSentTime());
        return myMessage;
    }

    /**
     * 发送用户消息
     *
     * @param toUserId
     * @param authorName
     * @param authorImageHead
     * @param subject
     * @param body
     * @param commandRelatedUid
     * @param commandType
     * @param chatMessageCategory
     * @param pushMessage
     * @param mediaInfo
     * @return
     */
    @Override
    public ChatMessageEntityItem sendUserMessage(String toUserId, String authorName, String authorImageHead
            , String subject, String body, String commandRelatedUid
            , ChatMessageCommandType commandType, ChatMessageDisplayCategory chatMessageCategory, String pushMessage, ChatMediaInfo mediaInfo) throws ChatLibException {
        String loginUserId = this.loginUserId;
        checkLogin(loginUserId);


        // Builds the event message from the arguments. Unlike sendP2PMessage and sendRoomMessage,
        // nothing is written to storage, and the callbacks only log.
        UserEventMessage userChatMessage = new UserEventMessage();
        userChatMessage.setFromUserId(loginUserId);
        userChatMessage.setToUserId(toUserId);
        userChatMessage.setSubject(subject);
        userChatMessage.setBody(body);
        userChatMessage.setCommandRelatedUid(commandRelatedUid);
        userChatMessage.setCommandType(commandType);
        userChatMessage.setMessageCategory(chatMessageCategory);
        userChatMessage.setFromUserNickName(authorName);
        userChatMessage.setFromUserHeadImgPath(authorImageHead);
        userChatMessage.setMediaInfo(mediaInfo);

        // Subject and body are passed as push content and push data respectively.
        RongIMClient.getInstance().sendMessage(getSendMessage(userChatMessage), subject, body, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer integer) {
                Log.e(TAG, "send sendUserEventMessage success: " + integer);
            }

            @Override
            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                Log.e(TAG, "send sendUserEventMessage failed: " + integer);
            }
        }, null);
        ChatMessageEntityItem createdMessageEntityItem = new ChatMessageEntityItem();
        createdMessageEntityItem.setMessageEntity(userChatMessage);
        createdMessageEntityItem
                .setMessageDirection(ChatMessageEntityItem.MESSAGE_DIRECTION.OUTGOING);
        createdMessageEntityItem.setMessageStatus(ChatMessageEntityItem.MESSAGE_STATUS.SENDING);
        // The participant id groups events by display category: a category whose getType() is 2
        // gives "user_2".
        createdMessageEntityItem.setParticipantId("user_" + chatMessageCategory.getType());

        return createdMessageEntityItem;
    }


    /**
     * 直接发送用户消息
     *
     * @param userChatMessage
     * @throws ChatLibException
     */
    public void sendUserMessage(final UserEventMessage userChatMessage) throws ChatLibException {
        // Sends an event message built by the caller after stamping the sender. Nothing is stored
        // and no entity item is returned.
        String loginUserId = this.loginUserId;
        checkLogin(loginUserId);
        userChatMessage.setFromUserId(loginUserId);
        // Uses the subject for both push content and push data.
        RongIMClient.getInstance().sendMessage(getSendMessage(userChatMessage), userChatMessage.getSubject(), userChatMessage.getSubject(), new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer integer) {
                Log.e(TAG, "send sendUserEventMessage success: " + integer);
            }

            @Override
            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                Log.e(TAG, "send sendUserEventMessage failed: " + integer);
            }
        }, null);
    }

    /**
     * 发送聊天室消息
     *
     * @param roomChatMessage
     * @return
     * @throws ChatLibException
     */
    public ChatMessageEntityItem sendRoomMessage(final RoomChatMessage roomChatMessage)
            throws ChatLibException {
        // Stamps the sender, sends to the "public" chat room without push text, and records the
        // outgoing row.
        String loginUserId = this.loginUserId;
        checkLogin(loginUserId);
        roomChatMessage.setFromUserId(loginUserId);
        RongIMClient.getInstance().sendMessage(getSendMessage(roomChatMessage), null, null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer integer) {
                onSendMessageSuccess(roomChatMessage);
                Log.e(TAG, "send Room message success: " + integer);
                messageStorage.updateOutgoingMessageStatus(roomChatMessage.getId(),
                        ChatMessageEntityItem.MESSAGE_STATUS.SUCCESS);
            }

            @Override
            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                onSendMessageFailed(roomChatMessage);
                Log.e(TAG, "send Room message error: " + integer);
                messageStorage.updateOutgoingMessageStatus(roomChatMessage.getId(),
                        ChatMessageEntityItem.MESSAGE_STATUS.FAILED);
            }
        }, null);
        ChatMessageEntityItem createdMessageEntityItem = new ChatMessageEntityItem();
        createdMessageEntityItem.setMessageEntity(roomChatMessage);
        createdMessageEntityItem.setMessageDirection(ChatMessageEntityItem.MESSAGE_DIRECTION.OUTGOING);
        createdMessageEntityItem.setMessageStatus(ChatMessageEntityItem.MESSAGE_STATUS.SENDING);
        // Matches the "public" target id that getSendMessage sets for room messages.
        createdMessageEntityItem.setParticipantId("public");
        // The stored row takes its participant from the message too ("public" for the hall) and
        // has empty user info.
        this.messageStorage.writeOutgoingMessageWithStatus(roomChatMessage, null, "",
                ChatMessageEntityItem.MESSAGE_STATUS.SENDING);
        return createdMessageEntityItem;
    }

    @Override
    public void sendMessage(ChatMessage chatMessage) throws ChatLibException {
    }

    /**
     * Rejects only a null user id; an empty string passes.
     */
    private void checkLogin(String loginUserId) throws ChatLibException {
        if (loginUserId == null) {
            throw new ChatLibException(ErrorCodeDef.MESSAGE_NOT_LOGIN, "Not login");
        }

    }

    /**
     * 连接服务器
     *
     * @param token
     */
    public void connect(final String token) {
        // Only onSuccess sets the login state. Token errors and other connection errors both go to
        // errorListener when one is set.
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.e(TAG, "in correct token!!!");
                if (errorListener != null) {
                    errorListener.onLoginError();
                }
            }

            @Override
            public void onSuccess(String s) {
                Log.e(TAG, "connect success!!!:" + s);
                // The string passed to onSuccess becomes loginUserId before onLogin runs, so
                // onLogin and later sends see the logged-in user.
                loginUserId = s;
                mToken = token;
                try {
                    // Exceptions from onLogin are printed and swallowed, so they do not escape the
                    // library callback.
                    ChatAPI_RongYun.this.onLogin();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e(TAG,
                        "im connect error!!!" + errorCode);
                if (errorListener != null) {
                    errorListener.onLoginError();
                }
            }
        });

    }

    /**
     * 获取登录用户ID
     *
     * @return
     */
    @Override
    public String getLoginUserId() {
        // Null before a successful connect and after logout.
        return this.loginUserId;
    }


    /**
     * Token of the last successful connect; null before one.
     */
    public String getToken() {
        return mToken;
    }

    /**
     * 退出聊天服务
     */
    @Override
    public void logout() {
        // loginUserId is cleared, so checkLogin fails after logout; mToken is kept.
        RongIMClient.getInstance().logout();
        loginUserId = null;
        Log.e(TAG, "logoutfromRongyun");

    }

    /**
     * 断开连接
     */
    public void disconnect() {
        // Unlike logout, this leaves loginUserId set, so checkLogin still passes afterward.
        RongIMClient.getInstance().disconnect();
    }

    /**
     * 设置错误连接监听器
     *
     * @param listener
     */
    public void setErrorListener(onLoginErrorListener listener) {
        // Replaces any earlier listener; passing null stops notifications.
        this.errorListener = listener;

    }

    /**
     * 登录错误回调
     */
    public interface onLoginErrorListener {
        /**
         * Called both for an incorrect token and for any other connect error.
         */
        void onLoginError();
    }
}
