/*
 * Draws a scrolling list of lyric lines onto a translucent surface, driven by playback time.
 * setCurrentTime asks setLyricPosition which sentence should lead; it either jumps there at once
 * (setSelection, which rebuilds rows in onChanged) or starts an 800 ms Scroller animation. preDraw
 * then steps the scroller, moves the recycled LyricView rows and scales them, and drawText clears
 * the surface and paints each visible row through MyLyricDrawController plus a countdown of icons.
 * currentPosition, targetPosition, scrollY, views and needDraw are shared by these steps. Nothing
 * is drawn until the surface exists and the view has a size, and rend must supply a lyric.
 */
package com.fenteria.lyric;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 基于 SurfaceView 的滚动歌词列表
 */
public final class LyricListSurfaceView extends SurfaceView implements iLyricView, LyricRender, SurfaceHolder.Callback {
    /**
     * Countdown icon, loaded on first use in drawPoints; its width also sets the icons' left edge.
     */
    private Bitmap localBitmap;
    private SurfaceHolder holder;
    private final MyLyricDrawController drawController = new MyLyricDrawController();
    /**
     * Rows shown at once; each row is the view height divided by this, and onChanged lays out one
     * extra row so a half-scrolled row still has a neighbour below.
     */
    private int lineCount = 2;
    /**
     * Set and cleared by the surface callbacks; while false, setCurrentTime does nothing.
     */
    private boolean isSurfaceCreated;
    /**
     * Dirty flag; drawText locks the canvas only when set and clears it first.
     */
    private boolean needDraw;

    // 每行歌词的高度和歌词字号
    private int lyricViewHeight, lyricSize;
    private Lyric lyric;
    /**
     * Carries the CLEAR transfer mode so drawPaint erases the previous frame; its text size is
     * also what LyricController.checkLyric receives.
     */
    private final Paint paint = new Paint();
    // 准备提示图标的绘制位置
    private int left, top;
    /**
     * Pixel scroll offset of the list; sentence p is at the top when this equals p *
     * lyricViewHeight.
     */
    private int scrollY;

    // 用于控制歌词滚动
    private Scroller scroller;
    // 当前的播放进度
    private long currentTime;
    // 当前需要高亮显示的句子id
    private int currentPosition;
    /**
     * -1 means no animated scroll is pending; while set, setLyricPosition starts its search from
     * here instead of currentPosition.
     */
    private int targetPosition = -1;// 将要跳转到的位置
    private List<LyricView> views = new ArrayList<>();
    /**
     * Rows taken off screen by onChanged wait here to be reused.
     */
    private Set<LyricView> recycler = new HashSet<>();

    private List<Sentence> sentences;
    /**
     * Whole seconds left before the leading sentence starts; drawPoints shows one icon per second
     * when it is between 1 and MAX_PRE_TIME.
     */
    private int preperSecond;

    public LyricListSurfaceView(Context context) {
        super(context);
        init();
    }

    public LyricListSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LyricListSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 停止所有绘制操作
        setZOrderOnTop(true);
        setWillNotCacheDrawing(true);
        setDrawingCacheEnabled(false);
        // All drawing goes through the holder's canvas, so the normal onDraw path is switched off.
        setWillNotDraw(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        holder = getHolder();
        // Translucent format lets the cleared pixels show whatever lies beneath the surface.
        holder.setFormat(PixelFormat.TRANSLUCENT);
        holder.addCallback(this);
        // 设置歌词居中
        drawController.setGravity(Gravity.CENTER);
        // 初始化歌词滚动控制器
        scroller = new Scroller(getContext());
    }

    /**
     * Rebuilds the row list from currentPosition: every row goes to the recycler, then lineCount +
     * 1 rows are taken back (or created) and rebound. The sub-row offset places them: with row
     * height 100 and scrollY 250, y is 50 and rows sit at -50, 50 and 150. HashSet order is
     * arbitrary, which is harmless because getView rebinds sentence and position.
     */
    private void onChanged() {
        synchronized (this) {
            for (LyricView view : views) {
                recycler.add(view);
            }
            views.clear();
            if (getSentenceCount() > 0) {
                int y = scrollY % lyricViewHeight;
                Iterator<LyricView> iterator = recycler.iterator();
                for (int i = 0, size = lineCount + 1; i < size; i++) {
                    int position = currentPosition + i;
                    LyricView childView = iterator.hasNext() ? iterator.next() : null;
                    if (childView != null) {
                        iterator.remove();
                    }
                    final LyricView lyricView = getView(position, childView);
                    lyricView.top = i * lyricViewHeight - y;
                    setViewScale(lyricView);
                    views.add(lyricView);
                }
            }
            needDraw = true;
        }
    }

    @Override
    public synchronized void setCurrentTime(long time) {
        // setLyricPosition compares against the previous time, so currentTime is updated only
        // after it runs.
        if (isSurfaceCreated && setLyricPosition(time)) {
            currentTime = time;
            final int position = currentPosition;
            if (lyric != null && position < lyric.getSentences().size()) {
                final List<Sentence> sentences = lyric.getSentences();
                long timeStart = sentences.get(position).getTimestamp();
                // The countdown is recomputed at the first sentence, when the start is at least
                // PREPER_TIME away, or while it is already running; for a start at 10000 and time
                // 5500 it becomes 4 (integer division of 4500 ms).
                if (position == 0 || timeStart - time >= PREPER_TIME || preperSecond > 0) {
                    preperSecond = (int) ((timeStart - time) / 1000);
                }
            }
            drawController.setCurrentTime(time);
            needDraw = true;
            preDraw();
        }
    }

    /**
     * Moves rows along the running scroll. When the leading row has gone a full row height off the
     * top, currentPosition jumps to scrollY / lyricViewHeight and every row is rebound: with
     * height 100, position 2 and scrollY 330, relativeTop is -130, so position becomes 3 and rows
     * sit at -30, 70 and 170. Once the scroller has finished, targetPosition returns to -1.
     */
    private void preDraw() {
        if (scroller.computeScrollOffset()) {
            scrollY = scroller.getCurrY();
            // 计算出当前可见范围内的元素
            int y1 = currentPosition * lyricViewHeight;
            int relativeTop = y1 - scrollY;
            boolean changed = false;
            // 需要更新底下的控件了
            if (relativeTop <= -lyricViewHeight) {
                changed = true;
                currentPosition = scrollY / lyricViewHeight;
                relativeTop %= lyricViewHeight;
            }
            int i = 0;
            for (LyricView lyricView : views) {
                if (changed) {
                    // 已经需要更新视图了
                    lyricView = getView(currentPosition + i, lyricView);
                }
                lyricView.top = i * lyricViewHeight + relativeTop;
                setViewScale(lyricView);
                i++;
            }
        } else {
            targetPosition = -1;
        }
        drawText();
    }

    private void drawText() {
        if (needDraw) {
            needDraw = false;
            Canvas canvas = getHolder().lockCanvas();
            if (canvas != null) {
                canvas.drawPaint(paint);
                for (LyricView lyricView : views) {
                    // Rows past the last sentence, or wholly above or below the view, are skipped.
                    if (lyricView.sentence != null && lyricView.top > -lyricViewHeight
                            && lyricView.top < getHeight()) {
                        drawController.draw(canvas.getWidth(), lyricViewHeight, canvas, lyricView);
                    }
                }
                drawPoints(canvas);
                getHolder().unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Draws one icon per remaining second, spaced 1.5 icon widths apart inside a band six widths
     * wide centred in the view: width 600 and icon 20 give left 240 and icons at 240, 270, 300,
     * 330.
     */
    private void drawPoints(Canvas canvas) {
        if (preperSecond > 0 && preperSecond <= MAX_PRE_TIME) {
            if (localBitmap == null) {
                BitmapDrawable drawable = (BitmapDrawable) getResources()
                        .getDrawable(R.drawable.icon_lyric_ready);
                localBitmap = drawable.getBitmap();
                if (localBitmap != null) {
                    left = (getWidth() - localBitmap.getWidth() * 3 * 2) >> 1;
                }
            }
            if (localBitmap != null) {
                int times = preperSecond;
                for (int i = 0; i < times; i++) {
                    canvas.drawBitmap(localBitmap, left + (int) (i * localBitmap.getWidth() * 1.5), top,
                            null);
                }
            }
        }
    }

    /**
     * 更新歌词当前显示的句子位置
     * <p>
     * 返回 false 说明没有可用的歌词
     * </p>
     */
    private boolean setLyricPosition(long time) {
        // The effective position is targetPosition during a pending scroll, otherwise
        // currentPosition.
        if (lyric == null || (targetPosition == -1 ? currentPosition : targetPosition) < 0) {
            return false;
        }
        // 歌曲刚开始播放，跳转到起始位置
        if (time == 0) {
            if (!views.isEmpty()) {
                LyricView view = views.get(0);
                // Time 0 resets to the first sentence unless the first row already shows sentence
                // 0 at top 0.
                if (view.position != 0 || view.top != 0) {
                    setSelection(0);
                }
            }
        } else if (time < currentTime) {
            // 跳转了播放位置，需要坐标计算
            int i = 0;
            boolean found = false;
            for (Sentence sentence : lyric.getSentences()) {
                // Backward seek: picks the first sentence whose end time is positive and not
                // before the new time; if none matches, the effective position is kept and the
                // list jumps without animation.
                if (sentence.getTimeEnd() > 0 && time <= sentence.getTimeEnd()) {
                    found = true;
                    break;
                }
                i++;
            }
            if (!found) {
                // 没有找到对应的句子，保持原来的位置
                i = targetPosition == -1 ? currentPosition : targetPosition;
            }
            if (currentPosition != i) {
                setSelection(i);
            }
        } else {
            int i = targetPosition == -1 ? currentPosition : targetPosition;
            List<Sentence> sentences = lyric.getSentences();
            // Forward play: advances past sentences already ended; with ends 3000, 6000, 9000,
            // starting at 0 and time 6500, i becomes 2.
            while (i < sentences.size() && time >= sentences.get(i).getTimeEnd()) {
                i++;
            }
            // 跳转到新的位置，执行动画
            if (i > currentPosition && i != targetPosition) {
                // Clamps to the second-to-last sentence, so with 5 sentences a target of 4 becomes
                // 3 and the last line stays on screen.
                if (i >= getSentenceCount() - 1) {
                    i = getSentenceCount() - 2;
                }
                smoothScrollToPositionFromTop(i);
            }
        }
        return true;
    }

    private static final float BASE_SCALE = 0.8F;
    private static final int MAX_PRE_TIME = 4;
    private static final long PREPER_TIME = 6000;

    /**
     * 根据歌词行的位置设置缩放比例
     */
    private void setViewScale(LyricView view) {
        // Rows at or above the top get full size, rows a full height down or more get 0.8, and
        // between them the scale falls linearly: a row half a height down gets 0.9.
        float scale = BASE_SCALE;
        if (view.top <= 0) {
            scale = 1.0f;
        } else if (view.top < lyricViewHeight) {
            float value = BASE_SCALE + (1 - view.top * 1.0f / lyricViewHeight) / 5f;
            if (!(value < BASE_SCALE)) {
                scale = value > 1.0f ? 1.0f : value;
            }
        }
        view.setScale(scale);
    }

    /**
     * Immediate jump, allowed only while a full screen of sentences remains: with 10 sentences and
     * 2 lines, positions up to 8. abortAnimation makes the next preDraw see a finished scroller
     * and clear targetPosition.
     */
    private void setSelection(int position) {
        if (position != currentPosition && position < getSentenceCount() + 1 - lineCount) {
            // 执行跳转事件，直接从指定的地方开始歌词显示
            scroller.abortAnimation();
            currentPosition = position;
            scrollY = currentPosition * lyricViewHeight;
            onChanged();
            needDraw = true;
        }
    }

    /**
     * 滚动到指定的位置
     */
    private void smoothScrollToPositionFromTop(int position) {
        // Starts an 800 ms scroll from the current offset to the row boundary of the position; if
        // already there, only targetPosition changes until preDraw clears it.
        if (targetPosition != position) {
            targetPosition = position;
            scroller.abortAnimation();
            int y = position * lyricViewHeight;
            int distance = y - scrollY;
            if (scrollY != y) {
                scroller.startScroll(0, scrollY, 0, distance, 800);
            }
        }
    }

    @Override
    public void rend(Lyric lyric) {
        // A new lyric restarts at the top; targetPosition is 0, not -1, until preDraw sees no
        // scroll running. A null lyric empties the sentence list and rebuilds, which leaves no
        // rows.
        if (this.lyric != lyric) {
            this.lyric = lyric;
            if (lyric != null) {
                currentPosition = 0;
                currentTime = 0;
                scrollY = 0;
                preperSecond = 0;
                targetPosition = 0;
                initLyric();
            } else if (sentences != null && !sentences.isEmpty()) {
                sentences.clear();
                onChanged();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Row height is h / lineCount and text size h / (lineCount * 3 / 2) in integer maths: h
        // 300 with 2 lines gives rows of 150 and text 100; one line gives divisor 1.
        if (w > 0 && h > 0) {
            setLyricViewHeight(h / lineCount);
            setLyricSize(h / (lineCount * 3 / 2));
        }
        if (localBitmap != null) {
            left = (w - localBitmap.getWidth() * 3 * 2) >> 1;
        }
    }

    private void setLyricViewHeight(int lyricViewHeight) {
        this.lyricViewHeight = lyricViewHeight;
    }

    /**
     * 设置歌词的大小
     *
     * @param lyricSize 歌词的大小
     */
    @Override
    public void setLyricSize(int lyricSize) {
        // Only a real size change re-measures the lyric and rebuilds rows.
        if (this.lyricSize != lyricSize) {
            this.lyricSize = lyricSize;
            this.paint.setTextSize(lyricSize);
            this.drawController.setLyricSize(lyricSize);
            initLyric();
        }
    }

    /**
     * 获取当前歌词的大小
     */
    @Override
    public int getLyricSize() {
        return lyricSize;
    }

    private void initLyric() {
        // Needs both a lyric and a laid-out size; setCurrentTime replays the stored time to place
        // the list before onChanged rebuilds the rows.
        if (lyric != null && getWidth() > 0 && getHeight() > 0) {
            LyricController.checkLyric(lyric, paint, this);
            sentences = lyric.getSentences();
            setCurrentTime(currentTime);
            onChanged();
        }
    }

    @Override
    public void setDrawOnTop(boolean drawOnTop) {
        setZOrderOnTop(drawOnTop);
    }

    @Override
    public void setDrawWholeSentence(boolean drawWholeSentence) {
        drawController.setDrawWholeSentence(drawWholeSentence);
    }

    @Override
    public void setDrawSimpleSentence(boolean drawNormalSentence) {
        drawController.setDrawSimpleSentence(drawNormalSentence);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        isSurfaceCreated = true;
        // Replaying the stored time redraws the new, empty surface.
        setCurrentTime(currentTime);
    }

    private int getSentenceCount() {
        if (sentences == null) {
            return 0;
        }
        return sentences.size();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        isSurfaceCreated = false;
    }

    /**
     * Reuses the given row or makes one; positions past the end get a null sentence, which
     * drawText skips.
     */
    private LyricView getView(int position, LyricView child) {
        if (child == null) {
            child = new LyricView();
        }
        if (sentences == null || position >= sentences.size()) {
            child.setSentence(null);
        } else {
            child.setSentence(sentences.get(position));
        }
        child.position = position;
        return child;
    }

    @Override
    public void setSentence(Sentence sentence) {
        drawController.setSentence(sentence);
    }

    public void setGravity(int gravity) {
        drawController.setGravity(gravity);
    }

    @Override
    public int getPosition() {
        return drawController.getPosition();
    }

    @Override
    public void setPosition(int position) {
        drawController.setPosition(position);
    }

    @Override
    public boolean isSentenceEnd() {
        return drawController.isSentenceEnd();
    }

    @Override
    public boolean isSentenceEnd(Sentence sentence) {
        return drawController.isSentenceEnd(sentence);
    }

    @Override
    public LyricDrawController getDrawController() {
        return drawController;
    }

    @Override
    public void setLyricColor(int color1, int color2, int color3, int color4) {
        drawController.setLyricColor(color1, color2, color3, color4);
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
        if (getWidth() > 0 && getHeight() > 0) {
            // Re-runs the size rules with the current dimensions so row height and text size
            // follow the new count.
            onSizeChanged(getWidth(), getHeight(), 0, 0);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setScale(float scale) {
    }

    @Override
    public float getScale() {
        return 0;
    }

    /**
     * 歌词的每一行的具体显示(显示样式)
     */
    public static class MyLyricDrawController extends LyricDrawController {

        /**
         * Draws one row: text shrinks by the row scale (size 100 at scale 0.9 becomes 90), the
         * baseline centres the text box in the row (top 0, height 150, size 100 gives 125), and a
         * gradient splits the text colours at the sentence's played fraction.
         */
        public void draw(int width, int height, Canvas canvas, LyricView lyricView) {
            if (currentTime >= 0) {
                final int top = lyricView.top;// 歌词相对屏幕的位置
                int size = lyricSize;// 歌词的大小
                Sentence sentence = lyricView.sentence;// 歌词对象
                if (sentence == null || TextUtils.isEmpty(sentence.getContent())) {
                    return;
                }
                if (lyricView.scale != 1) {
                    size *= lyricView.scale;
                }
                paint1.setTextSize(size);// 高亮字体的大小
                paint2.setTextSize(size);// 底层灰色字体的大小

                String text = sentence.getContent();
                final float textLength;
                final float left;
                // 歌词长度肯定不会变化，除非是字体大小或者适配屏幕宽度的时候
                if (lyricView.isChanged) {
                    textLength = lyricView.textLength = paint1.measureText(text);
                    switch (gravity) {
                        case Gravity.LEFT:
                        case Gravity.START:
                            left = 0;
                            break;
                        case Gravity.RIGHT:
                        case Gravity.END:
                            left = width - textLength;
                            break;
                        default:
                            // Centring casts before halving: width 600 and text 250.5 give 349 >>
                            // 1 = 174.
                            left = (int) (width - textLength) >> 1;
                            break;
                    }
                    lyricView.left = left;
                } else {
                    // 使用之前计算的参数
                    textLength = lyricView.textLength;
                    left = lyricView.left;
                }
                final int baseLine = top + ((height - size) >> 1) + size;// 文字基线
                // 设置整句的百分比
                floats[0] = floats[1] = computePercent(sentence);
                // The stroke pass is drawn first, so the highlighted text lands on top of it.
                if (hasStroke) {
                    // 绘制描边
                    LinearGradient gradient = new LinearGradient(left, 0, left + textLength, 0, colors2,
                            floats, Shader.TileMode.CLAMP);
                    paint2.setShader(gradient);
                    canvas.drawText(text, left, baseLine, paint2);
                }
                // 设置渐变对象
                LinearGradient gradient = new LinearGradient(left, 0, left + textLength, 0, colors1,
                        floats, Shader.TileMode.CLAMP);
                paint1.setShader(gradient);
                // 画高亮的歌词
                canvas.drawText(text, left, baseLine, paint1);
            }
        }
    }

    /**
     * One on-screen row: its vertical position, bound sentence and list position, plus the
     * measured width and x that the draw controller stores.
     */
    private static final class LyricView {
        /**
         * 每行歌词的起始位置
         */
        private int top;
        /**
         * 具体的歌词
         */
        private Sentence sentence;
        /**
         * 当前歌词的缩放比例
         */
        private float scale = 1f;
        /**
         * 歌词的显示X坐标
         */
        private float left;
        /**
         * 歌词的长度
         */
        private float textLength;
        /**
         * 歌词对象是否改变了
         */
        private boolean isChanged;
        /**
         * 在适配器的position位置
         */
        private int position;

        /**
         * Marking the row changed makes the next draw measure the text again at the new size.
         */
        public void setScale(float scale) {
            if (this.scale != scale) {
                this.scale = scale;
                isChanged = true;
            }
        }

        public void setSentence(Sentence sentence) {
            if (this.sentence != sentence) {
                this.sentence = sentence;
                isChanged = true;
            }
        }
    }
}
