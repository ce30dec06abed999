/*
 * Builds one lyric view per row of an AbsListView from AbsAdapter's Sentence items, reusing
 * convertView when it is given. getView pushes all of the adapter's display state onto the row
 * each time: the draw flags, the sentence, the current time, the position and, when set, the
 * colours and size. The setters store that state, and most of them call notifyDataSetChanged only
 * when a value changes, so visible rows get rebuilt with it. setCurrentTime does not notify, so a
 * new time shows up only when rows are next requested.
 */
package com.fenteria.lyric;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.alnemex.library.abs.AbsAdapter;

public final class LyricAdapter extends AbsAdapter<Sentence> {
    /**
     * Static and shared by every instance, and read only when a new row is created, so recycled
     * views keep the type they were built with.
     */
    public static boolean USE_TEXTURE_VIEW;         //是否使用TextureView绘制歌词

    private boolean isDrawOnTop = true;             //是否覆盖显示
    private boolean isDrawWholeSentence;            //是否整句显示
    private boolean isDrawSimpleSentence;           //是否直接显示不经过动画

    /**
     * Zero means unset; getView applies only positive sizes.
     */
    private int lyricSize;
    private long currentTime;
    private int textColor1, textColor2;
    private int strokeColor1, strokeColor2;

    /**
     * One params instance serves every newly created row; setLyricViewHeight changes its height in
     * place and then notifies.
     */
    private final AbsListView.LayoutParams params = new AbsListView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        iLyricView holder;
        if (view == null) {
            if (USE_TEXTURE_VIEW) {
                holder = new LyricTextureView(viewGroup.getContext());
            } else {
                holder = new LyricView(viewGroup.getContext());
            }
            holder.setLayoutParams(params);
        } else {
            // The cast assumes every convertView was built by this adapter.
            holder = (iLyricView) view;
        }
        // Every field is written on each call, so a recycled view does not carry over the previous
        // row's flags, sentence or time.
        holder.setDrawOnTop(isDrawOnTop);
        holder.setDrawWholeSentence(isDrawWholeSentence);
        holder.setDrawSimpleSentence(isDrawSimpleSentence);
        holder.setSentence(getItem(i));
        holder.setCurrentTime(currentTime);
        holder.setPosition(i);
        // 颜色为0表示未设置；不透明的ARGB颜色是负数
        if (textColor1 != 0 || strokeColor1 != 0 || textColor2 != 0 || strokeColor2 != 0) {
            // If any one of the four colours is non-zero, all four are pushed, including the ones
            // still at 0.
            holder.setLyricColor(textColor1, strokeColor1, textColor2, strokeColor2);
        }
        if (lyricSize > 0) {
            holder.setLyricSize(lyricSize);
        }
        return holder.getView();
    }

    public void setLyricSize(int lyricSize) {
        if (this.lyricSize != lyricSize) {
            this.lyricSize = lyricSize;
            notifyDataSetChanged();
        }
    }

    public void setLyricViewHeight(int height) {
        if (params.height != height) {
            params.height = height;
            notifyDataSetChanged();
        }
    }

    public void setCurrentTime(long currentTime) {
        // Stored without notifying; rows see it only on their next getView.
        this.currentTime = currentTime;
    }

    public void setDrawOnTop(boolean isDrawOnTop) {
        if (this.isDrawOnTop != isDrawOnTop) {
            this.isDrawOnTop = isDrawOnTop;
            notifyDataSetChanged();
        }
    }

    public void setDrawWholeSentence(boolean isDrawWholeSentence) {
        if (this.isDrawWholeSentence != isDrawWholeSentence) {
            this.isDrawWholeSentence = isDrawWholeSentence;
            notifyDataSetChanged();
        }
    }

    public void setDrawSimpleSentence(boolean isDrawSimpleSentence) {
        if (this.isDrawSimpleSentence != isDrawSimpleSentence) {
            this.isDrawSimpleSentence = isDrawSimpleSentence;
            notifyDataSetChanged();
        }
    }

    public void setLyricColor(int textColor1, int strokeColor1, int textColor2, int strokeColor2) {
        this.textColor1 = textColor1;
        this.textColor2 = textColor2;
        this.strokeColor1 = strokeColor1;
        this.strokeColor2 = strokeColor2;
        // Notifies even when the colours are unchanged.
        notifyDataSetChanged();
    }
}
