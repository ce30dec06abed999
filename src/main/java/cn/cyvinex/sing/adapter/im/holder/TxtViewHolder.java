/*
 * onBind binds one chat row: time, avatar and sender name first, then the send state, then the
 * content view that bindContent returns, which gets the click and long-click listeners. Subclasses
 * override only bindContent, so every message type shares this row logic. onBind with a payload is
 * the partial path that refreshes only the send state and the upload percent.
 */
package cn.cyvinex.sing.adapter.im.holder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.adapter.im.BaseMessageViewHolder;
import cn.cyvinex.sing.manager.EmojiManager;
import cn.cyvinex.sing.utils.FileUtils;

import com.alnemex.library.manager.AsyncImageManager;
import com.alnemex.library.utils.DateUtil;
import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;

/**
 * 文字消息. Also the row the other message holders share: time, avatar, the sender's name on
 * received rows, the sending spinner and the resend button on sent rows; they bind their own
 * content in bindContent.
 */
public class TxtViewHolder<MESSAGE extends ChatMessageEntityItem> extends BaseMessageViewHolder<MESSAGE> {

    /**
     * Fixed per holder: only sender rows touch the spinner and resend button, so sender layouts
     * must contain both.
     */
    protected final boolean mIsSender;
    protected TextView mMsgTv;
    protected TextView mDateTv;
    protected ImageView mAvatarIv;
    protected TextView mDisplayNameTv;
    protected ProgressBar mSendingPb;
    protected ImageButton mResendIb;
    /**
     * The upload's percent on media rows that have it.
     */
    protected TextView mProgressTv;

    public TxtViewHolder(View itemView, boolean isSender) {
        super(itemView);
        mIsSender = isSender;
        // Views a layout lacks come back null, which is why onBind checks the optional ones before
        // use.
        mMsgTv = (TextView) itemView.findViewById(R.id.aurora_tv_msgitem_message);
        mDateTv = (TextView) itemView.findViewById(R.id.aurora_tv_msgitem_date);
        mAvatarIv = (ImageView) itemView.findViewById(R.id.aurora_iv_msgitem_avatar);
        mDisplayNameTv = (TextView) itemView.findViewById(R.id.aurora_tv_msgitem_receiver_display_name);
        mSendingPb = (ProgressBar) itemView.findViewById(R.id.aurora_pb_msgitem_sending);
        mResendIb = (ImageButton) itemView.findViewById(R.id.aurora_ib_msgitem_resend);
        mProgressTv = (TextView) itemView.findViewById(R.id.aurora_tv_msgitem_progress);
    }

    @Override
    public void onBind(final MESSAGE message) {
        ChatMessage entity = message.getMessageEntity();
        if (mDateTv != null) {
            if (adapter.needShowTime(message)) {
                mDateTv.setVisibility(View.VISIBLE);
                mDateTv.setText(DateUtil.getChatTimeDetail(entity.getCreateTime()));
            } else {
                mDateTv.setVisibility(View.GONE);
            }
        }
        if (mAvatarIv != null) {
            AsyncImageManager.downloadAsync(mAvatarIv, FileUtils.getMediaUrl(entity.getFromUserHeadImgPath()), R.mipmap.default_head);
            // Listeners are set again on each bind and capture this message, so a recycled row
            // reports the message it now shows.
            mAvatarIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAvatarClickListener != null) {
                        mAvatarClickListener.onAvatarClick(v, message);
                    }
                }
            });
        }
        if (mDisplayNameTv != null) {
            mDisplayNameTv.setText(entity.getFromUserNickName());
        }
        bindStatus(message);
        if (mProgressTv != null) {
            // Cleared on a full bind so a recycled row does not show a percent left over from
            // another message.
            mProgressTv.setVisibility(View.GONE);
            mProgressTv.setText("");
        }
        View content = bindContent(message);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMsgClickListener != null) {
                    mMsgClickListener.onMessageClick(v, message);
                }
            }
        });
        content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mMsgLongClickListener != null) {
                    mMsgLongClickListener.onMessageLongClick(v, message);
                }
                // Returning true consumes the long press, so a click is not sent as well.
                return true;
            }
        });
    }

    /**
     * The payload is the upload's percent, or "failed" once the message's status is FAILED.
     */
    @Override
    public void onBind(MESSAGE message, Object payload) {
        bindStatus(message);
        if (mProgressTv != null) {
            // The percent shows only while sending: a payload of 42 reads "42%"; with a FAILED
            // status the view is hidden, so its text is not seen.
            boolean sending = message.getMessageStatus() == ChatMessageEntityItem.MESSAGE_STATUS.SENDING;
            mProgressTv.setVisibility(sending ? View.VISIBLE : View.GONE);
            mProgressTv.setText(payload + "%");
        }
    }

    /**
     * Shows the message and returns the view whose click opens it.
     */
    protected View bindContent(MESSAGE message) {
        // Emoticon codes in the body are swapped for images before display.
        mMsgTv.setText(EmojiManager.replaceEmoticons(mContext, message.getMessageEntity().getBody(), 0.45f));
        return mMsgTv;
    }

    private void bindStatus(final MESSAGE message) {
        // Received rows have no send state to show.
        if (!mIsSender) {
            return;
        }
        ChatMessageEntityItem.MESSAGE_STATUS status = message.getMessageStatus();
        mSendingPb.setVisibility(status == ChatMessageEntityItem.MESSAGE_STATUS.SENDING ? View.VISIBLE : View.GONE);
        if (mProgressTv != null && status != ChatMessageEntityItem.MESSAGE_STATUS.SENDING) {
            mProgressTv.setVisibility(View.GONE);
        }
        // The resend button appears only on failure, and its click goes to the status-view
        // listener.
        if (status == ChatMessageEntityItem.MESSAGE_STATUS.FAILED) {
            mResendIb.setVisibility(View.VISIBLE);
            mResendIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMsgStatusViewClickListener != null) {
                        mMsgStatusViewClickListener.onStatusViewClick(v, message);
                    }
                }
            });
        } else {
            mResendIb.setVisibility(View.GONE);
        }
    }
}
