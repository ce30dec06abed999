/*
 * Fills the composition card from the message's ChatMediaCompositionInfo and returns the card
 * layout as the click target, while TxtViewHolder.onBind binds the rest of the row.
 */
package cn.cyvinex.sing.adapter.im.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.utils.FileUtils;

import com.alnemex.library.manager.AsyncImageManager;
import com.fenteria.lib.chat.message.media.ChatMediaCompositionInfo;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;

/**
 * 作品分享消息: the work's cover, its song name and its singer.
 */
public class CompositionViewHolder<MESSAGE extends ChatMessageEntityItem> extends TxtViewHolder<MESSAGE> {

    private ImageView mCoverIv;
    private TextView mSingerTv;
    private View mCompositionLl;

    public CompositionViewHolder(View itemView, boolean isSender) {
        super(itemView, isSender);
        mCoverIv = (ImageView) itemView.findViewById(R.id.aurora_iv_msgitem_cover);
        mSingerTv = (TextView) itemView.findViewById(R.id.aurora_tv_msgitem_singer);
        mCompositionLl = itemView.findViewById(R.id.aurora_ll_msgitem_composition);
    }

    @Override
    protected View bindContent(MESSAGE message) {
        // The media info must be a ChatMediaCompositionInfo, or the cast throws.
        ChatMediaCompositionInfo info = (ChatMediaCompositionInfo) message.getMessageEntity().getMediaInfo();
        // The songPath field is loaded as the cover, with the default head image as fallback, and
        // mMsgTv carries the song name.
        AsyncImageManager.downloadAsync(mCoverIv, FileUtils.getMediaUrl(info.getSongPath()), R.mipmap.default_head);
        mMsgTv.setText(info.getSongName());
        mSingerTv.setText(info.getNickName());
        return mCompositionLl;
    }
}
