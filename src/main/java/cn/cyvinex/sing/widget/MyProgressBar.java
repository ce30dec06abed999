/*
 * A host View uses this helper to draw a loading spinner centered inside it, with the host's
 * onDraw calling draw(canvas, ...) on every frame. The constructor picks the drawable and fixes
 * its square bounds. startAnimation clears the host's willNotDraw and computes the spinner's
 * position, waiting for layout if the host has no size yet. stopAnimation restores the host's
 * original flag. An Animatable drawable is started on the first draw after each start; any other
 * drawable is rotated by hand according to elapsed time.
 */
package cn.cyvinex.sing.widget;

import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;

import cn.cyvinex.sing.R;

import com.alnemex.library.utils.DipUtils;

public final class MyProgressBar {
    private Drawable mIndeterminateDrawable;
    /**
     * Milliseconds for one full turn when the drawable is rotated by hand; it is used only when
     * the drawable is not Animatable.
     */
    private int duration = 1000;
    /**
     * -1 means the first frame has not been drawn yet; draw then records the wall-clock time here
     * and measures the rotation from it.
     */
    private long startTime;
    private boolean isStart;
    private int width;
    private int height;
    /**
     * Pivot of the manual rotation, in drawable coordinates: half the width and height, so the
     * spinner turns about its own center.
     */
    private int px;
    private int py;
    private int top;
    private int left;
    private View view;
    private boolean isAnimationDrawable;
    private boolean mShouldStartAnimationDrawable;
    /**
     * The host's willNotDraw value captured on the first start, so stopAnimation can put it back.
     */
    private boolean oldWillNotDraw;

    /**
     * When 0, the constructor takes the platform ProgressBar's indeterminate drawable; any other
     * value makes it load the app's own spinner drawable.
     */
    public static int res = 0;

    public static void setRes(int res) {
    }

    public MyProgressBar(View v) {
        this(v, 0, 0);
    }

    public MyProgressBar(View v, int width, int height) {
        view = v;


        // A zero width or height falls back to a 40dp square, so the spinner's bounds are never
        // empty.
        if (width == 0 || height == 0) {
            width = DipUtils.getIntDip(40f);
            height = width;
        }
        this.width = width;
        this.height = height;
        // Halving by shift truncates, so a 41 px width gives px = 20.
        px = width >> 1;
        py = height >> 1;

        if (res==0) {
        ProgressBar bar = new ProgressBar(v.getContext(), null, android.R.attr.progressBarStyle);
        mIndeterminateDrawable = bar.getIndeterminateDrawable();
        mIndeterminateDrawable.setBounds(0,0,width,height);
        } else {
            mIndeterminateDrawable = view.getResources().getDrawable(R.drawable.spinner_48_outer_holo);
            mIndeterminateDrawable.setBounds(0,0,width,height);
        }
    }

    /**
     * The spinner style is chosen on every call, but the timing state and the saved willNotDraw
     * are set only on the first call after a stop. Calling it again while it runs therefore keeps
     * the original flag and the current rotation phase.
     */
    public void startAnimation() {
        if (mIndeterminateDrawable instanceof Animatable) {
            mShouldStartAnimationDrawable = true;
            isAnimationDrawable = true;
        } else {
            isAnimationDrawable = false;
        }
        if (!isStart) {
            startTime = -1;
            isStart = true;
            oldWillNotDraw = view.willNotDraw();
        }
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            // The host has not been laid out yet, so placement waits until a pre-draw pass sees a
            // positive size. The listener then removes itself. It returns true, so that frame is
            // still drawn.
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (view.getWidth() > 0 && view.getHeight() > 0) {
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                        setProgressBarLocation();
                    }
                    return true;
                }
            });
        } else {
            setProgressBarLocation();
        }
        // The host's previous willNotDraw is saved above, on the first start, so stopAnimation
        // can restore it. Clearing the flag makes sure the host's onDraw runs.
        view.setWillNotDraw(false);
        view.postInvalidate();
    }

    /**
     * Centers the spinner horizontally in the host. For a BlankInterface host, it centers
     * vertically in the band between the blank header and footer. Example: height 1000, header
     * 200, footer 100 and bar 80 give top (1000-200-100-80)/2+200 = 510, so the bar spans 510 to
     * 590 around the band center 550.
     */
    private void setProgressBarLocation() {
        left = ((view.getWidth() - getWidth()) >> 1);
        if (view instanceof BlankInterface) {
            BlankInterface bi = (BlankInterface) view;
            top = ((view.getHeight() - bi.getBlankHeaderHeight() - bi.getBlankFooterHeight() - getHeight()) >> 1) + bi.getBlankHeaderHeight();
        } else {
            top = ((view.getHeight() - getHeight()) >> 1);
        }
    }

    public void stopAnimation() {
        isStart = false;
        view.setWillNotDraw(oldWillNotDraw);
    }

    /**
     * loadLeft and loadTop shift the computed position, so the host can move the spinner without
     * changing left or top. Nothing is drawn unless startAnimation has run and stopAnimation has
     * not.
     */
    public void draw(Canvas canvas, int loadLeft, int loadTop) {
        if (isStart) {
            Drawable mIndeterminateDrawable = this.mIndeterminateDrawable;
            if (mIndeterminateDrawable != null) {
                // The translate and rotate below must not leak into the host's later drawing, so
                // the canvas state is saved and restored around them.
                canvas.save();
                canvas.translate(left + loadLeft, top + loadTop);
                if (isAnimationDrawable) {
                    // The Animatable is started only once per startAnimation. After that, each
                    // draw just paints its current frame.
                    if (mShouldStartAnimationDrawable && mIndeterminateDrawable instanceof Animatable) {
                        ((Animatable) mIndeterminateDrawable).start();
                        mShouldStartAnimationDrawable = false;
                    }
                    mIndeterminateDrawable.draw(canvas);
                } else {
                    if (startTime == -1) {
                        startTime = System.currentTimeMillis();
                        mIndeterminateDrawable.draw(canvas);
                    } else {
                        long currentUptimeMillis = System.currentTimeMillis() - startTime;
                        // The angle is the elapsed time within one period, scaled to 360 degrees
                        // in long arithmetic. Example: duration 1000 and 2250 ms elapsed give
                        // 250*360/1000 = 90 degrees.
                        canvas.rotate(currentUptimeMillis % duration * 360 / duration, px, py);

                        mIndeterminateDrawable.draw(canvas);
                    }
                }
                canvas.restore();
            }
        }
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public boolean isStart() {
        return isStart;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
