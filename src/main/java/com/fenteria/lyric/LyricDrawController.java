/*
 * Draws a single lyric sentence as text, with the sung part in one colour and the rest in another.
 * computePercent turns the current time into the fraction of the sentence's word width already
 * sung. preDraw stores that fraction as both stop positions of a two-colour gradient, which gives
 * a sharp colour edge at that point. draw places the text by gravity and padding, then paints an
 * optional stroke pass with paint2 and colors2 and a fill pass with paint1 and colors1. For a
 * LyricSurfaceView, preDraw asks for a redraw only when the sentence or the fraction has changed,
 * and draw clears the canvas first.
 */
package com.fenteria.lyric;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.Gravity;
import android.view.View;

import java.util.List;

public class LyricDrawController {
    int lyricSize = 50;
    int gravity;
    int position;
    Sentence sentence;
    Sentence preDrawSentence;
    /**
     * -1 means no time yet; preDraw treats any negative time as nothing to draw.
     */
    long currentTime = -1;
    boolean hasStroke = true;
    /**
     * The gradient gives index 0 to the part left of the stop and index 1 to the part right of it.
     */
    final int[] colors1 = {0xFFFF0000, 0xFFFFFFFF};
    final int[] colors2 = {0xFFFFFFFF, 0xFF000000};
    /**
     * Both gradient stops take the same value; -1 marks the empty state.
     */
    final float[] floats = new float[2];
    final Paint paint1, paint2;

    final Paint paint_blank;

    /**
     * hasPreDrawed is set by preDraw and consumed by draw; drawFlag is set when the sentence
     * changes and forces a surface view to redraw.
     */
    boolean hasPreDrawed, drawFlag, isDrawWholeSentence, isDrawSimpleSentence;

    public LyricDrawController() {
        paint1 = new Paint();
        paint1.setAntiAlias(true);
        paint1.setStyle(Paint.Style.FILL);
        paint1.setTextSize(lyricSize);

        paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setStyle(Paint.Style.FILL_AND_STROKE);
        paint2.setStrokeWidth(4);
        paint2.setTextSize(lyricSize);

        paint_blank = new Paint();
        // CLEAR mode erases every pixel it paints over, which wipes the canvas.
        paint_blank.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Returns true when a draw is due. For an empty state it is true only on entering it, since
     * floats[0] starts at 0 and is then set to -1. Non-surface views always get true; surface
     * views only on a new sentence or a changed fraction.
     */
    public boolean preDraw(iLyricView view) {
        Sentence sentence = this.sentence;
        if (currentTime < 0 || sentence == null || sentence.isEmpty()) {
            if (floats[0] != -1) {
                floats[0] = floats[1] = -1;
                preDrawSentence = sentence;
                hasPreDrawed = true;
                return true;
            }
        } else {
            boolean isSurface = view instanceof LyricSurfaceView, isAnother = false;
            float percent = computePercent(sentence);
            if (isSurface && !drawFlag) {
                isAnother = floats[0] != percent;
            }
            if (!isSurface || drawFlag || isAnother) {
                floats[0] = floats[1] = percent;
                preDrawSentence = sentence;
                hasPreDrawed = true;
                return true;
            }
        }
        return false;
    }

    public void clearCanvas(Canvas canvas) {
        canvas.drawPaint(paint_blank);
    }

    public void draw(iLyricView view, Canvas canvas) {
        // Uses the result of an earlier preDraw if there is one, otherwise computes it now.
        if (hasPreDrawed || preDraw(view)) {

            hasPreDrawed = false;
            Sentence sentence = preDrawSentence;
            boolean isSurface = view instanceof LyricSurfaceView;
            if (sentence == null && !isSurface) return;
            drawFlag = false;

            if (isSurface == true && floats[0] == -1) {
                clearCanvas(canvas);
                return;
            }

            View view_ = view.getView();

            Integer save = null;
            if (isSurface) {
                // When the view's top is above its parent's top, the rows hidden above are clipped
                // out.
                if (view_.getTop() < 0) {
                    save = canvas.save();
                    canvas.clipRect(0, -view_.getTop(), canvas.getWidth(), canvas.getHeight());
                }
                float scale = ((LyricSurfaceView) view).getScale();
                canvas.scale(scale, scale);
            }
            // The clip bounds are read after scaling, so width and height are in scaled units.
            Rect r = canvas.getClipBounds();
            int width = 0, height = 0;
            if (r != null) {
                width = r.right - r.left;
                height = r.bottom - r.top;
            }

            String text = sentence.getContent();
            float tw = paint1.measureText(text);

            float x;
            if (gravity == Gravity.LEFT) {  // 居左
                x = 0;
            } else if (gravity == Gravity.RIGHT) {  // 居右
                x = width - view_.getPaddingLeft() - view_.getPaddingRight() - tw;
            } else if (gravity == Gravity.START) {  // 居左
                x = 0;
            } else if (gravity == Gravity.END) {    // 居右
                x = width - view_.getPaddingLeft() - view_.getPaddingRight() - tw;
            } else {    // 居中
                // Example: width 1000, no padding and text 400 wide give x = 600 >> 1 = 300.
                x = (int) (width - view_.getPaddingLeft() - view_.getPaddingRight() - tw) >> 1;
            }

            x += view_.getPaddingLeft();

            // Centres a box of lyricSize height, and adding lyricSize below turns it into the text
            // baseline; height 120, size 50 and no padding give 35 + 50 = 85.
            float y = (height - view_.getPaddingTop() - view_.getPaddingBottom() - lyricSize) >> 1;
            y = y >= 0 ? y : 0;

            y += view_.getPaddingTop();
            y += lyricSize;

            if (isSurface) clearCanvas(canvas);

            if (hasStroke) {
                // The stroke is drawn first so the fill pass sits on top of it.
                Shader shader = new LinearGradient(x, 0, x + tw, 0, colors2, floats, Shader.TileMode.CLAMP);
                paint2.setShader(shader);
                canvas.drawText(text, x, y, paint2);
            }

            Shader shader = new LinearGradient(x, 0, x + tw, 0, colors1, floats, Shader.TileMode.CLAMP);
            paint1.setShader(shader);
            canvas.drawText(text, x, y, paint1);

            if (save != null) canvas.restoreToCount(save);

        }

    }

    /**
     * Checks run in order: simple mode gives 0, before the start gives 0, after the end gives 1,
     * and whole-sentence mode gives 1.
     */
    float computePercent(Sentence sentence) {
        float percent = 0;
        if (isDrawSimpleSentence) return 0;                      //简单绘制
        if (currentTime <= sentence.getTimestamp()) return 0;    //还未开始
        if (currentTime >= sentence.getTimeEnd()) return 1;      //结束绘制
        if (isDrawWholeSentence) return 1;                       //整句绘制
        List<Word> words = sentence.getWords();
        if (words != null && !words.isEmpty()) {
            // Word times are offsets from the sentence start, so they are compared with this
            // elapsed value.
            long line = currentTime - sentence.getTimestamp();
            for (Word word : words) {
                //一个字结束
                if (line > word.getTimeEnd()) {
                    percent += word.getWidth();
                } else {
                    //一个字中间
                    if (line > word.getTimestamp()) {
                        // Example: widths 10, 20 and 10, with elapsed 200 inside a word starting
                        // at 100 with span 200, give 10 + 0.5 * 20 = 20, and 20 / 40 is 0.5 if
                        // getWordsWidth is 40.
                        percent += ((line - (float) word.getTimestamp()) / word.getTimespan()) * word.getWidth();
                    }
                    break;
                }
            }
            return percent / sentence.getWordsWidth();
        }
        // A sentence without words stays at 0.
        return percent;
    }

    public boolean isSentenceEnd() {
        return isSentenceEnd(sentence);
    }

    public boolean isSentenceEnd(Sentence sentence) {
        // A null sentence counts as ended.
        return (sentence == null || currentTime > sentence.getTimeEnd());
    }

    public boolean setCurrentTime(long time) {
        // The return value reports a change so the caller can decide whether to redraw.
        if (currentTime != time) {
            currentTime = time;
            return true;
        } else {
            return false;
        }
    }

    public boolean setSentence(Sentence sentence) {
        // Compared by identity, so an equal but distinct sentence still counts as new.
        if (this.sentence != sentence) {
            this.sentence = sentence;
            drawFlag = true;
            return true;
        }
        return false;
    }

    public Sentence getSentence() {
        return sentence;
    }

    public boolean setLyricSize(int width) {
        if (lyricSize != width) {
            lyricSize = width;
            // Both paints change so that the stroke and fill passes stay the same size.
            paint1.setTextSize(width);
            paint2.setTextSize(width);
            return true;
        }
        return false;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Paint getPaint1() {
        return paint1;
    }

    public Paint getPaint2() {
        return paint2;
    }

    public void setDrawWholeSentence(boolean drawWholeSentence) {
        isDrawWholeSentence = drawWholeSentence;
    }

    public void setDrawSimpleSentence(boolean drawSimpleSentence) {
        isDrawSimpleSentence = drawSimpleSentence;
    }

    public void setLyricColor(int color1_1, int color1_2, int color2_1, int color2_2) {
        // The second pair of arguments goes to index 0, the part left of the stop, and the first
        // pair to index 1.
        colors1[0] = color2_1;
        colors1[1] = color1_1;
        colors2[0] = color2_2;
        colors2[1] = color1_2;
        // The stroke pass is turned off only when both stroke colours are 0.
        if (color1_2 == color2_2 && color1_2 == 0) {
            hasStroke = false;
        } else {
            hasStroke = true;
        }
    }
}
