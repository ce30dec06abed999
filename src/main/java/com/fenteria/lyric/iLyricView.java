/*
 * Contract for a single lyric row: the sentence it shows, its time, size, colours, scale, position
 * and draw controller. It also reports whether a sentence has ended, and exposes the row as a View
 * to be laid out.
 */
package com.fenteria.lyric;

import android.view.View;
import android.view.ViewGroup;

public interface iLyricView {

    int getLyricSize();

    void setDrawOnTop(boolean drawTop);

    void setDrawWholeSentence(boolean drawWholeSentence);

    void setDrawSimpleSentence(boolean simpleSentence);

    void setLyricColor(int beforeColor, int beforeEdgeColor, int afterColor, int afterEdgeColor);

    void setCurrentTime(long milliscond);

    void setLyricSize(int lyricSize);

    void setSentence(Sentence sentence);

    float getScale();

    void setScale(float scale);

    int getPosition();

    LyricDrawController getDrawController();

    void setPosition(int position);

    void setLayoutParams(ViewGroup.LayoutParams params);

    boolean isSentenceEnd(Sentence sentence);
    boolean isSentenceEnd();

    View getView();
}
