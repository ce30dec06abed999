/*
 * Draws a time-range bar: a full-width track, a filled segment from a start time to an end time
 * within a total duration, and below it a triangle, an icon and an mm:ss label at the start and,
 * when the end flag is set, at the end. Callers push state through updateProgress, and onDraw
 * turns times into x positions in proportion to the view width. onMeasure fixes the height as a
 * stack of the bar, triangle, icon and text rows with mItemPadding between them. Labels are
 * shifted so they stay inside the view and don't overlap.
 */
package lrcview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.fenteria.lyric.R;
import com.alnemex.library.utils.DipUtils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class LycProgressBar extends View {

    private int mHeight = DipUtils.getIntDip(5);
    private int mBorderRadius;
    /**
     * Field initializers run in textual order, so mHeight is already set here; moving this line
     * above mHeight would make it 0.
     */
    private int mBorderStrokeWidth = mHeight;
    /**
     * Subtracted from the border stroke to get the progress stroke; half of that, mProgressRadius,
     * insets both ends of the filled segment.
     */
    private int mBorderProgressDeduce;
    private int mProgressRadius;
    private int mProgressStrokeWidth;

    private Paint mBorderPaint;
    private Paint mProgressPaint;
    private Paint mTextPaint;

    /**
     * Pixel inset added to the start x and subtracted from the end x, together with
     * mProgressRadius.
     */
    private int mProgressPadding = 10;

    /**
     * Times are in milliseconds, as getMMSS reads them; a duration of 0 makes both positions 0, so
     * only the track is drawn.
     */
    private long mDuration;
    private long mStartTime;
    private long mEndTime;

    /**
     * Reused on every frame; the start bounds are first filled in the constructor so onMeasure has
     * a text height before any time is shown.
     */
    private Rect mStartTextBounds;
    private Rect mEndTextBounds;
    private int mTextColor;
    private int mTextPadding;

    private int mIconSize;
    private int mItemPadding;
    private int mTriangleSize;
    private int mTriangleWidth;

    private Paint.FontMetrics mFontMetrics;

    private boolean mIsEnd;
    private int mBorderColor,mProgressColor;
    private Drawable mStartDrawable;
    private Drawable mEndDrawable;
    private Drawable mTriangleDrawable;


    /**
     * 进度条
     */
    public LycProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBorderRadius = mBorderStrokeWidth / 2;
        mBorderProgressDeduce = 10;
        mProgressStrokeWidth = mBorderStrokeWidth - mBorderProgressDeduce;
        mProgressRadius = mProgressStrokeWidth / 2;

        mDuration = 0;
        mStartTime = 0;
        mEndTime = 0;
        mStartTextBounds = new Rect();
        mEndTextBounds = new Rect();
        mTextColor = Color.GRAY;
        mTextPadding = 10;

        mIconSize = DipUtils.getIntDip(11);
        mItemPadding = DipUtils.getIntDip(2);
        mTriangleSize = DipUtils.getIntDip(6);
        mTriangleWidth= DipUtils.getIntDip(6);
        mFontMetrics = new Paint.FontMetrics();
        mIsEnd = false;

        mBorderColor = Color.parseColor("#33ffffff");
        mProgressColor = Color.parseColor("#f45c43");

        mStartDrawable = null;
        mEndDrawable = null;
        mTriangleDrawable = null;

        setBackgroundColor(Color.TRANSPARENT);
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setColor(mBorderColor);
        mBorderPaint.setStrokeCap(Paint.Cap.SQUARE);
        mBorderPaint.setStrokeWidth(mBorderStrokeWidth);
        mBorderPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setColor(mProgressColor);
        mProgressPaint.setStrokeWidth(mBorderStrokeWidth);
        mProgressPaint.setStrokeCap(Paint.Cap.SQUARE);
        mProgressPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(20);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Measures the first three characters of the sample only to get a text height for
        // onMeasure; onDraw later overwrites these bounds with the real label.
        mTextPaint.getTextBounds("00:00", 0, 3, mStartTextBounds);
        mTextPaint.getFontMetrics(mFontMetrics);

        mStartDrawable = getResources().getDrawable(R.drawable.icon_lyr_start);
        mEndDrawable = getResources().getDrawable(R.drawable.icon_lyric_stop);
        mTriangleDrawable = getResources().getDrawable(R.drawable.icon_triangle_small);

        // Replaces the dip defaults set above with half the drawable's intrinsic size, so the
        // triangle row height follows the asset.
        mTriangleSize = mTriangleDrawable.getIntrinsicHeight()/2;
        mTriangleWidth = mTriangleDrawable.getIntrinsicWidth()/2;
    }

    public LycProgressBar(Context context) {
        this(context, null);
    }

    public LycProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        this.mEndTime = endTime;
    }

    /**
     * Sets all four values before a single invalidate, so one redraw sees a consistent state.
     */
    public void updateProgress(long start, long end, long duration, boolean isEnd) {
        setStartTime(start);
        setEndTime(end);
        setDuration(duration);
        mIsEnd = isEnd;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width follows the parent spec; height is bar + triangle + icon + text, each row followed
        // by mItemPadding, matching the offsets used in onDraw.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                mHeight + mItemPadding + mIconSize + mItemPadding + mTriangleSize + mItemPadding +mStartTextBounds.height() + mItemPadding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int top = 0;
        int bottom = mBorderRadius;
        int startPos, endPos;

        // With FILL_AND_STROKE the stroke is centred on the rect edges, so the track is thicker
        // than the 0..mBorderRadius span.
        canvas.drawRect(0, top, getWidth(), bottom, mBorderPaint);

        // Example: width 1000, duration 200000, start 50000 gives 250, then the inset is added.
        startPos = getStartPos() + mProgressRadius + mProgressPadding;
        endPos = getEndPos();

        // Keeps the start inside the right edge even when the start time is at or past the
        // duration.
        if (startPos > (getWidth() - mProgressRadius * 2 - mProgressPadding)) {
            startPos = (getWidth() - mProgressRadius * 2 - mProgressPadding);
        }

        // 0 is kept as-is because it marks "no end position" and gates all drawing below.
        endPos = endPos == 0 ? endPos : endPos - mProgressRadius - mProgressPadding;

        if (endPos != 0) {

            // When the range is narrower than mProgressRadius, a stub of mBorderRadius width is
            // drawn so the selection stays visible.
            if ((endPos - startPos) > mProgressRadius){
                canvas.drawRect(startPos, top, endPos, bottom, mProgressPaint);
            }else{
                canvas.drawRect(startPos, top, startPos + mBorderRadius, bottom, mProgressPaint);
            }

            String startText = getMMSS(mStartTime);
            String endText = getMMSS(mEndTime);
            mTextPaint.getTextBounds(startText, 0, startText.length(), mStartTextBounds);
            mTextPaint.getTextBounds(endText, 0, endText.length(), mEndTextBounds);

            // From here startPos and endPos only place labels and icons; the filled segment is
            // already drawn.
            if (startPos - mStartTextBounds.width() / 2 < 0) {
                startPos = mStartTextBounds.width() / 2;
            }

            // Pins the end label so its right edge is no further right than width minus
            // mBorderRadius.
            if (endPos + mEndTextBounds.width() / 2 > getWidth() - mBorderRadius) {
                endPos = getEndMostTextCenterPos();
            }

            // Resolves overlapping labels: if the end is pinned, start moves left; otherwise end
            // moves right. Example: both widths 50, mTextPadding 10, start at 100 gives end
            // 100+25+25+10 = 160.
            if (endPos - mEndTextBounds.width() / 2 < startPos + mStartTextBounds.width() / 2) {
                if (endPos == getEndMostTextCenterPos()) {
                    startPos = endPos - mEndTextBounds.width() / 2 - mStartTextBounds.width() / 2 - mTextPadding;
                } else {
                    if (startPos > getEndMostTextCenterPos()) {
                        startPos = getEndMostTextCenterPos();
                    }
                    endPos = startPos + mStartTextBounds.width() / 2 + mEndTextBounds.width() / 2 + mTextPadding;
                }
            }

            int left = startPos - mIconSize / 2;
            int pictop = mHeight + mItemPadding + mTriangleSize + mItemPadding;
            int rigth = left + mIconSize;
            int bmbottom = pictop + mIconSize;
            mStartDrawable.setBounds(left, pictop, rigth, bmbottom);
            mStartDrawable.draw(canvas);
            // Ascent is negative, so subtracting it puts the text top mItemPadding below the icon.
            canvas.drawText(startText, startPos, bmbottom + mItemPadding - mFontMetrics.ascent, mTextPaint);

            // The triangle sits directly under the bar at y = mHeight, above the icon row.
            left = startPos - mTriangleWidth/2;
            pictop = mHeight;
            rigth = left + mTriangleWidth;
            bmbottom = pictop + mTriangleSize;
            mTriangleDrawable.setBounds(left, pictop, rigth, bmbottom);
            mTriangleDrawable.draw(canvas);

            // The end marker and label are only drawn when the end flag is set.
            if(mIsEnd)
            {
                left = endPos - mIconSize / 2;
                pictop = mHeight + mItemPadding + mTriangleSize + mItemPadding;
                rigth = left + mIconSize;
                bmbottom = pictop + mIconSize;
                mEndDrawable.setBounds(left, pictop, rigth, bmbottom);
                mEndDrawable.draw(canvas);
                // the end text sits below the end icon
                int endIconBottom = bmbottom;

                // The one triangle drawable is shared with the start marker, so its bounds must be
                // reset before each draw.
                left = endPos - mTriangleWidth/2;
                pictop = mHeight;
                rigth = left + mTriangleWidth;
                bmbottom = pictop + mTriangleSize;
                mTriangleDrawable.setBounds(left, pictop, rigth, bmbottom);
                mTriangleDrawable.draw(canvas);

                canvas.drawText(endText, endPos, endIconBottom + mItemPadding - mFontMetrics.ascent, mTextPaint);
            }
        }
    }

    /**
     * Rightmost x for the end label's centre that keeps the label inside width minus
     * mBorderRadius.
     */
    private int getEndMostTextCenterPos() {
        return getWidth() - mBorderRadius - mEndTextBounds.width() / 2;
    }

    /**
     * The 1.0f factor forces float division; the zero check avoids dividing by a zero duration.
     * Example: end 90000, duration 180000, width 720 gives 360.
     */
    private int getEndPos() {
        if (mDuration == 0) {
            return 0;
        } else {
            return (int) ((mEndTime * 1.0f / mDuration) * getWidth());
        }
    }

    private int getStartPos() {
        if (mDuration == 0) {
            return 0;
        } else {
            return (int) ((mStartTime * 1.0f / mDuration) * getWidth());
        }
    }

    /**
     * Minutes are not wrapped into hours and seconds are taken mod 60, so 3725000 ms prints
     * "62:05".
     */
    private String getMMSS(long millis) {
        return String.format(Locale.CHINA, "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) % 60);
    }
}
