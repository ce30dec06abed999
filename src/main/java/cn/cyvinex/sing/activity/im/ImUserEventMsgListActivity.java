/*
 * Shows the stored messages of one conversation, passed in the intent extra "chat", as a paged
 * list. The list loads further pages on scroll, and rows can be swiped left one by one or cleared
 * all at once. loadMessage reads each page from chat storage on a pool thread and hands it to the
 * adapter on the main thread. For the relationship category, the senders' Player rows are looked
 * up on that pool thread and merged into focusList, the map the adapter was built with. onDestroy
 * and the lookup loop share the activity's monitor, so the database helper is closed only between
 * queries.
 */
package cn.cyvinex.sing.activity.im;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.abs.ZMBaseActivity;
import cn.cyvinex.sing.adapter.im.ImUserEventMsgAdapter;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.dbhelper.PlayerDbHelper;
import cn.cyvinex.sing.event.im.ReceiverUserMsgEvent;
import cn.cyvinex.sing.event.user.UpdateUserFocusEvent;
import cn.cyvinex.sing.fragment.im.ChatRoomFragment;
import cn.cyvinex.sing.model.Player;
import cn.cyvinex.sing.model.UserInfo;
import cn.cyvinex.sing.utils.MessageUtils;
import cn.cyvinex.sing.widget.BaseDialog;

import com.fenteria.lib.chat.message.ChatMessageDisplayCategory;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.alnemex.library.interfaces.LoadMoreable;
import com.alnemex.library.interfaces.OnLoadMoreListener;
import com.alnemex.library.manager.ThreadPoolManager;
import com.alnemex.library.utils.MainHandlerUtil;
import com.alnemex.library.widget.decoration.LinearLayoutColorDivider;
import com.alnemex.library.widget.refresh.LoadMoreRefreshRecyclerView;
import com.alnemex.library.widget.refresh.SimpleItemTouchHelperCallback;
import com.zm.lib.chat.storage.ChatMessageStorageAndroid;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImUserEventMsgListActivity extends ZMBaseActivity implements OnLoadMoreListener, SimpleItemTouchHelperCallback.RecyclerItemTouchHelperListener {
    @BindView(R.id.load_more)
    LoadMoreRefreshRecyclerView loadMoreView;
    private ChatMessageEntityItem mChatMessageEntityItem;
    private ImUserEventMsgAdapter msgAdapter;
    private PlayerDbHelper playerDbHelper;
    /**
     * Sender uid to Player, passed to the adapter in onCreate; loadMessage and
     * onUpdateUserFocusEvent add entries, and nothing here removes them.
     */
    private HashMap<String, Player> focusList = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_event_message_list_layout);
        mChatMessageEntityItem = (ChatMessageEntityItem) getIntent().getSerializableExtra("chat");
        // Without the conversation item or a logged-in user there is nothing to load. Returning
        // here skips the helper, the adapter and the EventBus registration.
        if (mChatMessageEntityItem == null || Constants.getUser() == null) {
            setHasFinishAnimation(true);
            finish();
            return;
        }
        playerDbHelper = new PlayerDbHelper(Constants.getUser().uid);
        setTitle(MessageUtils.GetTitle(mChatMessageEntityItem));
        setBtnTitleRightText("全部清除");
        msgAdapter = new ImUserEventMsgAdapter(focusList);
        loadMoreView.setAdapter(msgAdapter);
        loadMoreView.setPullRefreshEnabled(false);
        loadMoreView.setOnLoadMoreListener(this);
        // No drag directions and left swipe only; each swipe arrives in onSwiped with the adapter
        // position.
        new ItemTouchHelper(new SimpleItemTouchHelperCallback(0, ItemTouchHelper.LEFT, this)).attachToRecyclerView(loadMoreView.getRecyclerView());

        View emptyView = LayoutInflater.from(ImUserEventMsgListActivity.this).inflate(R.layout.empty_view_layout, null, false);
        loadMoreView.setEmptyView(emptyView);
        loadMessage(0, ChatRoomFragment.PAGE_COUNT);
        EventBus.getDefault().register(this);

        LinearLayoutColorDivider colorDivider = new LinearLayoutColorDivider(getResources(), R.color.rc_divider_color, R.dimen.dp_1, LinearLayoutManager.VERTICAL);
        loadMoreView.getRecyclerView().addItemDecoration(colorDivider);


    }

    /**
     * Reads count messages from index start on a pool thread, then applies them on the main
     * thread: start 0 replaces the list, and any other start appends. Views and focusList are
     * touched only in the posted runnables, after an isFinishing check.
     */
    private void loadMessage(final int start, final int count) {
        ThreadPoolManager.cacheExecute(new Runnable() {
            @Override
            public void run() {
                final UserInfo userInfo = Constants.getUser();
                if (userInfo == null) {
                    setHasFinishAnimation(true);
                    finish();
                    return;
                }
                // Reads count messages of this participant and message type from index start. The
                // raw List holds ChatMessageEntityItem entries, as the loop below casts them.
                final List list = MessageUtils.getChatMessageStorage(userInfo)
                        .readMessagesByIndexReversed(start, count, mChatMessageEntityItem.getParticipantId(), mChatMessageEntityItem.getMessageType());
                // A null read ends paging: load-more is switched off and the pending load is
                // completed.
                if (list == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }
                            loadMoreView.setHasMore(false);
                            loadMoreView.loadMoreComplete();
                        }
                    });
                    return;
                }
                final HashMap<String, Player> loadedPlayers = new HashMap<>();
                // Only relationship conversations need sender profiles. The lookups go into a
                // local map so that focusList is changed on the main thread alone.
                if (mChatMessageEntityItem.getMessageEntity().getMessageCategory() == ChatMessageDisplayCategory.RELATIONSHIP) {
                    for (int i = 0; i < list.size(); i++) {
                        ChatMessageEntityItem relationEntity = (ChatMessageEntityItem) list.get(i);
                        String uid = relationEntity.getMessageEntity().getFromUserId();
                        Player player;
                        // Holds the same monitor as onDestroy, so the helper cannot be closed
                        // during a query. Once onDestroy has nulled it, the loop stops and the
                        // players found so far are still posted.
                        synchronized (ImUserEventMsgListActivity.this) {
                            if (playerDbHelper == null) {
                                break;
                            }
                            player = playerDbHelper.queryOne(uid);
                        }
                        if (player != null) {
                            loadedPlayers.put(uid, player);
                        }
                    }
                }
                // Flips the page read from storage, so the adapter gets it in the opposite order
                // to the read.
                Collections.reverse(list);
                MainHandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        // Merged before the list is set, so the rows bound next already find their
                        // players.
                        focusList.putAll(loadedPlayers);
                        if (start == 0) {
                            msgAdapter.setList(list);
                        } else {
                            msgAdapter.addAll(list);
                        }
                        // Paging stays on while a page has any rows, so it turns off only after a
                        // read returns an empty page. For example, a final page of 3 still allows
                        // one more load, which returns 0.
                        loadMoreView.setHasMore(list.size() > 0);
                        loadMoreView.loadMoreComplete();
                    }
                });
            }
        });
    }


    @Override
    public void onLoadMore(LoadMoreable loadMoreable) {
        // The next page starts at the number of items the adapter currently holds.
        loadMessage(msgAdapter.getSize(), ChatRoomFragment.PAGE_COUNT);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        msgAdapter.onItemDismiss(position);
    }

    /**
     * Marks every unread message of the item's participant and type as read, on a pool thread. A
     * null item or a null storage does nothing.
     */
    public void setMessageReadStatus(final ChatMessageEntityItem messageListItem) {
        ThreadPoolManager.cacheExecute(new Runnable() {
            @Override
            public void run() {
                if (messageListItem == null) {
                    return;
                }
                ChatMessageStorageAndroid chatMessageStorage = MessageUtils.getChatMessageStorage(Constants.getUser());
                if (chatMessageStorage != null) {
                    chatMessageStorage.setAllUnreadMessagesToReadStatus(messageListItem.getParticipantId(), messageListItem.getMessageType());
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverUserMsg(ReceiverUserMsgEvent event) {
        // Any incoming message reloads the first page, which replaces the whole list, so pages
        // loaded further down are dropped.
        loadMessage(0, ChatRoomFragment.PAGE_COUNT);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserFocusEvent(UpdateUserFocusEvent event) {
        // Refreshes one sender's profile in relationship conversations only. The query runs on the
        // main thread, and a missing row leaves the list as is.
        if (mChatMessageEntityItem.getMessageEntity().getMessageCategory() == ChatMessageDisplayCategory.RELATIONSHIP) {
            if (playerDbHelper != null && msgAdapter != null) {
                Player player = playerDbHelper.queryOne(event.uid);
                if (player != null) {
                    focusList.put(event.uid, player);
                    msgAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onBtnTitleRightClick(View v) {
        super.onBtnTitleRightClick(v);
        // The messages are cleared and the screen closed only when deleting the conversation's
        // category succeeds; on failure nothing here changes.
        BaseDialog.getDialog(this, "提示", "清除全部消息?", "取消", null, "清除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (MessageUtils.deleteChatMessageCategory(mChatMessageEntityItem)) {
                    if (msgAdapter != null) {
                        msgAdapter.clear();
                    }
                    setHasFinishAnimation(true);
                    finish();
                }
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        // Same monitor as the lookup loop in loadMessage; nulling the helper makes that loop stop
        // instead of querying a closed helper.
        synchronized (this) {
            if (playerDbHelper != null) {
                playerDbHelper.close();
                playerDbHelper = null;
            }
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Every exit path goes through here, including the early finishes in onCreate and loadMessage.
     * That is why the item is checked for null before marking it read.
     * The mark runs after super.finish(), so it doesn't check isFinishing().
     */
    @Override
    public void finish() {
        if (mChatMessageEntityItem != null) {
            setMessageReadStatus(mChatMessageEntityItem);
        }
        super.finish();
    }
}
