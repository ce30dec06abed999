/*
 * Shows a chat conversation in a RecyclerView, choosing a sent, received or notice layout for each
 * message from its media type and direction. onCreateViewHolder builds each holder by reflection
 * from the class and layout pair that HoldersConfig gives for that view type. onBindViewHolder
 * then hands each holder the adapter's shared state: context, listeners, the single MediaPlayer
 * and the adapter itself. Alongside the message list, the adapter tracks which message ids show a
 * timestamp and a float progress per message id. Both are keyed by getMessageEntity().getId(). The
 * add, update and delete methods edit the list and then send the matching RecyclerView
 * notification.
 */
package cn.cyvinex.sing.adapter.im;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.adapter.im.holder.CompositionViewHolder;
import cn.cyvinex.sing.adapter.im.holder.GroupShareViewHolder;
import cn.cyvinex.sing.adapter.im.holder.NoticeViewHolder;
import cn.cyvinex.sing.adapter.im.holder.PhotoViewHolder;
import cn.cyvinex.sing.adapter.im.holder.TxtViewHolder;
import cn.cyvinex.sing.adapter.im.holder.VideoViewHolder;
import cn.cyvinex.sing.adapter.im.holder.ViewHolderController;
import cn.cyvinex.sing.adapter.im.holder.VoiceViewHolder;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.model.UserInfo;

import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MsgListAdapter<MESSAGE extends ChatMessageEntityItem> extends RecyclerView.Adapter<ViewHolder> {
    private Context mContext;
    private List<MESSAGE> mItems;
    /**
     * Ids of the messages that should draw a timestamp; updateShowTimeItem fills it and
     * needShowTime reads it.
     */
    private Set<String> timedItems;
    private MediaPlayer mMediaPlayer;
    private MsgListAdapter.HoldersConfig mHolders;
    private OnMsgClickListener<MESSAGE> mMsgClickListener;
    private OnMsgLongClickListener<MESSAGE> mMsgLongClickListener;
    private OnMsgStatusViewClickListener<MESSAGE> mMsgStatusViewClickListener;
    private OnAvatarClickListener<MESSAGE> mAvatarClickListener;
    private LinearLayoutManager mLayoutManager;
    /**
     * Progress per message id; getProgress reads it and putProgress writes it.
     */
    private Map<String, Float> progresses;
    /**
     * Only stored and returned by the scrolling accessors; nothing else in this class reads it.
     */
    private boolean mScroll;
    /**
     * Anchor message from which the five-minute timestamp gap is measured across separate calls to
     * updateShowTimeItem.
     */
    private ChatMessageEntityItem lastShowTimeItem;

    /**
     * View type codes shared by getItemViewType and onCreateViewHolder; each must stay distinct or
     * two layouts would share one recycled holder pool.
     */
    private final int TYPE_RECEIVE_TXT = 0;
    private final int TYPE_SEND_TXT = 1;
    private final int TYPE_SEND_IMAGE = 2;
    private final int TYPE_RECEIVER_IMAGE = 3;
    private final int TYPE_SEND_VOICE = 4;
    private final int TYPE_RECEIVER_VOICE = 5;
    private final int TYPE_SEND_VIDEO = 6;
    private final int TYPE_RECEIVE_VIDEO = 7;
    private final int TYPE_NOTICE = 8;
    private final int TYPE_SEND_COMPOSITION = 9;
    private final int TYPE_RECEIVE_COMPOSITION = 10;
    private final int TYPE_SEND_GROUP = 11;
    private final int TYPE_RECEIVE_GROUP = 12;

    /**
     * Uses the default holder classes and layouts set up by HoldersConfig's constructor.
     */
    public MsgListAdapter(Context context) {
        this(context, new MsgListAdapter.HoldersConfig());
    }

    public MsgListAdapter(Context context, MsgListAdapter.HoldersConfig holders) {
        this.mContext = context;

        // One player is created per adapter and handed to every bound holder, so all voice items
        // share it.
        this.mMediaPlayer = new MediaPlayer();
        this.mHolders = holders;
        this.mItems = new ArrayList();
        this.timedItems = new HashSet<>();
        this.progresses = new HashMap();
    }

    public void setScrolling(boolean scrolling) {
        mScroll = scrolling;
    }

    public boolean getScrolling() {
        return mScroll;
    }

    /**
     * 设置是否将声音播放至系统听筒上
     *
     * @param isEnable 是否播放至听筒上 0 系统 1 听筒
     */
    public void setAudioPlayByEarPhone(int isEnable) {
        // 0 sets mode 0 (normal) and turns the speaker on; 1 only turns the speaker off and leaves
        // the mode as it is.
        AudioManager audioManager = ((AudioManager) this.mContext.getSystemService(Context.AUDIO_SERVICE));
        if (isEnable == 0) {
            audioManager.setMode(0);
            audioManager.setSpeakerphoneOn(true);
        } else if (isEnable == 1) {
            audioManager.setSpeakerphoneOn(false);
        } else {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL), 0);
        }

    }

    public void pauseVoice() {
        // MediaPlayer.pause throws IllegalStateException when the player is in a state that cannot
        // be paused, such as before anything was prepared; it is caught and printed here.
        try {
            mMediaPlayer.pause();
        } catch (IllegalStateException stat) {
            stat.printStackTrace();
        }
    }

    /**
     * Returns 0 for a message with no stored progress; for example, after putProgress(m, 0.4f) it
     * returns 0.4 for m.
     */
    public float getProgress(MESSAGE message) {
        Float p = progresses.get(message.getMessageEntity().getId());
        return p == null ? 0f : p;
    }

    public void putProgress(MESSAGE message, float progress) {
        progresses.put(message.getMessageEntity().getId(), progress);
    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder;
        switch (viewType) {
            case TYPE_RECEIVE_TXT:
                holder = getHolder(parent, mHolders.mReceiveTxtLayout, mHolders.mReceiveTxtHolder, false);
                break;
            case TYPE_SEND_TXT:
                holder = getHolder(parent, mHolders.mSendTxtLayout, mHolders.mSendTxtHolder, true);
                break;
            case TYPE_SEND_IMAGE:
                holder = getHolder(parent, mHolders.mSendPhotoLayout, mHolders.mSendPhotoHolder, true);
                break;
            case TYPE_RECEIVER_IMAGE:
                holder = getHolder(parent, mHolders.mReceivePhotoLayout, mHolders.mReceivePhotoHolder, false);
                break;
            case TYPE_SEND_VOICE:
                holder = getHolder(parent, mHolders.mSendVoiceLayout, mHolders.mSendVoiceHolder, true);
                break;
            case TYPE_RECEIVER_VOICE:
                holder = getHolder(parent, mHolders.mReceiveVoiceLayout, mHolders.mReceiveVoiceHolder, false);
                break;
            case TYPE_SEND_VIDEO:
                holder = getHolder(parent, mHolders.mSendVideoLayout, mHolders.mSendVideoHolder, true);
                break;
            case TYPE_RECEIVE_VIDEO:
                holder = getHolder(parent, mHolders.mReceiveVideoLayout, mHolders.mReceiveVideoHolder, false);
                break;
            case TYPE_NOTICE:
                holder = getHolder(parent, mHolders.mNoticeMsgLayout, mHolders.mMsgNoticeHolder, false);
                break;
            case TYPE_SEND_COMPOSITION:
                holder = getHolder(parent, mHolders.mSendCompositionLayout, mHolders.mSendCompositionHolder, true);
                break;
            case TYPE_RECEIVE_COMPOSITION:
                holder = getHolder(parent, mHolders.mReceiveCompositionLayout, mHolders.mReceiveCompositionHolder, false);
                break;
            case TYPE_SEND_GROUP:
                holder = getHolder(parent, mHolders.mSendGroupShareLayout, mHolders.mSendGroupShareHolder, true);
                break;
            case TYPE_RECEIVE_GROUP:
                holder = getHolder(parent, mHolders.mReceiveGroupShareLayout, mHolders.mReceiveGroupShareHolder, false);
                break;
            default:
                holder = getHolder(parent, mHolders.mSendTxtLayout, mHolders.mSendTxtHolder, true);
        }

        return holder;
    }

    @SuppressWarnings("unchecked")
    public int getItemViewType(int position) {
        ChatMessageEntityItem item = mItems.get(position);
        // The declared type already matches, so this test is false only when the stored item is
        // null, which then falls through to TYPE_RECEIVE_TXT.
        if (item instanceof ChatMessageEntityItem) {
            ChatMessage msg = item.getMessageEntity();
            boolean isSend = isSelf(item);
            switch (msg.getMediaInfo().getMediaType()) {
                case TEXT:
                    return isSend || item.getMessageDirection() == ChatMessageEntityItem.MESSAGE_DIRECTION.OUTGOING ? TYPE_SEND_TXT : TYPE_RECEIVE_TXT;
                case IMAGE:
                    return isSend || item.getMessageDirection() == ChatMessageEntityItem.MESSAGE_DIRECTION.OUTGOING ? TYPE_SEND_IMAGE : TYPE_RECEIVER_IMAGE;
                case VIDEO:
                    return isSend || item.getMessageDirection() == ChatMessageEntityItem.MESSAGE_DIRECTION.OUTGOING || isSelf(item) ? TYPE_SEND_VIDEO : TYPE_RECEIVE_VIDEO;
                case VOICE:
                    return isSend || item.getMessageDirection() == ChatMessageEntityItem.MESSAGE_DIRECTION.OUTGOING || isSelf(item) ? TYPE_SEND_VOICE : TYPE_RECEIVER_VOICE;
                case COMPOSITION:
                    return isSend || item.getMessageDirection() == ChatMessageEntityItem.MESSAGE_DIRECTION.OUTGOING ? TYPE_SEND_COMPOSITION : TYPE_RECEIVE_COMPOSITION;
                case GROUPSHARE:
                    return isSend || item.getMessageDirection() == ChatMessageEntityItem.MESSAGE_DIRECTION.OUTGOING ? TYPE_SEND_GROUP : TYPE_RECEIVE_GROUP;
                case NOTICE:
                    return TYPE_NOTICE;
            }
        }

        return TYPE_RECEIVE_TXT;
    }

    /**
     * False when Constants.getUser() returns null, so nothing counts as sent by the user until a
     * user is set.
     */
    public boolean isSelf(ChatMessageEntityItem item) {
        UserInfo user = Constants.getUser();
        return user != null && user.uid.equals(item.getMessageEntity().getFromUserId());
    }

    /**
     * Inflates without attaching to the parent, then calls the holder's (View, boolean)
     * constructor through reflection. setAccessible lets private constructors work too. On any
     * exception the trace is printed and null is returned.
     */
    private <Holder extends ViewHolder> Holder getHolder(ViewGroup parent, @LayoutRes int layoutId, Class<Holder> holderClass, boolean isSelf) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        try {
            Constructor<Holder> constructor = holderClass.getDeclaredConstructor(View.class, boolean.class);
            constructor.setAccessible(true);
            return constructor.newInstance(view, isSelf);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Only true after updateShowTimeItem has flagged this message's id.
     */
    public boolean needShowTime(ChatMessageEntityItem item) {
        return timedItems.contains(item.getMessageEntity().getId());
    }

    /**
     * Walks items in list order and moves the anchor to each item that shows a time. clear starts
     * with no anchor, so the first item always shows a time; init stores the final anchor for
     * later calls. Example with clear and times 0, 2, 6 and 7 minutes: 0 shows, 2 is hidden, 6
     * shows and becomes the anchor, 7 is hidden.
     */
    public void updateShowTimeItem(List<ChatMessageEntityItem> items, boolean clear, boolean init) {
        ChatMessageEntityItem lastItem = clear ? null : lastShowTimeItem;
        for (ChatMessageEntityItem item : items)
            if (setShowTimeFlag(item, lastItem))
                lastItem = item;
        if (init) lastShowTimeItem = lastItem;
    }

    /**
     * Returns true when the item becomes the new anchor. An item with the same create time as the
     * anchor shows a time and also overwrites the lastShowTimeItem field directly, whatever init
     * is. A negative gap (an older item after a newer one) is below the threshold and so is
     * hidden.
     */
    private boolean setShowTimeFlag(ChatMessageEntityItem item, ChatMessageEntityItem lastItem) {
        boolean flag = false;
        if (lastItem == null) {
            setShowTime(item, true);
            flag = true;
        } else {
            long lastTime = lastItem.getMessageEntity().getCreateTime();
            long currentTime = item.getMessageEntity().getCreateTime();
            long diffTime = currentTime - lastTime;
            if (diffTime == 0) {
                setShowTime(item, true);
                lastShowTimeItem = item;
                flag = true;
            } else if (diffTime < 5 * 60 * 1000L) {// 5min
                setShowTime(item, false);
            } else {
                setShowTime(item, true);
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Adding or removing by id makes repeated calls for the same message idempotent.
     */
    private void setShowTime(ChatMessageEntityItem item, boolean showTime) {
        if (showTime) {
            timedItems.add(item.getMessageEntity().getId());
        } else {
            timedItems.remove(item.getMessageEntity().getId());
        }
    }

    @SuppressWarnings("unchecked")
    public void onBindViewHolder(ViewHolder holder, int position) {
        MESSAGE message = mItems.get(holder.getAdapterPosition());
        if (message instanceof ChatMessageEntityItem) {
            BaseMessageViewHolder viewHolder = (BaseMessageViewHolder) holder;
            viewHolder.mPosition = holder.getAdapterPosition();
            viewHolder.mContext = mContext;
            viewHolder.mDensity = mContext.getResources().getDisplayMetrics().density;
            viewHolder.mMsgLongClickListener = mMsgLongClickListener;
            viewHolder.mMsgClickListener = mMsgClickListener;
            viewHolder.mAvatarClickListener = mAvatarClickListener;
            viewHolder.mMsgStatusViewClickListener = mMsgStatusViewClickListener;
            viewHolder.mMediaPlayer = mMediaPlayer;
            viewHolder.adapter = this;
        }
        holder.onBind(message);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        MESSAGE message = mItems.get(holder.getAdapterPosition());
        if (payloads.size() > 0) {
            holder.onBind(message, payloads.get(0));
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Inserts at index 0 and scrolls there, but only when a layout manager was set.
     */
    public void addToStart(MESSAGE item) {
        mItems.add(0, item);
        notifyItemRangeInserted(0, 1);
        if (mLayoutManager != null)
            mLayoutManager.scrollToPosition(0);
    }

    /**
     * Scrolls to items.size(), the item that was first before the insert. Example: inserting 3
     * older messages scrolls to position 3, so the view stays on the previous top message.
     */
    public void addToStart(List<MESSAGE> items) {
        mItems.addAll(0, items);
        notifyItemRangeInserted(0, items.size());
        if (mLayoutManager != null)
            mLayoutManager.scrollToPosition(items.size());
    }

    /**
     * size is read before the add, so it is both the new item's index and the scroll target.
     */
    public void addToEnd(MESSAGE message) {
        int size = mItems.size();
        mItems.add(message);
        notifyItemRangeInserted(size, 1);
        if (mLayoutManager != null)
            mLayoutManager.scrollToPosition(size);
    }

    /**
     * The inserted count comes from the size change, so an empty list notifies zero items and
     * still scrolls to the bottom.
     */
    public void addToEnd(List<MESSAGE> msgs) {
        int size = mItems.size();
        mItems.addAll(msgs);
        notifyItemRangeInserted(size, mItems.size() - size);
        scrollToBottom();
    }

    public void scrollToBottom() {
        if (mLayoutManager != null)
            mLayoutManager.scrollToPosition(mItems.size() - 1);
    }

    /**
     * Linear scan that returns the first index whose entity id matches, or -1 when none does.
     */
    private int getMessagePositionById(String id) {
        for (int i = 0; i < mItems.size(); i++)
            if (mItems.get(i).getMessageEntity().getId().contentEquals(id))
                return i;
        return -1;
    }

    /**
     * Returns the backing list itself, so changes made through it reach the adapter without any
     * notify call.
     */
    public List<MESSAGE> getMessageList() {
        return mItems;
    }

    public void updateMessage(MESSAGE message) {
        updateMessage(message.getMessageEntity().getId(), message);
    }

    /**
     * Replaces the item and notifies with progress as a payload, which leads to the partial
     * onBind(message, payload). Unknown ids are ignored.
     */
    public void updateMessage(MESSAGE message, String progress) {
        int position = getMessagePositionById(message.getMessageEntity().getId());
        if (position >= 0) {
            mItems.set(position, message);
            notifyItemChanged(position, progress);
        }
    }

    /**
     * Looks up by the given id, which may differ from the new message's own id, then swaps the
     * item in place and fully rebinds it. Unknown ids are ignored.
     */
    public void updateMessage(String messageId, MESSAGE message) {
        int position = getMessagePositionById(messageId);
        if (position >= 0) {
            mItems.set(position, message);
            notifyItemChanged(position);
        }
    }

    /**
     * When the id is absent the message goes through addToEnd, which also scrolls to it.
     */
    public void updateOrAddMessage(String messageId, MESSAGE message) {
        int position = getMessagePositionById(messageId);
        if (position >= 0) {
            mItems.set(position, message);
            notifyItemChanged(position);
        } else
            addToEnd(message);
    }

    public void delete(MESSAGE message) {
        deleteById(message.getMessageEntity().getRongMessageId());
    }

    public void deleteById(String id) {
        int position = getMessagePositionById(id);
        if (position >= 0) {
            mItems.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Each position is looked up again after earlier removals, so indexes stay valid as the list
     * shrinks; items not found are skipped.
     */
    public void delete(List<MESSAGE> items) {
        for (MESSAGE message : items) {
            int position = getMessagePositionById(message.getMessageEntity().getRongMessageId());
            if (position >= 0) {
                mItems.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    /**
     * Ids with no matching message are skipped; each removal gets its own notification.
     */
    public void deleteByIds(String[] ids) {
        for (String id : ids) {
            int position = getMessagePositionById(id);
            if (position >= 0) {
                mItems.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    /**
     * Clears only the message list; timestamp flags and stored progress are kept.
     */
    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public void setOnMsgClickListener(OnMsgClickListener<MESSAGE> listener) {
        mMsgClickListener = listener;
    }

    /**
     * The listener reads mMsgClickListener when the click happens, so a listener set later is
     * still used.
     */
    private View.OnClickListener getMsgClickListener(final MESSAGE message) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                notifyMessageClicked(v, message);
            }
        };
    }

    private void notifyMessageClicked(View v, MESSAGE message) {
        if (mMsgClickListener != null) {
            mMsgClickListener.onMessageClick(v, message);
        }
    }

    public void setMsgLongClickListener(OnMsgLongClickListener<MESSAGE> listener) {
        mMsgLongClickListener = listener;
    }

    /**
     * Returns true to consume the long press, so no ordinary click follows it.
     */
    private View.OnLongClickListener getMessageLongClickListener(final MESSAGE message) {
        return new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                notifyMessageLongClicked(v, message);
                return true;
            }
        };
    }

    private void notifyMessageLongClicked(View v, MESSAGE message) {
        if (this.mMsgLongClickListener != null) {
            this.mMsgLongClickListener.onMessageLongClick(v, message);
        }
    }

    public void setOnAvatarClickListener(OnAvatarClickListener<MESSAGE> listener) {
        this.mAvatarClickListener = listener;
    }

    /**
     * Without a layout manager the add and scrollToBottom methods still update the list but never
     * scroll.
     */
    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return this.mLayoutManager;
    }

    public void setMsgStatusViewClickListener(OnMsgStatusViewClickListener<MESSAGE> listener) {
        mMsgStatusViewClickListener = listener;
    }

    public interface OnMsgStatusViewClickListener<MESSAGE extends ChatMessageEntityItem> {
        void onStatusViewClick(View v, MESSAGE message);
    }

    public interface OnAvatarClickListener<MESSAGE extends ChatMessageEntityItem> {
        void onAvatarClick(View v, MESSAGE message);
    }

    public interface OnMsgLongClickListener<MESSAGE extends ChatMessageEntityItem> {
        void onMessageLongClick(View v, MESSAGE message);
    }

    public interface OnMsgClickListener<MESSAGE extends ChatMessageEntityItem> {
        void onMessageClick(View v, MESSAGE message);
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        ViewHolderController.getInstance().remove(holder.getAdapterPosition());
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        ViewHolderController.getInstance().release();
    }

    /**
     * Each default holder only fixes the generic type and exposes the (View, boolean) constructor
     * that getHolder looks up by reflection.
     */
    private static class DefaultNoticeHolder extends NoticeViewHolder<ChatMessageEntityItem> {
        public DefaultNoticeHolder(View itemView, boolean isSelf) {
            super(itemView, isSelf);
        }
    }


    private static class DefaultGroupShareViewHolder extends GroupShareViewHolder<ChatMessageEntityItem> {
        public DefaultGroupShareViewHolder(View itemView, boolean isSelf) {
            super(itemView, isSelf);
        }
    }

    private static class DefaultCompositionViewHolder extends CompositionViewHolder<ChatMessageEntityItem> {
        public DefaultCompositionViewHolder(View itemView, boolean isSelf) {
            super(itemView, isSelf);
        }
    }

    private static class DefaultVideoViewHolder extends VideoViewHolder<ChatMessageEntityItem> {
        public DefaultVideoViewHolder(View itemView, boolean isSelf) {
            super(itemView, isSelf);
        }
    }

    private static class DefaultPhotoViewHolder extends PhotoViewHolder<ChatMessageEntityItem> {
        public DefaultPhotoViewHolder(View itemView, boolean isSelf) {
            super(itemView, isSelf);
        }
    }

    private static class DefaultVoiceViewHolder extends VoiceViewHolder<ChatMessageEntityItem> {
        public DefaultVoiceViewHolder(View itemView, boolean isSelf) {
            super(itemView, isSelf);
        }
    }

    private static class DefaultTxtViewHolder extends TxtViewHolder<ChatMessageEntityItem> {
        public DefaultTxtViewHolder(View itemView, boolean isSelf) {
            super(itemView, isSelf);
        }
    }

    /**
     * Pairs a holder class with a layout resource for each view type. The constructor fills in
     * defaults where the send and receive sides of a kind share one holder class and differ only
     * in layout and the isSelf flag given at creation.
     */
    public static class HoldersConfig {
        private Class<? extends BaseMessageViewHolder<? extends ChatMessageEntityItem>> mSendTxtHolder;
        private Class<? extends BaseMessageViewHolder<? extends ChatMessageEntityItem>> mReceiveTxtHolder;
        private Class<? extends BaseMessageViewHolder<? extends ChatMessageEntityItem>> mSendVoiceHolder;
        private Class<? extends BaseMessageViewHolder<? extends ChatMessageEntityItem>> mReceiveVoiceHolder;
        private Class<? extends BaseMessageViewHolder<? extends ChatMessageEntityItem>> mSendPhotoHolder;
        private Class<? extends BaseMessageViewHolder<? extends ChatMessageEntityItem>> mReceivePhotoHolder;
        private Class<? extends BaseMessageViewHolder<? extends ChatMessageEntityItem>> mSendVideoHolder;
        private Class<? extends BaseMessageViewHolder<? extends ChatMessageEntityItem>> mReceiveVideoHolder;
        private Class<? extends BaseMessageViewHolder<? extends ChatMessageEntityItem>> mSendCompositionHolder;
        private Class<? extends BaseMessageViewHolder<? extends ChatMessageEntityItem>> mReceiveCompositionHolder;
        private Class<? extends BaseMessageViewHolder<? extends ChatMessageEntityItem>> mSendGroupShareHolder;
        private Class<? extends BaseMessageViewHolder<? extends ChatMessageEntityItem>> mReceiveGroupShareHolder;
        private Class<? extends BaseMessageViewHolder<? extends ChatMessageEntityItem>> mMsgNoticeHolder;
        @LayoutRes
        private int mSendTxtLayout;
        @LayoutRes
        private int mReceiveTxtLayout;
        @LayoutRes
        private int mSendVoiceLayout;
        @LayoutRes
        private int mReceiveVoiceLayout;
        @LayoutRes
        private int mSendPhotoLayout;
        @LayoutRes
        private int mReceivePhotoLayout;
        @LayoutRes
        private int mSendVideoLayout;
        @LayoutRes
        private int mReceiveVideoLayout;
        @LayoutRes
        private int mReceiveCompositionLayout;
        @LayoutRes
        private int mSendCompositionLayout;
        @LayoutRes
        private int mSendGroupShareLayout;
        @LayoutRes
        private int mReceiveGroupShareLayout;
        @LayoutRes
        private int mNoticeMsgLayout;

        public HoldersConfig() {
            this.mSendTxtHolder = MsgListAdapter.DefaultTxtViewHolder.class;
            this.mReceiveTxtHolder = MsgListAdapter.DefaultTxtViewHolder.class;
            this.mSendVoiceHolder = MsgListAdapter.DefaultVoiceViewHolder.class;
            this.mReceiveVoiceHolder = MsgListAdapter.DefaultVoiceViewHolder.class;
            this.mSendPhotoHolder = MsgListAdapter.DefaultPhotoViewHolder.class;
            this.mReceivePhotoHolder = MsgListAdapter.DefaultPhotoViewHolder.class;
            this.mSendVideoHolder = MsgListAdapter.DefaultVideoViewHolder.class;
            this.mReceiveVideoHolder = MsgListAdapter.DefaultVideoViewHolder.class;

            this.mSendCompositionHolder = MsgListAdapter.DefaultCompositionViewHolder.class;
            this.mReceiveCompositionHolder = MsgListAdapter.DefaultCompositionViewHolder.class;
            this.mSendGroupShareHolder = MsgListAdapter.DefaultGroupShareViewHolder.class;
            this.mReceiveGroupShareHolder = MsgListAdapter.DefaultGroupShareViewHolder.class;
            this.mMsgNoticeHolder = MsgListAdapter.DefaultNoticeHolder.class;
            this.mSendTxtLayout = R.layout.item_send_text;
            this.mReceiveTxtLayout = R.layout.item_receive_txt;
            this.mSendVoiceLayout = R.layout.item_send_voice;
            this.mReceiveVoiceLayout = R.layout.item_receive_voice;
            this.mSendPhotoLayout = R.layout.item_send_photo;
            this.mReceivePhotoLayout = R.layout.item_receive_photo;
            this.mSendVideoLayout = R.layout.item_send_video;
            this.mReceiveVideoLayout = R.layout.item_receive_video;
            this.mReceiveCompositionLayout = R.layout.item_receiver_composition;
            this.mSendCompositionLayout = R.layout.item_send_composition;
            this.mSendGroupShareLayout = R.layout.item_send_group_share;
            this.mReceiveGroupShareLayout = R.layout.item_receiver_group_share;
            this.mNoticeMsgLayout = R.layout.item_msg_notice;
        }
    }
}
