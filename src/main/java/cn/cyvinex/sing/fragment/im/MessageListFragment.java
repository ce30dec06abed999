/*
 * Shows the signed-in user's stored conversations in a RecyclerView and keeps them current. Each
 * reload reads the storage on a pooled thread, keeps the items that accept allows, then hands the
 * list to the adapter on the main thread. Reloads come from onResume, from onSelect, and from four
 * kinds of incoming-message events that EventBus delivers between init and onDestroy.
 */
package cn.cyvinex.sing.fragment.im;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.abs.ZMBaseFragment;
import cn.cyvinex.sing.adapter.im.MessageListAdapter;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.event.im.ReceiverGroupMessageEvent;
import cn.cyvinex.sing.event.im.ReceiverP2pMsgEvent;
import cn.cyvinex.sing.event.im.ReceiverSystemMsgEvent;
import cn.cyvinex.sing.event.im.ReceiverUserMsgEvent;
import cn.cyvinex.sing.model.UserInfo;
import cn.cyvinex.sing.utils.MessageUtils;

import com.alnemex.library.manager.ThreadPoolManager;
import com.alnemex.library.utils.MainHandlerUtil;
import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.storage.ChatMessageMessageListItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息列表: the stored conversations, latest first, each with its unread count. The hall has its
 * own page, so room conversations are left out. Read again when shown and on each message.
 */
public class MessageListFragment extends ZMBaseFragment {

    RecyclerView recyclerView;
    /**
     * Created in init and null before it, which is why onSelect checks it.
     */
    MessageListAdapter adapter;

    @Override
    protected int getViewId() {
        return R.layout.fragment_message_list_layout;
    }

    @Override
    protected void init() {
        super.init();
        recyclerView = (RecyclerView) findViewById(R.id.message_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MessageListAdapter();
        recyclerView.setAdapter(adapter);
        // Without this registration the four @Subscribe methods never run; it is paired with the
        // unregister in onDestroy, because EventBus would otherwise keep reaching the fragment
        // after it is destroyed.
        EventBus.getDefault().register(this);
    }

    /**
     * Whether this list shows conversations of the type.
     */
    protected boolean accept(ChatMessageType type) {
        // Every type except ROOM_MESSAGE passes, so an item with a null type is kept. A subclass
        // can override this to change the filter.
        return type != ChatMessageType.ROOM_MESSAGE;
    }

    public void loadMessageList() {
        // Storage is read off the main thread. Each call starts its own read, so several quick
        // events can run overlapping reads, and each one posts its own result.
        ThreadPoolManager.cacheExecute(new Runnable() {
            @Override
            public void run() {
                UserInfo user = Constants.getUser();
                final List<ChatMessageMessageListItem> list = new ArrayList<>();
                // With no user, an empty list is still posted to the adapter.
                if (user != null) {
                    for (ChatMessageMessageListItem item : MessageUtils.getChatMessageStorage(user).readMessageListItems()) {
                        // The filter keeps the order in which the storage returns the items.
                        if (accept(item.getMessageType())) {
                            list.add(item);
                        }
                    }
                }
                // The adapter is touched only on the main thread; the list is final so this
                // runnable can capture it.
                MainHandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        // The result can arrive after the fragment starts going away, so the
                        // update is skipped once isFinishing reports that.
                        if (!isFinishing()) {
                            adapter.setList(list);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        loadMessageList();
    }

    @Override
    public void onSelect() {
        super.onSelect();
        // Keeps loadMessageList from running before init has set the adapter, which the posted
        // runnable uses.
        if (adapter != null) {
            loadMessageList();
        }
    }

    /**
     * All four message events ignore their payload and reload the whole list, running on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverP2pMsgEvent(ReceiverP2pMsgEvent event) {
        loadMessageList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverSystemMsgEvent(ReceiverSystemMsgEvent event) {
        loadMessageList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverUserMsgEvent(ReceiverUserMsgEvent event) {
        loadMessageList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverGroupMessageEvent(ReceiverGroupMessageEvent event) {
        loadMessageList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
