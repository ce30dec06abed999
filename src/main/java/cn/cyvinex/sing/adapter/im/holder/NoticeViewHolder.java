package cn.cyvinex.sing.adapter.im.holder;

import android.view.View;

import com.fenteria.lib.chat.storage.ChatMessageEntityItem;

/**
 * 通知消息: one line of text in the middle, with its time above when shown.
 */
public class NoticeViewHolder<MESSAGE extends ChatMessageEntityItem> extends TxtViewHolder<MESSAGE> {

    public NoticeViewHolder(View itemView, boolean isSender) {
        super(itemView, isSender);
    }

    @Override
    protected View bindContent(MESSAGE message) {
        mMsgTv.setText(message.getMessageEntity().getSubject());
        return mMsgTv;
    }
}
