package com.fenteria.lyric;

import android.view.View;

/**
 * A view that LyricController drives: it is handed the current lyric (null when there is none)
 * and the playing time in milliseconds, and takes the drawing settings of its lines.
 */
public interface LyricRender {

    void rend(Lyric lyric);

    void setCurrentTime(long time);

    void setDrawOnTop(boolean drawOnTop);

    void setDrawWholeSentence(boolean drawWholeSentence);

    void setDrawSimpleSentence(boolean drawSimpleSentence);

    void setLyricColor(int color, int stroke, int passColor, int passStroke);

    View getView();
}
