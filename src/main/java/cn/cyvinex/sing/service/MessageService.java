/*
 * Keeps the chat connection of the MessageManager singleton alive and forwards commands from start
 * intents to it. Every start with a "type" extra first queues a connect on a pooled thread, then
 * picks the manager action from the ServiceType value. A receiver on the application context
 * starts the service again whenever the screen turns on or off. Task removal and destruction both
 * unregister that receiver and start the service again.
 */
package cn.cyvinex.sing.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import cn.cyvinex.sing.ZMApplication;
import cn.cyvinex.sing.manager.MessageManager;

import com.fenteria.lib.chat.message.GroupChatMessage;
import com.fenteria.lib.chat.message.P2PChatMessage;
import com.fenteria.lib.chat.message.RoomChatMessage;
import com.fenteria.lib.chat.message.UserEventMessage;
import com.alnemex.library.manager.ThreadPoolManager;

/**
 * 聊天消息服务类，启动单例模式的消息管理类
 */
public class MessageService extends Service {

    /**
     * Taken from the singleton in the constructor; initMessageManager fetches it again only if it
     * is null.
     */
    private MessageManager messageManager;
    public static final String TAG = "MessageService";
    /**
     * Registered on the application context rather than on the service, so it must be unregistered
     * explicitly; null means no receiver is currently registered.
     */
    private MyReceiver myReceiver;

    /**
     * Each constant names one command, carried in the intent under "type"; the send commands put
     * their payload under "message".
     */
    public static enum ServiceType {
        resendMessage, login, loginOut, sendP2PMessage, sendMessageToRoom, checkJoinRoom, sendUserMessage, sendMessageToGroup
        ;
    }

    public MessageService() {
        super();
        messageManager = MessageManager.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The manager's storage needs this context also when onStartCommand connects first.
        messageManager.context = this;
        initMessageManager();
        registerScreenReceiver();
    }

    /**
     * The null check keeps repeated onCreate and onStartCommand calls from registering a second
     * receiver.
     */
    private void registerScreenReceiver() {
        if(myReceiver==null){
            IntentFilter intentFilter=new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            myReceiver=new MyReceiver();
            ZMApplication.getInstance().registerReceiver(myReceiver,intentFilter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Registers the receiver again after onTaskRemoved or onDestroy cleared it.
        registerScreenReceiver();
        if (intent != null && intent.hasExtra("type")) {
            ServiceType serviceType = (ServiceType) intent.getSerializableExtra("type");
            // The connect is queued on a worker thread while the switch runs at once, so an action
            // below can reach the manager before that queued connect has run.
            initMessageManager();
            switch (serviceType) {
                // login calls connectToServer here as well as in the queued task, so the manager
                // gets two connect calls.
                case login:
                    messageManager.connectToServer();
                    break;
                case loginOut:
                    messageManager.logout();
                    break;
                case sendP2PMessage:
                    messageManager.sendMessageToPerson((P2PChatMessage) intent.getSerializableExtra("message"),
                            intent.getStringExtra("userInfo"));
                    break;
                case sendMessageToRoom:
                    messageManager.sendMessageToRoom((RoomChatMessage) intent.getSerializableExtra("message"));
                    break;
                case sendMessageToGroup:
                    messageManager.sendMessagToGroup((GroupChatMessage) intent.getSerializableExtra("message"));
                    break;
                case sendUserMessage:
                    messageManager.sendUserMessage((UserEventMessage) intent.getSerializableExtra("message"));
                    break;
                case checkJoinRoom:
                    // Always checks the hall room named by HALL_ROOM_NAME.
                    messageManager.checkJoinRoom(MessageManager.HALL_ROOM_NAME);
                    break;
                // resendMessage is accepted but does nothing here.
                case resendMessage:
                    break;
                default:
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs on every create and on every start that has a type, each time setting this service as
     * the manager's context and calling connectToServer off the main thread.
     */
    private void initMessageManager() {
        ThreadPoolManager.cacheExecute(new Runnable() {
            @Override
            public void run() {
                if (messageManager == null) messageManager = MessageManager.getInstance();
                messageManager.context = MessageService.this;
                messageManager.connectToServer();
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // 屏幕亮起或熄灭时都重新启动服务
    private static class MyReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // This intent has no "type" extra, so onStartCommand only registers the receiver
            // again; if the service was not running, onCreate also queues a connect.
            Intent iService = new Intent(context, MessageService.class);
            context.startService(iService);
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.e(TAG,"onTaskRemoved");

        // Unregistering a receiver that is not registered throws, hence the catch.
        try {
            if(myReceiver!=null){
                ZMApplication.getInstance().unregisterReceiver(myReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        myReceiver=null;
        // The service starts itself again after its task is removed, so the connection handling
        // keeps running.
        Intent localIntent = new Intent(this,
                getClass());
        startService(localIntent);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG,"onDestroy");
        try {
            if(myReceiver!=null){
                ZMApplication.getInstance().unregisterReceiver(myReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing the field lets registerScreenReceiver register a new receiver once the
        // restarted service runs.
        myReceiver=null;
        Intent localIntent = new Intent(this,
                getClass());
        // A plain start intent, so the restarted service only reconnects through onCreate and
        // registers the receiver.
        startService(localIntent);
    }
}
