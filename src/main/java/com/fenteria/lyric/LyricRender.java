package com.fenteria.lyric;

/**
 * A view that LyricController drives: it is handed the current lyric (null when there is none)
 * and the playing time in milliseconds.
 */
public interface LyricRender {

    void rend(Lyric lyric);

    void setCurrentTime(long time);
}
