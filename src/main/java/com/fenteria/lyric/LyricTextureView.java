/*
 * Draws one lyric sentence into a non-opaque TextureView through a LyricDrawController. Setters
 * update the controller and, when it reports a change, drawText clears the texture canvas and
 * redraws it. If the texture isn't available yet, the draw is remembered in drawFlag and done in
 * onSurfaceTextureAvailable. drawText is synchronized, so calls from different threads draw one at
 * a time.
 */
package com.fenteria.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

public final class LyricTextureView extends TextureView implements iLyricView, TextureView.SurfaceTextureListener
{
    public LyricTextureView(Context context)
    {
        super(context);
        init();
    }

    public LyricTextureView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public LyricTextureView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Paint in CLEAR mode, used to wipe every pixel to transparent before each frame so the
     * previous sentence doesn't remain under the new one.
     */
    private final Paint       paint_clear           = new Paint();
    private final LyricDrawController drawController = new LyricDrawController();
    private boolean            isSurfaceCreated;
    /**
     * Set when a draw was requested without a texture; onSurfaceTextureAvailable clears it and
     * draws once.
     */
    private boolean            drawFlag;
    private float              scale                 = 1f;

    /**
     * setOpaque(false) lets the cleared pixels show what lies behind the row.
     */
    private void init()
    {
        setSurfaceTextureListener(this);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);// 硬件加速
        setOpaque(false);
        setWillNotCacheDrawing(true);
        setDrawingCacheEnabled(false);
        paint_clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Needs both an available texture and preDraw's consent; when lockCanvas returns null, nothing
     * is drawn, and the canvas is posted only if the texture still exists after drawing.
     */
    private synchronized void drawText()
    {
        if (isSurfaceCreated)
        {
            if (drawController.preDraw(this))
            {
                Canvas canvas = lockCanvas();
                if (canvas != null)
                {
                    canvas.drawPaint(paint_clear);
                    drawController.draw(this, canvas);
                }
                if (isSurfaceCreated)
                    unlockCanvasAndPost(canvas);
            }
        }
        else
            drawFlag = true;
    }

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
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
    {
        isSurfaceCreated = true;
        if (drawFlag)
        {
            drawFlag = false;
            drawText();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
    {
    }

    /**
     * Returning true lets the TextureView release the SurfaceTexture; until a new one is
     * available, drawText only sets drawFlag.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
    {
        isSurfaceCreated = false;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface)
    {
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
     * Equal scales are ignored; the posted Runnable reads the field when run, so rapid calls apply
     * the latest value.
     */
    @Override
    public void setScale(float scale)
    {
        if (this.scale != scale)
        {
            this.scale = scale;
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    setScaleX(LyricTextureView.this.scale);
                    setScaleY(LyricTextureView.this.scale);
                }
            });
        }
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
     * Stacking order isn't adjustable for this row type, so this does nothing.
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
