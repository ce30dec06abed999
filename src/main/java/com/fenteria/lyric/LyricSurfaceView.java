/*
 * Draws one lyric sentence on its own translucent surface stacked above the window, using a
 * LyricDrawController for state and painting. The iLyricView setters hand values to the
 * controller, and when it returns true, drawText locks the surface canvas, draws and posts the
 * frame. Drawing happens only between surfaceCreated and surfaceDestroyed, and only when the
 * controller's preDraw allows it. Scale changes are applied on the UI thread through this view's
 * own run method.
 */
package com.fenteria.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class LyricSurfaceView extends SurfaceView implements iLyricView, SurfaceHolder.Callback, Runnable
{
    private final LyricDrawController drawController = new LyricDrawController();
    private SurfaceHolder      holder;
    /**
     * Set by the SurfaceHolder callbacks; while false, drawText does nothing, and a change
     * arriving then is not redrawn later by this class.
     */
    private boolean            isSurfaceCreated;
    private float              scale                 = 1f;

    public LyricSurfaceView(Context context)
    {
        super(context);
        init();
    }

    public LyricSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public LyricSurfaceView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Z-order on top with a translucent pixel format lets transparent pixels show what lies
     * beneath; willNotDraw is set because frames go through the holder, not onDraw.
     */
    private void init()
    {
        setZOrderOnTop(true);
        setWillNotCacheDrawing(true);
        setDrawingCacheEnabled(false);
        setWillNotDraw(true);
        holder = getHolder();
        holder.setFormat(PixelFormat.TRANSLUCENT);
        holder.addCallback(this);
    }

    /**
     * Runs on whichever thread called the setter; when lockCanvas returns null, the frame is
     * skipped.
     */
    private void drawText()
    {
        if (isSurfaceCreated && drawController.preDraw(this))
        {
            Canvas canvas = getHolder().lockCanvas();
            if (canvas != null)
            {
                try
                {
                    drawController.draw(this, canvas);
                }
                finally
                {
                    // Always released, even when surfaceDestroyed ran while the frame was being
                    // drawn.
                    getHolder().unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    /**
     * Redraws only when the controller reports that the time changed what it shows.
     */
    @Override
    public void setCurrentTime(long time)
    {
        if (drawController.setCurrentTime(time))
        {
            drawText();
        }
    }

    @Override
    public void setSentence(Sentence sentence)
    {
        if (drawController.setSentence(sentence))
        {
            drawText();
        }
    }

    @Override
    public void setLyricSize(int size)
    {
        if (drawController.setLyricSize(size))
        {
            drawText();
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

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        isSurfaceCreated = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        isSurfaceCreated = false;
    }

    /**
     * Equal scales are ignored; a new one is applied later on the UI thread by run.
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

    /**
     * Posted by setScale; sets both scale axes and raises the controller's drawFlag.
     */
    @Override
    public void run()
    {
        setScaleX(scale);
        setScaleY(scale);
        drawController.drawFlag = true;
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

    /**
     * Unlike the other row types, this one changes its stacking order.
     */
    @Override
    public void setDrawOnTop(boolean is)
    {
        setZOrderOnTop(is);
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
