package cn.cyvinex.sing.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.activity.MainActivity;
import cn.cyvinex.sing.activity.im.ImChatActivity;
import cn.cyvinex.sing.activity.im.ImSystemMsgListActivity;
import cn.cyvinex.sing.activity.im.ImUserEventMsgListActivity;
import cn.cyvinex.sing.adapter.im.MsgListAdapter;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.dbhelper.PlayerDbHelper;
import cn.cyvinex.sing.event.user.UpdateUserFocusEvent;
import cn.cyvinex.sing.fragment.im.ChatRoomFragment;
import cn.cyvinex.sing.fragment.im.MessageListFragment;
import cn.cyvinex.sing.model.Player;
import cn.cyvinex.sing.model.UserInfo;
import cn.cyvinex.sing.testutil.Api;
import cn.cyvinex.sing.utils.MessageUtils;

import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.ChatMessageCommandType;
import com.fenteria.lib.chat.message.ChatMessageDisplayCategory;
import com.fenteria.lib.chat.message.ChatMessageHelper;
import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.message.GroupChatMessage;
import com.fenteria.lib.chat.message.P2PChatMessage;
import com.fenteria.lib.chat.message.RoomChatMessage;
import com.fenteria.lib.chat.message.SystemMessage;
import com.fenteria.lib.chat.message.UserEventMessage;
import com.fenteria.lib.chat.message.media.ChatMediaImageInfo;
import com.fenteria.lib.chat.message.media.ChatMediaTextInfo;
import com.fenteria.lib.chat.message.media.ChatMediaType;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem.MESSAGE_STATUS;
import com.fenteria.lib.chat.storage.ChatMessageMessageListItem;
import com.zm.lib.chat.listener.ChatAPI_RongYun;
import com.zm.lib.chat.listener.CustomTextMessage;
import com.zm.lib.chat.message.RongMessageUtils;
import com.zm.lib.chat.storage.ChatMessageStorageAndroid;

import io.rong.imlib.model.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The message jobs as the app runs them: MainActivity logs into IM through MessageService and
 * MessageManager on the IM client replacement; the message tab's pages and the chat screens;
 * another player is a client of the relay.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {
    private static int phones = (int) (System.nanoTime() % 5000);
    @Rule
    public final TestName test = new TestName();
    private ServiceController<MessageService> service;
    private ActivityController<MainActivity> mainScreen;
    private MainActivity main;
    private UserInfo me;

    @Before
    public void logIn() throws Exception {
        // The group test's player is the first member of the catalogue's group grp01 (by phone).
        me = Api.login(test.getMethodName().startsWith("group") ? "13900000001" : phone(), "我");
        Constants.setUser(me);
        // The home tab plays the works that others made, a minute long as in the other tests:
        // Robolectric's looping player posts its completion twice per loop, so a short work would
        // double its pending events every loop while the clock runs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainScreen.get();
        runServices();
        Api.until(() -> me.uid.equals(ChatAPI_RongYun.getInstance().getLoginUserId()));
    }

    @After
    public void logOut() {
        main.clearUserMsg();
        runServices();
        Constants.setUser(null);
    }

    @Test
    public void anotherLoginOfTheSameUserLogsTheAppOut() throws Exception {
        relay("connect", "token", me.token);
        Api.until(() -> shadowOf(main.getApplication()).peekNextStartedService() != null);
        Intent out = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(MessageService.ServiceType.loginOut, out.getSerializableExtra("type"));
    }

    @Test
    public void hallMessagesGoBothWays() throws Exception {
        Peer other = new Peer();
        relay("joinChatRoom", "connectionId", other.cid, "roomId", "public", "count", "0");
        ChatRoomFragment hall = (ChatRoomFragment) messageTab().getItem(0);
        Api.until(() -> ChatAPI_RongYun.getInstance().isJoinedRoom());

        hall.onSubmit("大家好");
        runServices();
        assertEquals("大家好", ((RoomChatMessage) other.next()).getBody());
        Api.until(() -> shown(hall).size() == 1 && shown(hall).get(0).getMessageStatus() == MESSAGE_STATUS.SUCCESS);

        other.send("CHATROOM", "public", message(new RoomChatMessage(), other.user, "public", "你好"));
        Api.until(() -> shown(hall).size() == 2);
        assertEquals("你好", shown(hall).get(1).getMessageEntity().getBody());
    }

    @Test
    public void privateTextReachesTheListUnreadAndIsRead() throws Exception {
        Peer other = new Peer();
        other.send("PRIVATE", me.uid, message(new P2PChatMessage(), other.user, me.uid, "你好"));
        MessageListFragment list = (MessageListFragment) messageTab().getItem(1);
        Api.until(() -> unread(other.user.uid) == 1 && list.getView() != null && rows(list).getAdapter().getItemCount() == 1);

        ChatRoomFragment room = chat(click(rows(list), ImChatActivity.class));
        Api.until(() -> shown(room).size() == 1 && unread(other.user.uid) == 0);
        assertEquals("你好", shown(room).get(0).getMessageEntity().getBody());

        room.onSubmit("你也好");
        runServices();
        assertEquals("你也好", other.next().getBody());
    }

    @Test
    public void photoIsUploadedThenSent() throws Exception {
        Peer other = new Peer();
        Player friend = new Player();
        friend.uid = other.user.uid;
        friend.nickName = "他";
        ChatRoomFragment room = chat(Robolectric.buildActivity(ImChatActivity.class,
                new Intent().putExtra("chat", MessageUtils.getChatMessageMessageListItem(friend))).setup().get());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3, 4, 5});
        }

        room.onGetPhoto(photo, 40, 30);
        Api.until(() -> shadowOf(main.getApplication()).peekNextStartedService() != null);
        runServices();
        ChatMessage got = other.next();
        assertEquals(ChatMediaType.IMAGE, got.getMediaInfo().getMediaType());
        HttpURLConnection media = (HttpURLConnection) new URL(got.getBody()).openConnection();
        assertEquals(5, media.getContentLength());

        // A video the picker names by a file of the app's own folder is not sent.
        int listed = shown(room).size();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The screen starts the picker once its opening animation (400 ms) has ended.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        ViewPager actions = room.getView().findViewById(R.id.actionsLayout);
        actions.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        ((GridView) actions.getChildAt(0)).performItemClick(null, 1, 1);
        Activity screen = room.getActivity();
        Intent pick;
        do {
            pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        } while (!Intent.ACTION_PICK.equals(pick.getAction()));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("file", photo));
        assertEquals(listed, shown(room).size());
    }

    @Test
    public void groupMessageOfAnotherMemberIsListedUnreadReadAndAnswered() throws Exception {
        Peer other = new Peer("13900000002");
        Api.call("groupHandler/sendGroupMessage", other.user.sessionKey, "groupuid", "grp01", "content",
                content(groupMessage(other.user, "grp01", "来了")));
        Api.until(() -> unread("grp01") == 1);
        MessageListFragment list = (MessageListFragment) messageTab().getItem(1);
        Api.until(() -> rows(list).getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, Api.row(rows(list), 0).findViewById(R.id.point).getVisibility());

        Activity screen = click(rows(list), ImChatActivity.class);
        ChatRoomFragment room = chat(screen);
        Api.until(() -> shown(room).size() == 1 && unread("grp01") == 0);
        room.onSubmit("群里好");
        runServices();
        assertEquals("群里好", ((GroupChatMessage) other.next()).getBody());

        screen.finish();
        mainScreen.pause().resume();
        Api.until(() -> Api.row(rows(list), 0).findViewById(R.id.point).getVisibility() == View.GONE);
    }

    @Test
    public void userEventsAreSentAndListedOnTheirOwnScreen() throws Exception {
        Peer other = new Peer();
        MessageUtils.sendUserMessage(other.user.uid, "赞了你的作品", "", "w1", ChatMessageCommandType.REDIRECT_TO_COMPOSITION_PAGE,
                ChatMessageDisplayCategory.ASSISTANT);
        runServices();
        assertTrue(other.next() instanceof UserEventMessage);

        UserEventMessage follow = message(new UserEventMessage(), other.user, me.uid, "关注了你");
        follow.setMessageCategory(ChatMessageDisplayCategory.RELATIONSHIP);
        other.send("PRIVATE", me.uid, follow);
        // The relation as the sender's profile stores it: both follow.
        Player sender = new Player(new JSONObject().put("uid", other.user.uid).put("nickName", "他").put("status", 3));
        PlayerDbHelper players = new PlayerDbHelper(me.uid);
        players.saveOrUpdate(sender, true);
        MessageListFragment list = (MessageListFragment) messageTab().getItem(1);
        Api.until(() -> list.getView() != null && rows(list).getAdapter().getItemCount() == 1);
        Activity events = click(rows(list), ImUserEventMsgListActivity.class);
        Api.until(() -> Api.items(events.findViewById(R.id.load_more)).size() == 1);
        TextView relation = Api.row(events.findViewById(R.id.load_more), 0).findViewById(R.id.txt_relation);
        assertEquals("互相关注", relation.getText().toString());
        // Unfollowed on the profile: the same row is bound again and offers to follow.
        sender.isFan = sender.isFollow = false;
        players.saveOrUpdate(sender, true);
        UpdateUserFocusEvent changed = new UpdateUserFocusEvent();
        changed.uid = other.user.uid;
        EventBus.getDefault().post(changed);
        assertEquals("关注", ((TextView) Api.row(events.findViewById(R.id.load_more), 0).findViewById(R.id.txt_relation)).getText().toString());

        events.finish();
        Api.until(() -> unread("user_" + ChatMessageDisplayCategory.RELATIONSHIP.getType()) == 0);
    }

    @Test
    public void systemMessagesAreGroupedByCategoryAndCleared() throws Exception {
        Peer other = new Peer();
        other.send("PRIVATE", me.uid, system(other.user, ChatMessageDisplayCategory.GOLD, "金币+10"));
        other.send("PRIVATE", me.uid, system(other.user, ChatMessageDisplayCategory.GOLD, "金币+20"));
        other.send("PRIVATE", me.uid, system(other.user, ChatMessageDisplayCategory.UPGRADE, "升级了"));
        MessageListFragment list = (MessageListFragment) messageTab().getItem(1);
        Api.until(() -> unread("system") == 3 && list.getView() != null && rows(list).getAdapter().getItemCount() == 1);

        ImSystemMsgListActivity screen = (ImSystemMsgListActivity) click(rows(list), ImSystemMsgListActivity.class);
        ExpandableListView groups = screen.findViewById(R.id.expand_listView);
        Api.until(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == 2);
        screen.onBtnTitleRightClick(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_standard_dialog_confirm).performClick();
        Api.until(() -> unread("system") == -1);
    }

    @Test
    public void messagesKeepTheirKindAndFieldsThroughJson() {
        GroupChatMessage group = groupMessage(me, "g1", "你好");
        group.setMediaInfo(new ChatMediaImageInfo());
        ChatMessage back = ChatMessageHelper.createChatMessageFromJsonString(group.toJsonString());
        assertEquals(ChatMessageType.GROUP_MESSAGE, back.getMessageType());
        assertEquals(group.getId(), back.getId());
        assertEquals("g1", ((GroupChatMessage) back).getGroupId());
        assertEquals(ChatMediaType.IMAGE, back.getMediaInfo().getMediaType());
    }

    @Test
    public void storageReadsPagesOldestFirstAndResetsUnread() {
        ChatMessageStorageAndroid storage = new ChatMessageStorageAndroid(RuntimeEnvironment.getApplication(), "MessagesRules");
        for (int i = 0; i < 3; i++) {
            P2PChatMessage m = message(new P2PChatMessage(), me, "x", "m" + i);
            m.setCreateTime(1000 + i);
            storage.writeIncomingMessage(m);
        }
        assertEquals("m1", storage.readMessagesByIndexReversed(0, 2, me.uid, ChatMessageType.PERSONAL_MESSAGE).get(0).getMessageEntity().getBody());
        assertEquals("m0", storage.readMessagesByIndexReversed(2, 2, me.uid, ChatMessageType.PERSONAL_MESSAGE).get(0).getMessageEntity().getBody());
        assertEquals(3, (int) storage.readMessageListItems().get(0).getUnreadMessageCount());
        storage.setAllUnreadMessagesToReadStatus(me.uid, ChatMessageType.PERSONAL_MESSAGE);
        assertEquals(0, (int) storage.readMessageListItems().get(0).getUnreadMessageCount());
    }

    // ---- the app's side ----

    /** Hands the intents the app started to MessageService, as the system would. */
    private void runServices() {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (service == null) {
                service = Robolectric.buildService(MessageService.class, intent).create();
            }
            service.get().onStartCommand(intent, 0, 1);
        }
    }

    /** The message tab's pages (0 the hall, 1 the conversations), as its bottom tab opens them. */
    private FragmentPagerAdapter messageTab() throws Exception {
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).onTabChanged("message");
        FragmentManager host = main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
        Api.until(() -> host.findFragmentByTag("message") != null && host.findFragmentByTag("message").getView() != null);
        ViewPager pages = host.findFragmentByTag("message").getView().findViewById(R.id.message_vp);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pages.getAdapter();
        Api.until(() -> adapter.getItem(1).getView() != null);
        return adapter;
    }

    private static ChatRoomFragment chat(Activity chat) {
        return (ChatRoomFragment) ((ImChatActivity) chat).getSupportFragmentManager().findFragmentById(R.id.chat_fragment);
    }

    /** The messages the chat screen shows. */
    @SuppressWarnings("unchecked")
    private static List<ChatMessageEntityItem> shown(ChatRoomFragment room) throws Exception {
        java.lang.reflect.Field adapter = ChatRoomFragment.class.getDeclaredField("msgListAdapter");
        adapter.setAccessible(true);
        return ((MsgListAdapter<ChatMessageEntityItem>) adapter.get(room)).getMessageList();
    }

    private static RecyclerView rows(MessageListFragment list) {
        return list.getView().findViewById(R.id.message_list);
    }

    /** Clicks the first row and starts the screen it asks for. */
    private Activity click(RecyclerView rows, Class<? extends Activity> screen) {
        Api.row(rows, 0).performClick();
        return Robolectric.buildActivity(screen, Api.started(main, screen)).setup().get();
    }

    private int unread(String participant) {
        for (ChatMessageMessageListItem item : MessageUtils.getChatMessageStorage(me).readMessageListItems()) {
            if (item.getParticipantId().equals(participant)) {
                return item.getUnreadMessageCount();
            }
        }
        return -1;
    }

    // ---- the other player, a client of the relay ----

    private static String phone() {
        return "1384000" + String.format("%04d", phones++);
    }

    private static <T extends ChatMessage> T message(T message, UserInfo from, String to, String text) {
        message.setFromUserId(from.uid);
        message.setFromUserNickName(from.nickName);
        message.setToUserId(to);
        message.setSubject(text);
        message.setBody(text);
        message.setMediaInfo(new ChatMediaTextInfo());
        return message;
    }

    private static GroupChatMessage groupMessage(UserInfo from, String group, String text) {
        GroupChatMessage message = message(new GroupChatMessage(), from, group, text);
        message.setGroupId(group);
        message.setGroupName("合唱团");
        return message;
    }

    private static SystemMessage system(UserInfo from, ChatMessageDisplayCategory category, String text) {
        SystemMessage message = message(new SystemMessage(), from, "", text);
        message.setMessageCategory(category);
        return message;
    }

    /** The content the app's IM messages carry, as the relay takes it. */
    private static String content(ChatMessage message) throws Exception {
        return new String(CustomTextMessage.obtain(RongMessageUtils.rongContentToJson(
                RongMessageUtils.buildRongContentByChatMessage(message).getContent())).encode(), "UTF-8");
    }

    private static JSONObject relay(String op, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(Api.BASE + "/im/" + op).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    private static final class Peer {
        final UserInfo user;
        final String cid;
        long after;

        Peer() throws Exception {
            this(phone());
        }

        Peer(String phone) throws Exception {
            JSONObject p = Api.player(phone, "他");
            user = new UserInfo(p);
            user.sessionKey = p.getString("playerKey");
            cid = relay("connect", "token", user.token).getString("connectionId");
        }

        void send(String type, String target, ChatMessage message) throws Exception {
            relay("send", "connectionId", cid, "conversationType", type, "targetId", target,
                    "objectName", CustomTextMessage.class.getAnnotation(io.rong.imlib.MessageTag.class).value(), "content", content(message));
        }

        /** The next message that reaches this player, as the app reads it. */
        ChatMessage next() throws Exception {
            for (int i = 0; i < 20; i++) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                JSONArray items = relay("poll", "connectionId", cid, "after", String.valueOf(after), "wait", "1").getJSONArray("items");
                if (items.length() > 0) {
                    after = items.getJSONObject(0).getLong("messageId");
                    Message message = new Message();
                    message.setContent(new CustomTextMessage(items.getJSONObject(0).getString("content").getBytes("UTF-8")));
                    message.setTargetId(items.getJSONObject(0).getString("targetId"));
                    return ChatAPI_RongYun.getInstance().MessageToChatMessage(message);
                }
            }
            throw new AssertionError("no message arrived");
        }
    }
}
