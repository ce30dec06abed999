/*
 * Shows one personal, group or room conversation and sends new messages into it. On start, the
 * conversation comes from the "chat" argument. Pages of stored messages are then read on a pool
 * thread and handed to the adapter on the main thread, kept in ascending creation-time order.
 * EventBus events for received and sent messages are filtered by participant id and merged into
 * the same adapter list. Text is handed straight to MessageService. Voice, image and video go
 * first into the list as SENDING, then through an upload-token request and a file upload, and only
 * after that to MessageService with the uploaded URL as body.
 */
package cn.cyvinex.sing.fragment.im;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.abs.ZMBaseActivity;
import cn.cyvinex.sing.abs.ZMBaseFragment;
import cn.cyvinex.sing.activity.CompositionListActivity;
import cn.cyvinex.sing.activity.MyCollectionCompositionActivity;
import cn.cyvinex.sing.activity.PersonInfoActivity;
import cn.cyvinex.sing.activity.im.VideoPlayActivity;
import cn.cyvinex.sing.adapter.im.MsgListAdapter;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.event.CompositionSinglePlayEvent;
import cn.cyvinex.sing.event.MessageReceiveEvent;
import cn.cyvinex.sing.event.im.MessageSendEvent;
import cn.cyvinex.sing.manager.MessageManager;
import cn.cyvinex.sing.manager.ShareCostGoldManager;
import cn.cyvinex.sing.manager.UploadFileManager;
import cn.cyvinex.sing.model.CompositionEntity;
import cn.cyvinex.sing.model.Player;
import cn.cyvinex.sing.model.UserInfo;
import cn.cyvinex.sing.model.file.Token;
import cn.cyvinex.sing.service.MessageService;
import cn.cyvinex.sing.task.im.GetChatMediaUploadTokenTask;
import cn.cyvinex.sing.utils.FileUtils;
import cn.cyvinex.sing.utils.MessageUtils;
import cn.cyvinex.sing.widget.BaseDialog;
import cn.cyvinex.sing.widget.InputPanelView;

import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.GroupChatMessage;
import com.fenteria.lib.chat.message.P2PChatMessage;
import com.fenteria.lib.chat.message.RoomChatMessage;
import com.fenteria.lib.chat.message.media.ChatMediaCompositionInfo;
import com.fenteria.lib.chat.message.media.ChatMediaImageInfo;
import com.fenteria.lib.chat.message.media.ChatMediaInfo;
import com.fenteria.lib.chat.message.media.ChatMediaTextInfo;
import com.fenteria.lib.chat.message.media.ChatMediaVideoInfo;
import com.fenteria.lib.chat.message.media.ChatMediaVoiceInfo;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.lib.chat.storage.ChatMessageMessageListItem;
import com.alnemex.library.activity.ImageActivity;
import com.alnemex.library.interfaces.LoadMoreable;
import com.alnemex.library.interfaces.OnLoadMoreListener;
import com.alnemex.library.interfaces.OnSizeChangedListener;
import com.alnemex.library.listener.OnTaskCompleteListener;
import com.alnemex.library.manager.FileDownLoadManager;
import com.alnemex.library.manager.OkHttpManager;
import com.alnemex.library.manager.PhotoManager;
import com.alnemex.library.manager.ThreadPoolManager;
import com.alnemex.library.manager.VideoManager;
import com.alnemex.library.utils.DipUtils;
import com.alnemex.library.utils.MainHandlerUtil;
import com.alnemex.library.utils.ToastUtil;
import com.alnemex.library.view.MyRelativeLayout;
import com.alnemex.library.widget.refresh.TopLoadMoreOverScrollRecyclerView;
import com.zm.lib.chat.storage.ChatMessageStorageAndroid;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * @类功能描述: 聊天界面
 */
public class ChatRoomFragment extends ZMBaseFragment implements OnSizeChangedListener, MsgListAdapter.OnMsgClickListener,
        MsgListAdapter.OnAvatarClickListener, MsgListAdapter.OnMsgStatusViewClickListener,
        OnLoadMoreListener, InputPanelView.ImInputListener, InputPanelView.OnGetAudioListener
        , PhotoManager.OnGetPhotoListener, VideoManager.OnGetVideoListener, InputPanelView.OnGetCompositionListener {
    /**
     * The conversation on screen; null until setChatMessageEntityItem runs. Its participant id and
     * message type key storage reads, filter incoming events, and decide which ChatMessage
     * subclass buildChatMessage creates.
     */
    private ChatMessageMessageListItem chatMessageMessageListItem;

    /**
     * Its load-more callback reaches onLoadMore, which asks storage for the page just before the
     * items already shown.
     */
    @BindView(R.id.message_list)
    TopLoadMoreOverScrollRecyclerView mMsgList;
    /**
     * Reports its height changes to sizeChanged, which uses them to spot the soft keyboard
     * closing.
     */
    @BindView(R.id.container)
    MyRelativeLayout container;
    /**
     * Source of every user action that sends something; initListeners makes this fragment its
     * listener for text, voice, photo, video and composition input.
     */
    @BindView(R.id.input_panel)
    InputPanelView inputPanelView;

    /**
     * Holds the messages oldest first, because every list handed to it goes through sortMessages;
     * addToStart is only used for older pages.
     */
    MsgListAdapter msgListAdapter;
    /**
     * A height threshold of one third of the screen height, set in init. A layout that grows by
     * more than this is treated as the keyboard having closed.
     */
    private int softKeyboardHeight;
    /**
     * Messages per storage read. It is public static and not final, so a change here alters every
     * page this class loads.
     */
    public static int PAGE_COUNT = 20;
    /**
     * Assigned on a pool thread by each loadMessage run, so it stays null until the first read
     * gets past its user check. Upload failure handling needs it, and onDestroy closes whichever
     * instance was assigned last.
     */
    private ChatMessageStorageAndroid mChatStorage;
    /**
     * Only set for personal chats. buildChatMessage takes the recipient uid from it, and
     * sendMessage takes the recipient JSON from it.
     */
    private Player toPlayer;
    /**
     * Only created for group and room chats, which are the only branches of sendCompositionMessage
     * that use it.
     */
    private ShareCostGoldManager shareCostGoldManager;

    /**
     * Sent as the uploadType of the token request, one value per media kind; the retry path passes
     * the same values again.
     */
    public String TYPE_IMG = "chat_img";
    public String TYPE_VIDEO = "chat_video";
    public String TYPE_AUDIO = "chat_audio";

    @Override
    protected int getViewId() {
        return R.layout.fragment_chatroom_layout;
    }

    /**
     * Registers with EventBus before any conversation loads, so send and receive events are caught
     * from the start; onDestroy unregisters. The adapter gets the list's own LinearLayoutManager.
     */
    @Override
    protected void init() {
        super.init();
        //注册组件
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        msgListAdapter = new MsgListAdapter<ChatMessageEntityItem>(getContext());
        msgListAdapter.setLayoutManager((LinearLayoutManager) mMsgList.getRecyclerView().getLayoutManager());
        mMsgList.setAdapter(msgListAdapter);
        //不拦截的view
        inputPanelView.addClickOutsideViews(mMsgList);
        inputPanelView.setNeedTopShadow(true);
        //屏幕高度三分之一
        softKeyboardHeight = DipUtils.getScreenHeight() / 3;
        // Without a "chat" argument nothing loads until a caller invokes setChatMessageEntityItem.
        if (bundle != null) {
            //设置聊天对象
            setChatMessageEntityItem((ChatMessageMessageListItem) bundle.getSerializable("chat"));
        }
    }


    /**
     * Stores the conversation, then prepares state by message type, loads the newest page and
     * marks unread messages as read. A null item is stored but triggers nothing.
     */
    public void setChatMessageEntityItem(ChatMessageMessageListItem chatMessageEntityItem) {
        this.chatMessageMessageListItem = chatMessageEntityItem;
        if (this.chatMessageMessageListItem != null) {
            ChatMessageEntityItem item = this.chatMessageMessageListItem.getEntityItem();
            switch (this.chatMessageMessageListItem.getMessageType()) {
                case PERSONAL_MESSAGE:
                    // Only in a personal chat is a recipient resolved.
                    toPlayer = Player.getPlayer(item);
                    UserInfo mLoginUser = Constants.getUser();
                    // The load continues when the logged-in user is not the item's sender, or when
                    // the item is outgoing. Example: the login uid is "A". An item from "B"
                    // continues, and so does an outgoing item from "A". An incoming item from "A"
                    // falls through. So does any item while no user is logged in. Falling through
                    // closes the activity when it is a ZMBaseActivity, and either way returns
                    // before loading.
                    if (mLoginUser != null && (!mLoginUser.uid.equals(item.getMessageEntity().getFromUserId()) ||
                            item.getMessageDirection() == ChatMessageEntityItem.MESSAGE_DIRECTION.OUTGOING)) {
                        break;
                    }
                    if (getActivity() instanceof ZMBaseActivity) {
                        ((ZMBaseActivity) getActivity()).setHasFinishAnimation(true);
                        getActivity().finish();
                        Log.e("chatRoom","不能和自己聊天");
                    }
                    return;
                case GROUP_MESSAGE:
                    // Group and room chats get a cost manager built for their message type, which
                    // sendCompositionMessage needs later.
                    shareCostGoldManager = new ShareCostGoldManager(getContext(), this.chatMessageMessageListItem.getMessageType());

                    break;
                case ROOM_MESSAGE:
                    shareCostGoldManager = new ShareCostGoldManager(getContext(), this.chatMessageMessageListItem.getMessageType());

                    break;
            }
            // Start index 0 marks this as the first page, which loadMessage appends at the end of
            // the adapter instead of prepending.
            loadMessage(0, PAGE_COUNT);
            setMessageReadStatus();
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // This fragment is the single listener for the container, the adapter, the list and every
        // input panel callback.
        container.setOnSizeChangedListener(this);
        msgListAdapter.setOnMsgClickListener(this);
        msgListAdapter.setOnAvatarClickListener(this);
        msgListAdapter.setMsgStatusViewClickListener(this);
        mMsgList.setOnLoadMoreListener(this);
        inputPanelView.setImInputListener(this);
        inputPanelView.setOnGetAudioListener(this);
        inputPanelView.setOnGetPhotoListener(this);
        inputPanelView.setOnGetVideoListener(this);
        inputPanelView.setOnGetCompositionListener(this);
    }

    @Override
    public void onSelect() {
        super.onSelect();
        // Hiding is delayed through hideInputMethod, so the fragment may have finished by the time
        // it runs.
        hideInputMethod();
    }

    @Override
    public void onUnselect() {
        super.onUnselect();
        hideInputMethod();
    }

    /**
     * Posts to the main thread with a 200 ms delay. The runnable re-checks isFinishing and the
     * view for null because the fragment can be torn down in between.
     */
    public void hideInputMethod() {
        MainHandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (inputPanelView != null) {
                    inputPanelView.hideInputMethod();
                }

            }
        }, 200);
    }

    /**
     * The start argument is how many items are already shown. The storage read runs on a pool
     * thread, the sort puts the page oldest first, and the adapter change is posted back to the
     * main thread.
     */
    private void loadMessage(final int start, final int count) {
        ThreadPoolManager.cacheExecute(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || chatMessageMessageListItem == null) {
                    return;
                }
                final UserInfo user = Constants.getUser();
                if (user == null) {
                    return;
                }
                // A storage object is fetched on every load and replaces the previous field value.
                mChatStorage = MessageUtils.getChatMessageStorage(user);
                final List<ChatMessageEntityItem> list = mChatStorage.readMessagesByIndexReversed(start, count, chatMessageMessageListItem.getParticipantId(), chatMessageMessageListItem.getMessageType());
                // A null read returns without touching the adapter or the list's loading state.
                if (list == null) return;
                sortMessages(list);
                MainHandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        final int size = list.size();
                        // The first page is appended. Later non-empty pages are older messages, so
                        // they go in front of what is shown. The two calls also differ in the
                        // second updateShowTimeItem flag.
                        if (start == 0) {
                            msgListAdapter.addToEnd(list);
                            msgListAdapter.updateShowTimeItem(list, true, true);
                        } else if (size > 0) {
                            msgListAdapter.addToStart(list);
                            msgListAdapter.updateShowTimeItem(list, false, true);
                        }
                        // Only an empty page turns off more loading. Example: with 45 stored
                        // messages and pages of 20, reads at 0, 20 and 40 return 20, 20 and 5
                        // items. A fourth read at 45 returns none, and only then is setHasMore
                        // false.
                        mMsgList.setHasMore(size > 0);
                        mMsgList.loadMoreComplete();
                    }
                });
            }
        });
    }

    /**
     * 布局高度增加超过屏幕三分之一时隐藏输入法
     */
    @Override
    public void sizeChanged(View view, int w, int h, int oldw, int oldh) {
        // An old height of 0 means no earlier layout to compare against, so the first measurement
        // is ignored.
        if (oldh == 0) {
            return;
        }
    // Example: on a 1920 px tall screen the threshold is 640. Growing from 1000 to 1800 px is a
    // rise of 800, so the keyboard is hidden.
    if (h - oldh > softKeyboardHeight) {
                inputPanelView.hideInputMethod();
    }
}

    /**
     * 接收消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverMessageEvent(MessageReceiveEvent messageReceiveEvent) {
        Log.d("chatRoomFragment", "onReceiverMessage");
        ChatMessageEntityItem chatMessageEntityItem = messageReceiveEvent.chatMessageEntityItem;
        // Events for any other conversation are dropped by comparing participant ids. The same
        // applies while no conversation is set.
        if (chatMessageEntityItem == null) {
            return;
        }
        if (chatMessageMessageListItem == null || !chatMessageMessageListItem.getParticipantId().equals(chatMessageEntityItem.getParticipantId())) {
            return;
        }
        // The adapter's own list is changed in place, re-sorted, and then fully refreshed. This
        // means an incoming message with an older time still lands in time order. A message shown
        // already (a room's history comes again on each join) is not added twice.
        List<ChatMessageEntityItem> list = msgListAdapter.getMessageList();
        for (ChatMessageEntityItem shown : list) {
            if (shown.getMessageEntity().getId().equals(chatMessageEntityItem.getMessageEntity().getId())) return;
        }
        list.add(chatMessageEntityItem);
        sortMessages(list);
        msgListAdapter.notifyDataSetChanged();
        msgListAdapter.scrollToBottom();
        // Only the new item's time display is recomputed, with the flags used for a prepended
        // page.
        updateMessageTime(chatMessageEntityItem);
    }

    /**
     * 发送消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendMessageEvent(MessageSendEvent sendMessageEvent) {
        Log.d("chatRoomFragement", "onsendMessageEvent");
        ChatMessageEntityItem messageEntityItem = sendMessageEvent.messageEntityItem;
        if (messageEntityItem == null) {
            return;
        }
        // Same conversation filter as for received messages.
        if (chatMessageMessageListItem == null || !chatMessageMessageListItem.getParticipantId().equals(messageEntityItem.getParticipantId())) {
            return;
        }
        // Unlike the receive path, there is no sort and no duplicate scan here. The adapter gets
        // the message id to match against its entries.
        msgListAdapter.updateOrAddMessage(messageEntityItem.getMessageEntity().getId(), messageEntityItem);
        updateMessageTime(messageEntityItem);
    }

    /**
     * Wraps one item in a list so the single-item case reuses the adapter's list-based time
     * update.
     */
    public void updateMessageTime(ChatMessageEntityItem chatMessageEntityItem) {
        List<ChatMessageEntityItem> chatMessageEntityItems = new ArrayList<>();
        chatMessageEntityItems.add(chatMessageEntityItem);
        msgListAdapter.updateShowTimeItem(chatMessageEntityItems, false, true);
    }

    /**
     * Orders by creation time, ascending. Long.compare gives the sign without subtracting two
     * longs. Collections.sort is stable, so equal times keep their previous order.
     */
    private static Comparator<ChatMessageEntityItem> comp = new Comparator<ChatMessageEntityItem>() {

        @Override
        public int compare(ChatMessageEntityItem lhs, ChatMessageEntityItem rhs) {
            return Long.compare(lhs.getMessageEntity().getCreateTime(), rhs.getMessageEntity().getCreateTime());
        }
    };

    /**
     * Empty lists are skipped, so an empty page never reaches the sort.
     */
    private void sortMessages(List<ChatMessageEntityItem> list) {
        if (list.size() == 0) {
            return;
        }
        Collections.sort(list, comp);
    }

    /**
     * Opens a viewer by media type. Voice and text clicks have no case here and do nothing.
     */
    @Override
    public void onMessageClick(View v, ChatMessageEntityItem itemValue) {
        if (itemValue == null) {
            return;
        }
        ChatMessage message = itemValue.getMessageEntity();
        ChatMediaInfo chatMediaInfo = message.getMediaInfo();
        File file;
        switch (chatMediaInfo.getMediaType()) {
            case IMAGE:
                Intent intent = new Intent(getContext(), ImageActivity.class);// 图片大图查看
                // While a message is SENDING its body is still the local file path set in
                // onGetPhoto. Once an upload completes, the body holds the uploaded URL, which
                // goes through FileUtils.getMediaUrl first.
                if (itemValue.getMessageStatus() == ChatMessageEntityItem.MESSAGE_STATUS.SENDING) {
                    intent.putExtra("image", message.getBody());
                } else {
                    intent.putExtra("image", FileUtils.getMediaUrl(message.getBody()));
                }
                // Shared-element transitions need API 21 or later. They also need the context to
                // be an Activity, since it is cast to one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Bundle bundle = ActivityOptions.makeSceneTransitionAnimation((Activity) getContext(), v, "sharedView").toBundle();
                    getContext().startActivity(intent, bundle);
                } else {
                    getContext().startActivity(intent);
                }

                break;
            case VIDEO:
                // A sent or received video plays from the cache file named after its media URL.
                // getUploadToken copies one's own uploads to the file named after their upload
                // URL.
                if (itemValue.getMessageStatus() == ChatMessageEntityItem.MESSAGE_STATUS.SENDING) {
                    file = new File(message.getBody());
                } else {
                    file = new File(FileUtils.urlToFilename(FileUtils.getMediaUrl(message.getBody())));
                }
                if (file.exists()) {
                    Intent intent1 = new Intent(getContext(), VideoPlayActivity.class);
                    intent1.putExtra("video_path", file.getAbsolutePath());
                    getContext().startActivity(intent1);
                    if (msgListAdapter != null) {
                        msgListAdapter.pauseVoice();
                    }
                } else {
                    // When the file is not there yet, a download starts and the user is told to
                    // wait. A later click plays once the file exists.
                    ToastUtil.showErrorToast("视频文件下载中,请稍后");
                    FileDownLoadManager.download(FileUtils.getMediaUrl(message.getBody()));
                }
                break;
            // The list screen is started first, and the single composition goes in a sticky event.
            // EventBus keeps sticky events for subscribers that register later, so the new screen
            // can still receive it. songPath goes back into frontCover, the field onActivityResult
            // took it from.
            case COMPOSITION:
                ChatMediaCompositionInfo info = (ChatMediaCompositionInfo) chatMediaInfo;
                CompositionEntity entity = new CompositionEntity();
                entity.uid = info.getSongId();
                entity.frontCover = info.getSongPath();
                ArrayList<CompositionEntity> list = new ArrayList<>();
                list.add(entity);
                Intent intent1 = new Intent(getContext(), CompositionListActivity.class);
                getContext().startActivity(intent1);
                CompositionSinglePlayEvent event = new CompositionSinglePlayEvent();
                event.list = list;
                EventBus.getDefault().postSticky(event);
                break;
        }
    }

    /**
     * The profile screen gets a UserInfo filled only with the sender's uid, nickname and head
     * image taken from the message. An empty sender uid opens nothing.
     */
    @Override
    public void onAvatarClick(View v, ChatMessageEntityItem itemValue) {
        if (itemValue != null) {
            String uid = itemValue.getMessageEntity().getFromUserId();
            if (TextUtils.isEmpty(uid))
                return;
            Intent intent = new Intent(getContext(), PersonInfoActivity.class);
            intent.putExtra("uid", uid);
            UserInfo info = new UserInfo();
            info.uid = uid;
            info.nickName = itemValue.getMessageEntity().getFromUserNickName();
            info.headImgPath = itemValue.getMessageEntity().getFromUserHeadImgPath();
            intent.putExtra("userInfo", info);
            getContext().startActivity(intent);
        }
    }

    /**
     * Asks for confirmation, then retries only FAILED messages. Voice, image and video are
     * uploaded again, treating the body as a local path; the body holds the picked file's path
     * until an upload completes. Text is resent as the same ChatMessage, and other media types are
     * not retried.
     */
    @Override
    public void onStatusViewClick(View v, final ChatMessageEntityItem chatMessageEntityItem) {
        BaseDialog.getDialog(getContext(), "提示", "消息发送失败,确认重发?", "取消", null, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                File file;
                if (chatMessageEntityItem.getMessageStatus() == ChatMessageEntityItem.MESSAGE_STATUS.FAILED) {
                    ChatMediaInfo mediaInfo = chatMessageEntityItem.getMessageEntity().getMediaInfo();
                    switch (mediaInfo.getMediaType()) {
                        case VOICE:
                            file = new File(chatMessageEntityItem.getMessageEntity().getBody());
                            getUploadToken(file, TYPE_AUDIO, chatMessageEntityItem);
                            break;
                        case IMAGE:
                            file = new File(chatMessageEntityItem.getMessageEntity().getBody());
                            getUploadToken(file, TYPE_IMG, chatMessageEntityItem);
                            break;
                        case VIDEO:
                            file = new File(chatMessageEntityItem.getMessageEntity().getBody());
                            getUploadToken(file, TYPE_VIDEO, chatMessageEntityItem);
                            break;
                        case TEXT:
                            sendMessage(chatMessageEntityItem.getMessageEntity());
                            break;
                    }
                }
            }
        } ).show();
    }

    @Override
    public void onLoadMore(LoadMoreable loadMoreable) {
        // The adapter's item count is the storage offset of the next, older page.
        loadMessage(msgListAdapter.getItemCount(), PAGE_COUNT);
    }

    @Override
    public void onSubmit(String content) {
        if (!TextUtils.isEmpty(content)) {
            ChatMessage chatMessage = buildChatMessage(content, content, new ChatMediaTextInfo());
            sendMessage(chatMessage);
        } else {
            ToastUtil.showErrorToast("不能为空");
        }
    }


    @Override
    public void onInputMethodOpen() {
        // Keeps the newest message visible when the keyboard opens.
        if (msgListAdapter != null) {
            msgListAdapter.scrollToBottom();
        }
    }

    /**
     * Returns null when no conversation is set or Constants.needLogin reports that a login is
     * needed; every caller then drops the send. The toUserId set here also becomes the participant
     * id of locally listed items, so incoming events for the conversation have to carry the same
     * id to match.
     */
    public ChatMessage buildChatMessage(String subject, String body, ChatMediaInfo mediaInfo) {
        ChatMessage chatMessage = null;
        if (chatMessageMessageListItem == null) {
            return null;
        }
        if (Constants.needLogin(getContext())) {
            return null;
        }
        switch (chatMessageMessageListItem.getMessageType()) {
            case PERSONAL_MESSAGE:
                chatMessage = new P2PChatMessage();
                chatMessage.setFromUserId(Constants.getUser().uid);
                chatMessage.setToUserId(toPlayer.uid);
                chatMessage.setSubject(subject);
                chatMessage.setBody(body);
                chatMessage.setFromUserNickName(Constants.getUser().nickName);
                chatMessage.setFromUserHeadImgPath(Constants.getUser().headImgPath);
                chatMessage.setMediaInfo(mediaInfo);
                break;
            case GROUP_MESSAGE:
                // The conversation's own message supplies the group id, name and head image. The
                // group id doubles as the recipient id.
                GroupChatMessage groupChatMessage = (GroupChatMessage) (chatMessageMessageListItem.getEntityItem().getMessageEntity());
                GroupChatMessage groupChatMessage1 = new GroupChatMessage();
                chatMessage = groupChatMessage1;
                groupChatMessage1.setFromUserId(Constants.getUser().uid);
                groupChatMessage1.setGroupId(groupChatMessage.getGroupId());
                groupChatMessage1.setSubject(subject);
                groupChatMessage1.setBody(body);
                groupChatMessage1.setFromUserNickName(Constants.getUser().nickName);
                groupChatMessage1.setFromUserHeadImgPath(Constants.getUser().headImgPath);
                groupChatMessage1.setGroupName(groupChatMessage.getGroupName());
                groupChatMessage1.setGroupImageHead(groupChatMessage.getGroupImageHead());
                groupChatMessage1.setToUserId(groupChatMessage.getGroupId());
                groupChatMessage1.setMediaInfo(mediaInfo);
                break;
            case ROOM_MESSAGE:
                chatMessage = new RoomChatMessage();
                chatMessage.setFromUserId(Constants.getUser().uid);
                // Room messages always target the hall room name held in MessageManager.
                chatMessage.setToUserId(MessageManager.HALL_ROOM_NAME);
                chatMessage.setSubject(subject);
                chatMessage.setBody(body);
                chatMessage.setFromUserNickName(Constants.getUser().nickName);
                chatMessage.setFromUserHeadImgPath(Constants.getUser().headImgPath);
                chatMessage.setMediaInfo(mediaInfo);
                break;
        }
        return chatMessage;
    }

    /**
     * Hands the message to MessageService and picks the service action from the conversation type;
     * only personal sends also carry the recipient as JSON. It is also called from a pool thread
     * once an upload finishes.
     */
    public void sendMessage(final ChatMessage message) {
        if (message == null) {
            return;
        }
        Intent intent = new Intent(getContext(), MessageService.class);

        switch (chatMessageMessageListItem.getMessageType()) {
            case PERSONAL_MESSAGE:
                intent.putExtra("type", MessageService.ServiceType.sendP2PMessage);
                intent.putExtra("message", message);
                intent.putExtra("userInfo", toPlayer.getToUserJson());
                break;
            case GROUP_MESSAGE:
                intent.putExtra("type", MessageService.ServiceType.sendMessageToGroup);
                intent.putExtra("message", message);
                break;
            case ROOM_MESSAGE:
                intent.putExtra("type", MessageService.ServiceType.sendMessageToRoom);
                intent.putExtra("message", message);
                break;
        }
        getContext().startService(intent);

    }

    @Override
    public void onTouchVoiceRecord() {
        if (msgListAdapter != null) {
            msgListAdapter.pauseVoice();
        }

    }

    @Override
    public void onGetAudio(File file, int second) {
        ChatMediaVoiceInfo info = new ChatMediaVoiceInfo();
        info.setDuration(second);
        info.setFileSize(Formatter.formatFileSize(getContext(), file.length()));
        ChatMessage message = buildChatMessage("音频", file.getPath(), info);
        if (message == null) return;
        ChatMessageEntityItem item = new ChatMessageEntityItem();
        item.setMessageEntity(message);
        item.setMessageDirection(ChatMessageEntityItem.MESSAGE_DIRECTION.OUTGOING);
        item.setMessageStatus(ChatMessageEntityItem.MESSAGE_STATUS.SENDING);
        item.setParticipantId(message.getToUserId());
        msgListAdapter.addToEnd(item);
        getUploadToken(file, TYPE_AUDIO, item);
    }

    @Override
    public void onGetPhoto(File file, int width, int height) {
        ChatMediaImageInfo info = new ChatMediaImageInfo();
        info.setFileSize(Formatter.formatFileSize(getContext(), file.length()));
        info.setHeight(height);
        info.setWidth(width);
        ChatMessage message = buildChatMessage("图片", file.getPath(), info);
        if (message == null) return;
        ChatMessageEntityItem item = new ChatMessageEntityItem();
        item.setMessageEntity(message);
        item.setMessageDirection(ChatMessageEntityItem.MESSAGE_DIRECTION.OUTGOING);
        item.setMessageStatus(ChatMessageEntityItem.MESSAGE_STATUS.SENDING);
        item.setParticipantId(message.getToUserId());
        msgListAdapter.addToEnd(item);
        getUploadToken(file, TYPE_IMG, item);
    }

    @Override
    public void onGetVideo(File file, int second, int width, int height) {

        // The limit is 20 × 1024 × 1024 = 20,971,520 bytes; a file of exactly that size is
        // accepted.
        if (file.length() <= 20 * 1024 * 1024) {
            ChatMediaVideoInfo info = new ChatMediaVideoInfo();
            info.setDuration(second);
            info.setFileSize(Formatter.formatFileSize(getContext(), file.length()));
            info.setImgHeight(height);
            info.setImgWidth(width);
            ChatMessage message = buildChatMessage("视频", file.getPath(), info);
            if (message == null) return;
            ChatMessageEntityItem item = new ChatMessageEntityItem();
            item.setMessageEntity(message);
            item.setMessageDirection(ChatMessageEntityItem.MESSAGE_DIRECTION.OUTGOING);
            item.setMessageStatus(ChatMessageEntityItem.MESSAGE_STATUS.SENDING);
            item.setParticipantId(message.getToUserId());
            msgListAdapter.addToEnd(item);
            getUploadToken(file, TYPE_VIDEO, item);
        } else {
            ToastUtil.showErrorToast("视频大小不能超过20M");
        }

    }

    /**
     * Both preconditions only show a toast. The item keeps whatever status it had, so a freshly
     * added item stays SENDING. The callbacks reach the fragment and adapter after the task or
     * upload returns, which is why the completion path re-checks isFinishing.
     */
    private void getUploadToken(final File mediaFile, String uploadType, final ChatMessageEntityItem chatMessageEntityItem) {
        if (!OkHttpManager.isNetworkAvailable()) {
            ToastUtil.showErrorToast("网络不可用");
            return;
        }

        if (!mediaFile.exists()) {
            ToastUtil.showErrorToast("发送失败,文件不存在");
            return;
        }
        // Resets the status for retries that start from FAILED.
        chatMessageEntityItem.setMessageStatus(ChatMessageEntityItem.MESSAGE_STATUS.SENDING);
        final GetChatMediaUploadTokenTask.GetChatMediaUploadTokenRequest request = new GetChatMediaUploadTokenTask.GetChatMediaUploadTokenRequest();
        // Takes the text after the last dot, for example "a.b.jpg" gives "jpg". When there is no
        // dot, lastIndexOf returns -1 and the whole name is used, so "voice" gives "voice".
        final String ext = mediaFile.getName().substring(mediaFile.getName().lastIndexOf(".") + 1);
        request.extName = ext;
        request.uploadType = uploadType;
        new GetChatMediaUploadTokenTask(getContext(), request, new OnTaskCompleteListener<Token>() {
            @Override
            public void onTaskComplete(Token token) {
                final UploadFileManager uploadFileManager = new UploadFileManager();
                uploadFileManager.setListener(new UploadFileManager.UploadFileListener() {
                    @Override
                    public void onUploadFileComplete(String key) {
                        if (isFinishing()) return;
                        // The uploaded key appended to the base URL in Constants becomes the new
                        // body, replacing the local path.
                        final String body = Constants.QiNiuUrl +key;

                        chatMessageEntityItem.getMessageEntity().setBody(body);
                        Log.d("chatRoomFragment", "upload chat media url:" + body);
                        ThreadPoolManager.cacheExecute(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) return;
                                // The copy runs before the send, so a later VIDEO click finds the
                                // file at the name derived from the upload URL.
                                FileUtils.copyFile(mediaFile, new File(FileUtils.urlToFilename(body)));
                                sendMessage(chatMessageEntityItem.getMessageEntity());
                            }
                        });
                    }

                    @Override
                    public void transferred(String key, int percent) {
                        Log.d("chatRoom", "upload :" + key + " percent:" + percent);
                        // Progress is stored in the adapter first, then the row is refreshed with
                        // the percent as text.
                        msgListAdapter.putProgress(chatMessageEntityItem, percent);
                        //更新adapter进度条
                        msgListAdapter.updateMessage(chatMessageEntityItem, "" + percent);
                    }


                    @Override
                    public void failed(String key) {
                        // Failure is recorded in storage and in the list only when a storage
                        // object was opened by an earlier load. Otherwise the item keeps its
                        // SENDING status.
                        if (mChatStorage != null) {
                            //将发送失败的消息更改状态并且在adapter中显示
                            mChatStorage.updateOutgoingMessageStatus(chatMessageEntityItem.getMessageEntity().getId(), ChatMessageEntityItem.MESSAGE_STATUS.FAILED);
                            chatMessageEntityItem.setMessageStatus(ChatMessageEntityItem.MESSAGE_STATUS.FAILED);
                            msgListAdapter.updateMessage(chatMessageEntityItem, "failed");
                        }
                    }
                });
                // The token's fileName is passed as the key of the upload, alongside the upload
                // token.
                uploadFileManager.uploadFile(mediaFile, token.fileName, token.token);
            }

            @Override
            public void onTaskFailed(String msg, int statuCode) {
                // A failed token request marks the item FAILED in the list only; storage is not
                // updated here.
                ToastUtil.showErrorToast(msg);
                chatMessageEntityItem.setMessageStatus(ChatMessageEntityItem.MESSAGE_STATUS.FAILED);
                msgListAdapter.updateMessage(chatMessageEntityItem, "failed");
            }

            @Override
            public void onTaskCancel() {

            }

            @Override
            public void onTaskLoadMoreComplete(Token token) {

            }
        }).start();
    }

    /**
     * Group and room shares first go through the cost dialog. After a successful charge, the
     * optional text is sent, then the composition. Personal chats send the composition at once and
     * do not send the text.
     */
    private void sendCompositionMessage(final String uid, final String songPath, final String nickName, final String songName, final String content) {
        switch (chatMessageMessageListItem.getMessageType()) {
            case GROUP_MESSAGE:
            case ROOM_MESSAGE:
                shareCostGoldManager.setCompositionId(uid);
                shareCostGoldManager.showConsumeDialog();
                shareCostGoldManager.setListener(new ShareCostGoldManager.ShareToRoomListener() {
                    @Override
                    public void onConsumeSuccess() {
                        if (!TextUtils.isEmpty(content)) {
                            onSubmit(content);
                        }
                        sendCompositionMessageInternal(uid, songPath, nickName, songName);
                    }
                });
                break;
            default:
                sendCompositionMessageInternal(uid, songPath, nickName, songName);
                break;
        }
    }

    /**
     * The body is a JSON text with the four fields, and the media info carries the same values. A
     * JSONException is only printed, and sending goes on with whatever fields were put.
     */
    private void sendCompositionMessageInternal(String uid, String songPath, String nickName, String songName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("songPath", songPath);
            jsonObject.put("nickName", nickName);
            jsonObject.put("songName", songName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ChatMediaCompositionInfo info = new ChatMediaCompositionInfo();
        info.setNickName(nickName);
        info.setSongName(songName);
        info.setSongId(uid);
        info.setSongPath(songPath);
        sendMessage(buildChatMessage("分享了作品" + songName, jsonObject.toString(), info));
    }


    @Override
    public void onDestroy() {
        // Unregistering stops event delivery to a destroyed fragment. Then the last storage opened
        // by loadMessage is closed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mChatStorage != null) {
            mChatStorage.closeStorage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //作品分享
        if (requestCode == REQUEST_COMPOSITON_CODE && resultCode == Activity.RESULT_OK) {
            if (data.hasExtra("entity")) {
                CompositionEntity entity = (CompositionEntity) data.getSerializableExtra("entity");
                sendCompositionMessage(entity.uid, entity.frontCover, entity.nickName, entity.songName, data.getStringExtra("msg"));
            }
        }
    }
    /**
     * The same request code ties onGetCompositionClick to onActivityResult.
     */
    public static final int REQUEST_COMPOSITON_CODE = 11;


    @Override
    public void onGetCompositionClick() {
        // Opens the composition picker in its "my" mode, with the result coming back to
        // onActivityResult.
        Intent intent = new Intent(getContext(), MyCollectionCompositionActivity.class);
        intent.putExtra("type", MyCollectionCompositionActivity.CompositionType.my);
        startActivityForResult(intent, REQUEST_COMPOSITON_CODE);
    }

    /**
     * On a pool thread, marks every unread message of this participant and message type as read.
     * The storage object it uses is kept only locally and is not assigned to mChatStorage.
     */
    public void setMessageReadStatus() {
        ThreadPoolManager.cacheExecute(new Runnable() {
            @Override
            public void run() {
                UserInfo user = Constants.getUser();
                if (user != null) {
                    ChatMessageStorageAndroid storage = MessageUtils.getChatMessageStorage(user);
                    if (storage != null && chatMessageMessageListItem != null) {
                        storage.setAllUnreadMessagesToReadStatus(chatMessageMessageListItem.getParticipantId(), chatMessageMessageListItem.getMessageType());
                    }
                }
            }
        });

    }
}
