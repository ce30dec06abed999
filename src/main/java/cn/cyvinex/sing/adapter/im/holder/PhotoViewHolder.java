package cn.cyvinex.sing.adapter.im.holder;

import android.view.View;
import android.widget.ImageView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.utils.FileUtils;

import com.alnemex.library.manager.AsyncImageManager;
import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.media.ChatMediaImageInfo;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;

/**
 * 图片消息: the picture, sized from its width and height within the row's edges. While it is sent
 * the body is still the local file.
 */
public class PhotoViewHolder<MESSAGE extends ChatMessageEntityItem> extends TxtViewHolder<MESSAGE> {

    protected ImageView mPhotoIv;

    public PhotoViewHolder(View itemView, boolean isSender) {
        super(itemView, isSender);
        mPhotoIv = (ImageView) itemView.findViewById(R.id.aurora_iv_msgitem_photo);
    }

    @Override
    protected View bindContent(MESSAGE message) {
        ChatMessage entity = message.getMessageEntity();
        ChatMediaImageInfo info = (ChatMediaImageInfo) entity.getMediaInfo();
        fitSize(mPhotoIv, info.getWidth(), info.getHeight());
        AsyncImageManager.downloadAsync(mPhotoIv, mediaPath(message));
        return mPhotoIv;
    }

    /**
     * The local file while the message is sent, else the media address.
     */
    protected static String mediaPath(ChatMessageEntityItem message) {
        String body = message.getMessageEntity().getBody();
        return message.getMessageStatus() == ChatMessageEntityItem.MESSAGE_STATUS.SENDING ? body : FileUtils.getMediaUrl(body);
    }

    /**
     * The longer side gets the max edge and the shorter keeps the ratio, at least the min edge; an
     * unknown size gives a square of the min edge.
     */
    protected void fitSize(View view, int width, int height) {
        int max = getImageMaxEdge(), min = getImageMinEdge();
        if (width <= 0 || height <= 0) {
            setLayoutParams(min, min, view);
        } else if (width >= height) {
            setLayoutParams(max, Math.max(min, max * height / width), view);
        } else {
            setLayoutParams(Math.max(min, max * width / height), max, view);
        }
    }
}
