// Working replacement for the RongCloud IM client: messages travel through the backend
// replacement's IM relay (/im/connect, /im/send, /im/poll, /im/joinChatRoom, /im/quitChatRoom,
// /im/disconnect under the address in the system property "sing.server"). Requests run one at a
// time on a background thread; a poll thread hands received messages and connection changes to the
// listeners; connect, operation and send callbacks run on the main thread. Written from its callers.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class RongIMClient {
    private static final String TAG = "RongIMClient";
    private static final int POLL_WAIT_SECONDS = 20;

    private static final RongIMClient instance = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> messageTypes = new ConcurrentHashMap<>();
    private static ConnectionStatusListener connectionStatusListener;
    private static OnReceiveMessageListener receiveMessageListener;
    private static Handler mainHandler;

    private final ExecutorService requests = Executors.newSingleThreadExecutor();
    private final AtomicInteger localMessageIds = new AtomicInteger();
    private volatile String connectionId;

    /**
     * The SDK's init sets up its own link to the RongCloud service; here it only makes the
     * main-thread handler, which runOnMain would also create on first use.
     */
    public static void init(Context context) {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static RongIMClient getInstance() {
        return instance;
    }

    /**
     * Received messages of the content's tag are rebuilt as this class.
     */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            // The SDK reports a class without MessageTag by throwing its checked
            // AnnotationNotFoundException; this stub throws an unchecked IllegalArgumentException
            // instead.
            throw new IllegalArgumentException(type.getName() + " has no MessageTag");
        }
        messageTypes.put(tag.value(), type);
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    /**
     * The relay's user id for the token comes back in onSuccess; from then on the poll thread runs
     * until this connection is closed or superseded.
     */
    public static void connect(final String token, final ConnectCallback callback) {
        instance.requests.execute(new Runnable() {
            @Override
            public void run() {
                // This client's earlier connection is superseded by this one: its poll stops and its kick is no news.
                instance.connectionId = null;
                try {
                    JSONObject reply = post("/im/connect", "token", token);
                    if (isSuccess(reply)) {
                        String userId = reply.getString("userId");
                        instance.startPolling(reply.getString("connectionId"));
                        onMain(callback, userId, null);
                    } else if (reply.optInt("errorCode") == ErrorCode.TOKEN_INCORRECT.getValue()) {
                        onMain(callback, null, null);
                    } else {
                        onMain(callback, null, ErrorCode.valueOf(reply.optInt("errorCode")));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "connect", e);
                    onMain(callback, null, ErrorCode.NETWORK_ERROR);
                }
            }
        });
    }

    private static void onMain(final ConnectCallback callback, final String userId, final ErrorCode error) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (userId != null) {
                    callback.onSuccess(userId);
                } else if (error == null) {
                    callback.onTokenIncorrect();
                } else {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * count is the number of earlier room messages wanted; they arrive through the poll.
     */
    public void joinChatRoom(String roomId, int count, OperationCallback callback) {
        operation(callback, "/im/joinChatRoom", "roomId", roomId, "count", String.valueOf(count));
    }

    public void quitChatRoom(String roomId, OperationCallback callback) {
        operation(callback, "/im/quitChatRoom", "roomId", roomId);
    }

    private void operation(final OperationCallback callback, final String path, final String... fields) {
        requests.execute(new Runnable() {
            @Override
            public void run() {
                ErrorCode error = null;
                try {
                    JSONObject reply = post(path, withConnection(fields));
                    if (!isSuccess(reply)) {
                        error = ErrorCode.valueOf(reply.optInt("errorCode"));
                    }
                } catch (Exception e) {
                    Log.e(TAG, path, e);
                    error = ErrorCode.NETWORK_ERROR;
                }
                final ErrorCode result = error;
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (result == null) {
                            callback.onSuccess();
                        } else {
                            callback.onError(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * The relay carries no push notification, so pushContent and pushData go nowhere.
     */
    public void sendMessage(Message message, String pushContent, String pushData, SendMessageCallback callback) {
        sendMessage(message, pushContent, pushData, callback, null);
    }

    /**
     * resultCallback, when given, gets the message as it is handed to the relay.
     */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final SendMessageCallback callback, final ResultCallback<Message> resultCallback) {
        // In the SDK, messageId names the message's row in its local message store; this stub
        // keeps no store, so the id is only a per-process counter starting at 1 that nothing else
        // looks up.
        final int localId = localMessageIds.incrementAndGet();
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(Message.SentStatus.SENDING);
        if (resultCallback != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    resultCallback.onSuccess(message);
                }
            });
        }
        requests.execute(new Runnable() {
            @Override
            public void run() {
                ErrorCode error = null;
                try {
                    MessageContent content = message.getContent();
                    MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
                    JSONObject reply = post("/im/send", withConnection(
                            "conversationType", message.getConversationType().name(),
                            "targetId", message.getTargetId(),
                            "objectName", tag.value(),
                            "content", new String(content.encode(), "UTF-8")));
                    if (isSuccess(reply)) {
                        message.setUId(reply.getString("uid"));
                        message.setSentTime(reply.getLong("sentTime"));
                        message.setSentStatus(Message.SentStatus.SENT);
                    } else {
                        error = ErrorCode.valueOf(reply.optInt("errorCode"));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "send", e);
                    error = ErrorCode.NETWORK_ERROR;
                }
                if (error != null) {
                    message.setSentStatus(Message.SentStatus.FAILED);
                }
                final ErrorCode result = error;
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (result == null) {
                            callback.onSuccess(localId);
                        } else {
                            callback.onError(localId, result);
                        }
                    }
                });
            }
        });
    }

    public void logout() {
        // In the SDK, logout also stops push notifications while disconnect keeps them; with no
        // push channel here, both do the same.
        disconnect();
    }

    /**
     * Closes the connection at the relay; messages sent meanwhile wait for the next connect.
     */
    public void disconnect() {
        final String id = connectionId;
        connectionId = null;
        if (id == null) {
            return;
        }
        requests.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    post("/im/disconnect", "connectionId", id);
                } catch (Exception e) {
                    Log.e(TAG, "disconnect", e);
                }
                changeStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
            }
        });
    }

    private void startPolling(final String id) {
        connectionId = id;
        changeStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        new Thread(new Runnable() {
            @Override
            public void run() {
                poll(id);
            }
        }, "im-poll").start();
    }

    /**
     * Runs while id is the current connection. A failed request reports NETWORK_UNAVAILABLE, and
     * the next answer after it CONNECTED again.
     */
    private void poll(String id) {
        long after = 0;
        boolean reachable = true;
        while (id.equals(connectionId)) {
            try {
                JSONObject reply = post("/im/poll", "connectionId", id, "after", String.valueOf(after),
                        "wait", String.valueOf(POLL_WAIT_SECONDS));
                if (!reachable) {
                    reachable = true;
                    changeStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                }
                if ("kicked".equals(reply.optString("result"))) {
                    if (id.equals(connectionId)) {
                        connectionId = null;
                        changeStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
                    }
                    return;
                }
                JSONArray items = reply.optJSONArray("items");
                for (int i = 0; items != null && i < items.length() && id.equals(connectionId); i++) {
                    JSONObject item = items.getJSONObject(i);
                    after = Math.max(after, item.getLong("messageId"));
                    receive(item, items.length() - 1 - i);
                }
            } catch (Exception e) {
                Log.e(TAG, "poll", e);
                if (reachable) {
                    reachable = false;
                    changeStatus(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
                }
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }

    /**
     * Rebuilds the content through the registered class's byte[] constructor; a message of a type
     * never registered is dropped.
     */
    private void receive(JSONObject item, int left) throws Exception {
        Class<? extends MessageContent> type = messageTypes.get(item.getString("objectName"));
        if (type == null) {
            Log.w(TAG, "unregistered message type " + item.getString("objectName"));
            return;
        }
        Message message = new Message();
        message.setContent(type.getConstructor(byte[].class)
                .newInstance((Object) item.getString("content").getBytes("UTF-8")));
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setConversationType(Conversation.ConversationType.valueOf(item.getString("conversationType")));
        message.setTargetId(item.getString("targetId"));
        message.setSenderUserId(item.getString("senderUserId"));
        message.setSentStatus(Message.SentStatus.SENT);
        message.setSentTime(item.getLong("sentTime"));
        message.setUId(item.getString("uid"));
        OnReceiveMessageListener listener = receiveMessageListener;
        if (listener != null) {
            listener.onReceived(message, left);
        }
    }

    private static void changeStatus(ConnectionStatusListener.ConnectionStatus status) {
        ConnectionStatusListener listener = connectionStatusListener;
        if (listener != null) {
            listener.onChanged(status);
        }
    }

    private String[] withConnection(String... fields) {
        String[] all = new String[fields.length + 2];
        all[0] = "connectionId";
        all[1] = connectionId == null ? "" : connectionId;
        System.arraycopy(fields, 0, all, 2, fields.length);
        return all;
    }

    private static void runOnMain(Runnable task) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(task);
    }

    private static boolean isSuccess(JSONObject reply) {
        return "success".equals(reply.optString("result"));
    }

    /**
     * POSTs the name/value pairs form-encoded to the relay and reads its JSON answer.
     */
    private static JSONObject post(String path, String... fields) throws IOException, org.json.JSONException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("sing.server") + path).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout((POLL_WAIT_SECONDS + 15) * 1000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] bytes = body.toString().getBytes("UTF-8");
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.close();
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                reply.write(buffer, 0, n);
            }
            return new JSONObject(reply.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }

    public enum ErrorCode {
        /**
         * Only five codes exist here, against the SDK's much longer list; valueOf turns any other
         * number the relay returns into UNKNOWN, so callers matching on other codes never see
         * them.
         */
        NETWORK_ERROR(-1), UNKNOWN(0), NOT_IN_CHATROOM(23406), NOT_CONNECTED(30001), TOKEN_INCORRECT(31004);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static ErrorCode valueOf(int value) {
            for (ErrorCode code : values()) {
                if (code.value == value) {
                    return code;
                }
            }
            return UNKNOWN;
        }
    }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T result);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            /**
             * The SDK also has CONNECTING and further states; this stub only ever reports these
             * four.
             */
            CONNECTED, DISCONNECTED, NETWORK_UNAVAILABLE, KICKED_OFFLINE_BY_OTHER_CLIENT
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        /**
         * left: how many messages of the same batch follow this one.
         */
        boolean onReceived(Message message, int left);
    }
}
