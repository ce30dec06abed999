/*
 * Puts the message's subject in the title view and its body in the shared text view, then returns
 * the share layout so TxtViewHolder attaches the click listeners there.
 */
package cn.cyvinex.sing.adapter.im.holder;

import android.view.View;
import android.widget.TextView;

import cn.cyvinex.sing.R;

import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;

/**
 * 群分享消息: its subject as the title and its body below.
 */
public class GroupShareViewHolder<MESSAGE extends ChatMessageEntityItem> extends TxtViewHolder<MESSAGE> {

    private TextView mTitleTv;
    private View mShareLl;

    public GroupShareViewHolder(View itemView, boolean isSender) {
        super(itemView, isSender);
        mTitleTv = (TextView) itemView.findViewById(R.id.aurora_tv_msgitem_title);
        mShareLl = itemView.findViewById(R.id.aurora_ll_msgitem_share);
    }

    @Override
    protected View bindContent(MESSAGE message) {
        ChatMessage entity = message.getMessageEntity();
        mTitleTv.setText(entity.getSubject());
        mMsgTv.setText(entity.getBody());
        // The whole share block, not just its text, answers clicks.
        return mShareLl;
    }
}
