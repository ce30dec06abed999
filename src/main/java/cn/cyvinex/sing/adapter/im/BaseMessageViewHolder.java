/*
 * Abstract base for chat message view holders. It holds the context, position, adapter, media
 * player, density and click listeners that subclasses set and use, and it offers helpers to resize
 * views and to bound image edges by screen width.
 */
package cn.cyvinex.sing.adapter.im;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.alnemex.library.utils.DipUtils;

public abstract class BaseMessageViewHolder<MESSAGE extends ChatMessageEntityItem>
        extends ViewHolder<MESSAGE> {

    protected Context mContext;
    protected int mPosition;
    protected MsgListAdapter adapter;
    protected MediaPlayer mMediaPlayer;
    protected float mDensity;

    protected MsgListAdapter.OnAvatarClickListener<MESSAGE> mAvatarClickListener;
    protected MsgListAdapter.OnMsgClickListener<MESSAGE> mMsgClickListener;
    protected MsgListAdapter.OnMsgLongClickListener<MESSAGE> mMsgLongClickListener;
    protected MsgListAdapter.OnMsgStatusViewClickListener<MESSAGE> mMsgStatusViewClickListener;


    public BaseMessageViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Edits each view's existing layout params in place and reapplies them, so every view passed
     * in must already have layout params.
     */
    protected void setLayoutParams(int width, int height, View... views) {
        for (View view : views) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    /**
     * The largest image edge is a fixed fraction of screen width: a 1080 px wide screen gives
     * (int)(1080 × 0.515625) = 556, and the minimum edge below gives (int)(1080 × 0.2375) = 256.
     */
    public static int getImageMaxEdge() {
        return (int) (DipUtils.getScreenWidth() * 0.515625);
    }

    public static int getImageMinEdge() {
        return (int) (DipUtils.getScreenWidth() * 0.2375);
    }
}
