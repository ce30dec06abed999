/*
 * System-message screen for the conversation passed in the "chat" extra. On a worker thread it
 * reads up to 999 stored messages and sorts them newest first. On the main thread it then groups
 * them by category into an expandable list: each category's newest message is the header, and its
 * older messages are the children. Opening the screen also marks any unread messages as read.
 * Tapping a header or child that has a related uid and a composition command opens the composition
 * list and posts a sticky event carrying that uid. The right button deletes the whole conversation
 * after confirmation and closes the screen.
 */
package cn.cyvinex.sing.activity.im;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.BindView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.abs.ZMBaseActivity;
import cn.cyvinex.sing.activity.CompositionListActivity;
import cn.cyvinex.sing.adapter.im.ImSystemExpandAdapter;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.event.CompositionSinglePlayEvent;
import cn.cyvinex.sing.model.CompositionEntity;
import cn.cyvinex.sing.model.UserInfo;
import cn.cyvinex.sing.utils.MessageUtils;
import cn.cyvinex.sing.widget.BaseDialog;

import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.SystemMessage;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.lib.chat.storage.ChatMessageMessageListItem;
import com.alnemex.library.manager.ThreadPoolManager;
import com.alnemex.library.utils.MainHandlerUtil;
import com.alnemex.library.widget.refresh.OverScrollExpandableListView;
import com.zm.lib.chat.storage.ChatMessageStorageAndroid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 系统消息列表
 */

public class ImSystemMsgListActivity extends ZMBaseActivity implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

    @BindView(R.id.expand_listView)
    OverScrollExpandableListView expand_listView;

    /**
     * Set once in onCreate and then shared by the background load, the read-status update and the
     * clear action.
     */
    private ChatMessageMessageListItem messageListItem;

    /**
     * Holds the list entries, each mapping a header message to the other messages of its category.
     */
    ImSystemExpandAdapter expandAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_msg_list_layout);

        messageListItem = (ChatMessageMessageListItem) getIntent().getSerializableExtra("chat");

        if (messageListItem == null) {
            setHasFinishAnimation(true);
            finish();
            return;
        }
        setTitle("消息助手");

        setBtnTitleRightText("全部清除");

        // The adapter is attached before loading starts, so the grouped result posted later
        // already has its target.
        expandAdapter = new ImSystemExpandAdapter();
        expand_listView.setAdapter(expandAdapter);

        //加载聊天记录
        loadMessage(0, 999);
        //设置消息状态 已读
        setMessageReadStatus(messageListItem);

        // Listeners are attached after the adapter; both handlers read their data back from the
        // adapter by position.
        expand_listView.setOnGroupClickListener(this);
        expand_listView.setOnChildClickListener(this);
    }

    /**
     * 后台读取消息记录，按类别分组后显示
     */
    private void loadMessage(int star, int count) {
        // Reads count messages, starting at index star, for this participant and message type,
        // using the storage's reversed index order.
        ThreadPoolManager.cacheExecute(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                UserInfo userInfo = Constants.getUser();
                // With no logged-in user, nothing is read and the list stays empty.
                if (userInfo == null) return;

                ChatMessageStorageAndroid chatMessageStorageAndroid = MessageUtils.getChatMessageStorage(userInfo);
                final List<ChatMessageEntityItem> list = chatMessageStorageAndroid.readMessagesByIndexReversed
                        (star, count, messageListItem.getParticipantId(), messageListItem.getMessageType());

                // A null result leaves the adapter unchanged.
                if (list == null) {
                    return;
                }
                //根据时间倒序
                Collections.sort(list, new Comparator<ChatMessageEntityItem>() {
                    // Long.compare(o2, o1) puts the larger createTime first, so times 100, 300 and
                    // 200 sort to 300, 200, 100 without the overflow risk of subtraction.
                    public int compare(ChatMessageEntityItem o1, ChatMessageEntityItem o2) {
                        return Long.compare(o2.getMessageEntity().getCreateTime(), o1.getMessageEntity().getCreateTime());
                    }
                });

                // Grouping and setList run on the main thread, where the adapter is also read by
                // the click handlers.
                MainHandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) return;
                        /** 分成两组 显示 第一级为 category  第二级为message */
                        //有序hashmap 第一层 是由Category、第二层不是由category的也构成的键值位置
                        LinkedHashMap<ChatMessage, List<ChatMessage>> hashMap = new LinkedHashMap<>();

                        //类别存的不重复map
                        LinkedHashMap<String, ChatMessage> cateforyMap = new LinkedHashMap<>();

                        //遍历这个列表
                        for (int i = 0; i < list.size(); i++) {
                            ChatMessageEntityItem item = list.get(i);
                            ChatMessage itemMessage = item.getMessageEntity();

                            String category = itemMessage.getMessageCategory().getName();
                            // The first message seen for a category becomes its header with an
                            // empty child list. Later ones join that list: A@300, B@200, A@100
                            // gives A@300 with children [A@100], and B@200 with none.
                            ChatMessage message = cateforyMap.get(category);
                            List<ChatMessage> chatMessages = null;
                            if (message == null) {
                                //分组
                                chatMessages = new ArrayList<>();
                                cateforyMap.put(category, itemMessage);
                                hashMap.put(itemMessage, chatMessages);
                            } else {
                                //相同的分组
                                chatMessages = hashMap.get(cateforyMap.get(category));
                                chatMessages.add(itemMessage);
                            }
                        }

                        // The LinkedHashMap keeps insertion order, so the groups appear ordered by
                        // each category's newest message.
                        List<Map.Entry<ChatMessage, List<ChatMessage>>> entryList
                                = new ArrayList<>(hashMap.entrySet());

                        expandAdapter.setList(entryList);

                    }
                });
            }
        });
    }

    /**
     * 设置消息为已读
     *
     * @param messageListItem
     */
    public void setMessageReadStatus(final ChatMessageMessageListItem messageListItem) {
        // Checking for null before comparing avoids unboxing a null count; the store is touched
        // only when the count is above zero.
        if (messageListItem.getUnreadMessageCount() != null
                && messageListItem.getUnreadMessageCount() > 0) {
            ThreadPoolManager.cacheExecute(new Runnable() {
                public void run() {
                    UserInfo userInfo = Constants.getUser();
                    ChatMessageStorageAndroid chatMessageStorageAndroid = MessageUtils.getChatMessageStorage(userInfo);
                    // Skips the update when no storage is returned for the current user.
                    if (chatMessageStorageAndroid != null) {
                        chatMessageStorageAndroid.setAllUnreadMessagesToReadStatus(messageListItem.getParticipantId()
                                , messageListItem.getMessageType());
                    }

                }
            });
        }
    }

    @Override
    public void onBtnTitleRightClick(View view) {
        //强制清除消息
        BaseDialog.getDialog(this, "提示", "清除全部消息?", "取消", null, "清除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only a successful delete clears the adapter and closes the screen; on false, the
                // screen stays as it is.
                if (MessageUtils.deleteChatMessageCategory(messageListItem.getEntityItem())) {
                    if (expandAdapter != null) {
                        expandAdapter.clear();
                    }
                    setHasFinishAnimation(true);
                    finish();
                }
            }
        }).show();
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // The cast assumes that every message in this list is a SystemMessage.
        ChatMessage getKey = expandAdapter.getGroup(groupPosition).getKey();
        SystemMessage systemMessage = (SystemMessage) getKey;
        // Messages without a related uid return false here, before the command-type switch, so
        // they never navigate.
        if (TextUtils.isEmpty(systemMessage.getCommandRelatedUid())) {
            return false;
        }

        switch (systemMessage.getCommandType()) {
            // Both command types fall through to the same navigation.
            case REDIRECT_TO_COMPOSITION_PAGE://跳转到作品部xx
            case EVENT_RANKING_CHNAGED://xx的分数被超过
                Intent intent = new Intent(this, CompositionListActivity.class);
                startActivity(intent);
                CompositionSinglePlayEvent event = new CompositionSinglePlayEvent();
                List<CompositionEntity> list = new ArrayList<>();
                CompositionEntity compositionEntity = new CompositionEntity();
                compositionEntity.uid = systemMessage.getCommandRelatedUid();
                list.add(compositionEntity);
                event.list = list;
                // The event is sticky, so a subscriber that registers after the composition list
                // starts still receives the uid.
                EventBus.getDefault().postSticky(event);
                break;
            default:
                break;
        }
        // Returning false lets the list view carry on with its default expand or collapse of the
        // group.
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The child is the message at childPosition within the clicked header's list, so it is
        // never the header itself.
        ChatMessage getKey = expandAdapter.getGroup(groupPosition).getValue().get(childPosition);

        SystemMessage systemMessage = (SystemMessage) getKey;
        if (TextUtils.isEmpty(systemMessage.getCommandRelatedUid())) {
            return false;
        }

        switch (systemMessage.getCommandType()) {
            case REDIRECT_TO_COMPOSITION_PAGE://跳转到作品部xx
            case EVENT_RANKING_CHNAGED://xx的分数被超过
                Intent intent = new Intent(this, CompositionListActivity.class);
                startActivity(intent);
                CompositionSinglePlayEvent event = new CompositionSinglePlayEvent();
                List<CompositionEntity> list = new ArrayList<>();
                CompositionEntity compositionEntity = new CompositionEntity();
                compositionEntity.uid = systemMessage.getCommandRelatedUid();
                list.add(compositionEntity);
                event.list = list;
                EventBus.getDefault().postSticky(event);
                break;
            default:
                break;
        }
        // Returns false in every case, so handling is identical for headers and children apart
        // from where the message is taken from.
        return false;
    }
}
