/*
 * Draws one lyric sentence with a LyricDrawController in an ordinary View's onDraw. Setters update
 * the controller and, when it reports a change, call postInvalidate, which may be called from any
 * thread; the next onDraw then paints the new state. Scale changes are posted and applied by run
 * on the UI thread.
 */
package com.fenteria.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class LyricView extends View implements iLyricView, Runnable
{
    private final LyricDrawController drawController = new LyricDrawController();
    private float              scale                 = 1f;

    public LyricView(Context context)
    {
        super(context);
        init();
    }

    public LyricView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public LyricView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
    }

    /**
     * Draws on every frame the system requests, with no preDraw check like the surface-based rows
     * use.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        drawController.draw(this, canvas);
    }

    @Override
    public void setCurrentTime(long time)
    {
        if (drawController.setCurrentTime(time))
        {
            postInvalidate();
        }
    }

    @Override
    public void setSentence(Sentence sentence)
    {
        if (drawController.setSentence(sentence))
        {
            postInvalidate();
        }
    }

    @Override
    public void setLyricSize(int size)
    {
        if (drawController.setLyricSize(size))
        {
            postInvalidate();
        }
    }

    @Override
    public int getLyricSize()
    {
        return drawController.lyricSize;
    }

    public void setGravity(int gravity)
    {
        drawController.setGravity(gravity);
    }

    /**
     * Equal scales are ignored; otherwise run applies both axes on the UI thread.
     */
    @Override
    public void setScale(float scale)
    {
        if (this.scale != scale)
        {
            this.scale = scale;
            post(this);
        }
    }

    @Override
    public void run()
    {
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public float getScale()
    {
        return scale;
    }

    @Override
    public LyricDrawController getDrawController()
    {
        return drawController;
    }

    @Override
    public int getPosition()
    {
        return drawController.getPosition();
    }

    @Override
    public void setPosition(int position)
    {
        drawController.setPosition(position);
    }

    @Override
    public boolean isSentenceEnd()
    {
        return drawController.isSentenceEnd();
    }

    @Override
    public boolean isSentenceEnd(Sentence currentSentence)
    {
        return drawController.isSentenceEnd(currentSentence);
    }

    /**
     * A plain View follows its parent's drawing order, so this has no effect.
     */
    @Override
    public void setDrawOnTop(boolean is)
    {
    }

    @Override
    public void setDrawWholeSentence(boolean is)
    {
        drawController.setDrawWholeSentence(is);
    }

    @Override
    public void setDrawSimpleSentence(boolean is)
    {
        drawController.setDrawSimpleSentence(is);
    }

    @Override
    public void setLyricColor(int light, int indefinite, int progress, int back)
    {
        this.drawController.setLyricColor(light, indefinite, progress, back);
    }

    @Override
    public View getView()
    {
        return this;
    }
}
