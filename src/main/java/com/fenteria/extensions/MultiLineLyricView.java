/*
 * Draws a lyric as centered lines of text and lets the user drag it vertically. setLyric sets up
 * the shared Sentence.paint and derives the line height and ascent. onDraw then lays out each
 * sentence as one row, or as two rows when it is wider than the view minus the side paddings, and
 * shifts every baseline by mScrollOffset. Each draw recomputes mMaxScrollOffSet from the row
 * count, and onScroll clamps the offset between that value and 0 before redrawing. onFling returns
 * false and computeScroll does nothing, so the text moves only while the finger drags.
 */
package com.fenteria.extensions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Scroller;

import com.fenteria.lyric.Lyric;
import com.fenteria.lyric.Sentence;
import com.alnemex.library.utils.DipUtils;

public class MultiLineLyricView extends View {
	private static final String TAG = MultiLineLyricView.class
			.getSimpleName();
	private int mLineHeight = 0;
	private int mTextAscent = 0;
	private int mLeftRightPaddings = DipUtils.getIntDip(8);
	private int mLineInterval = DipUtils.getIntDip(16);
	private int mDefaultPaddingTopBottom =DipUtils.getIntDip(16);
	/**
	 * Vertical shift added to every row's baseline, kept between mMaxScrollOffSet and 0; more
	 * negative values move the text up.
	 */
	private int mScrollOffset = 0;
	/**
	 * Most negative allowed offset, set at the end of each onDraw with a lyric; it stays 0 until
	 * then, so dragging has no effect before the first such draw.
	 */
	private int mMaxScrollOffSet = 0;
	private Lyric mLyric;
	private Scroller mScroller;
	/**
	 * if the positive fling
	 */
	private boolean isFling = false;
	private GestureDetector mGestureDetector;

	public MultiLineLyricView(Context context) {
		this(context, null);
	}

	public MultiLineLyricView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultiLineLyricView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mScroller = new Scroller(context, new AccelerateDecelerateInterpolator());
		// 函数setFriction改变的是Fling时的滚动减速量
		mScroller.setFriction(ViewConfiguration.getScrollFriction());
	}

	/**
	 * Size and alignment are written into the static Sentence.paint, so every other user of that
	 * paint sees them; this must run before onDraw or the line metrics stay 0.
	 */
	public void setLyric(Lyric lyric) {
		Sentence.paint.setTextSize(DipUtils.getFloatDip(24));
		Sentence.paint.setTextAlign(Paint.Align.CENTER);

		Rect tBounds = new Rect();
		// "qh" has both an ascender and a descender, so its bounds height spans a full line of
		// glyphs.
		Sentence.paint.getTextBounds("qh", 0, 2, tBounds);
		Sentence.paint.setSubpixelText(true);
		// Ascent is negative and ceil rounds it toward zero, e.g. -22.4 becomes -22; onDraw
		// subtracts it to put the first baseline below the top.
		mTextAscent = (int) Math.ceil(Sentence.paint.getFontMetrics().ascent);
		mLineHeight = tBounds.height();

		mLyric = lyric;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector is built in a field initializer, which runs after the super constructor, so
		// getContext() is already set. Returning true keeps the rest of the gesture coming to this
		// view.
		mSimpleGestureDetector.onTouchEvent(event);

		return true;
	}

	/** 手势监听 */
	private GestureDetector mSimpleGestureDetector = new GestureDetector(
			getContext(), new GestureDetector.OnGestureListener() {

				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					return false;
				}

				@Override
				public void onShowPress(MotionEvent e) {

				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2,
						float distanceX, float distanceY) {
					mScroller.forceFinished(true);
					isFling = false;
					// distanceY is positive when the finger moves up, so the offset grows more
					// negative; the compound assignment truncates the float to int.
					mScrollOffset -= distanceY;

					// The lower bound is applied first, so when the content fits and
					// mMaxScrollOffSet is 0, both checks leave the offset at 0.
					if (mScrollOffset < mMaxScrollOffSet) {
						mScrollOffset = mMaxScrollOffSet;
					}

					// 不允许向下滚过第一行
					if (mScrollOffset >= 0) {
						mScrollOffset = 0;
					}
					invalidate();
					return true;
				}

				@Override
				public void onLongPress(MotionEvent e) {

				}

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2,
						float velocityX, final float velocityY) {
					return false;

				}

				@Override
				public boolean onDown(MotionEvent e) {
					// 停止正在进行的滚动
					mScroller.forceFinished(true);
					isFling = false;
					return false;
				}
			});
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		Log.e(TAG, "onMeasure: "+widthSize);
	}

	/**
	 * Rows laid out so far in the current draw; after the loop it holds the total row count used
	 * for the scroll limit.
	 */
	private int realIndex = 0;
	private int y = 0;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Log.e(TAG, "onDraw: getWidth:"+getWidth());
		
		if (mLyric != null) {
			realIndex = 0;
			for (int index = 0; index < mLyric.getSentences().size(); index++) {
				Sentence sentence = mLyric.getSentences().get(index);
				Log.e(TAG, "onDraw: sentence width:"+sentence.toString());
				// 一行放不下时拆成两行绘制
				if(sentence.getWordsWidth()+(mLeftRightPaddings*2) > getWidth()){
					// Count of leading characters that fit in the width minus both paddings. The
					// first row takes those and the second row takes the whole rest, so a sentence
					// uses at most two rows.
					int pos = Sentence.paint.breakText(sentence.getContent(), true, getWidth()-(mLeftRightPaddings*2), null);
					Log.e(TAG, "onDraw: "+sentence.getContent()+"  break at:"+pos);
					for(int j=0;j<2;j++){
						y = 0;
						// Baseline = -ascent + top padding + row * (interval + line height) +
						// offset; e.g. ascent -22, padding 16, interval 16, height 20, row 2 and
						// offset 0 give 22+16+32+40 = 110.
						y -= mTextAscent;

						y += mDefaultPaddingTopBottom;
						y += realIndex * mLineInterval;
						y += realIndex * mLineHeight;
						y += mScrollOffset;

						// The row is counted before the visibility test, so skipped rows still
						// hold their slot and later rows keep their place.
						realIndex += 1;

						if (y < 0 || y > this.getHeight() + mLineHeight) {
							continue;
						}
						if (j == 0) {
							canvas.drawText(sentence.getContent().substring(0, pos), getWidth()/2, y, Sentence.paint);
						}else {
							canvas.drawText(sentence.getContent().substring(pos), getWidth()/2, y, Sentence.paint);
						}
					}
				}else {
					y = 0;
					y -= mTextAscent;

					y += mDefaultPaddingTopBottom;
					y += realIndex * mLineInterval;
					y += realIndex * mLineHeight;
					y += mScrollOffset;

					realIndex += 1;

					if (y < 0 || y > this.getHeight() + mLineHeight) {
						continue;
					}
					canvas.drawText(sentence.getContent(), getWidth()/2, y, Sentence.paint);
				}
			}
			// Both paddings, plus one interval and one line per row, minus the interval after the
			// last row. E.g. 10 rows with padding 16, interval 16 and height 20 give 32+360-16 =
			// 376, so a 300 px view gets a limit of -76; shorter content gives 0.
			int contentHeight = mDefaultPaddingTopBottom * 2 + realIndex * (mLineInterval + mLineHeight) - mLineInterval;
			mMaxScrollOffSet = Math.min(0, getHeight() - contentHeight);
		}
	}

	@Override
	public void computeScroll() {
	}

}
