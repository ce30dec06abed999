/*
 * Reuses PhotoViewHolder's sizing and source rule for the video cover, but sizes the frame around
 * the cover and returns that frame as the click target.
 */
package cn.cyvinex.sing.adapter.im.holder;

import android.view.View;

import cn.cyvinex.sing.R;

import com.alnemex.library.manager.AsyncImageManager;
import com.fenteria.lib.chat.message.media.ChatMediaVideoInfo;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;

/**
 * 视频消息: a frame of the video as its cover, sized like a picture, and its length in seconds.
 */
public class VideoViewHolder<MESSAGE extends ChatMessageEntityItem> extends PhotoViewHolder<MESSAGE> {

    private View mVideoFl;

    public VideoViewHolder(View itemView, boolean isSender) {
        super(itemView, isSender);
        mVideoFl = itemView.findViewById(R.id.aurora_fl_msgitem_video);
    }

    @Override
    protected View bindContent(MESSAGE message) {
        ChatMediaVideoInfo info = (ChatMediaVideoInfo) message.getMessageEntity().getMediaInfo();
        // The frame, not the image, gets the fitted size from the cover's width and height.
        fitSize(mVideoFl, info.getImgWidth(), info.getImgHeight());
        AsyncImageManager.downloadAsync(mPhotoIv, mediaPath(message));
        // A duration of 15 shows as 15 followed by the seconds symbol.
        mMsgTv.setText(info.getDuration() + mContext.getString(R.string.symbol_second));
        return mVideoFl;
    }
}
