/*
 * Shows one lyric sentence at a time on LyricSurfaceView and, before a sentence that follows a
 * pause, draws a countdown of up to four squares. rend swaps the Lyric, initLyric selects the
 * first sentence once the view has a width, setCurrentTime advances through sentences and decides
 * whether to count down, and onDraw paints the squares. Visibility and drawing changes are posted
 * to the view's message queue.
 */
package com.fenteria.lyric;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import java.util.List;

/**
 * 单行歌词渲染界面
 */
public class SingleLineLyricView extends LyricSurfaceView implements
		LyricRender {

	private final Paint paint = new Paint();
	/** 歌词对象 */
	private Lyric lyric;
	/** 是否初始化过 */
	private boolean isInitted;
	
	/** 是否背景不着色 */
	private boolean isWillNotDraw;
	
	/** 前奏时长（s） */
	private int preperSecond;
	private Bitmap localBitmap;
	private int left;
	private int top;

	public SingleLineLyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SingleLineLyricView(Context context) {
		super(context);
		init();
	}

	public SingleLineLyricView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Drawing starts disabled, so onDraw runs only after a countdown switches it on.
	 */
	private void init() {

		setWillNotDraw(true);
		setGravity(Gravity.CENTER);
	}

	@Override
	public void rend(Lyric lyric) {

		// Only a different Lyric object resets initialisation; passing the same one again changes
		// nothing.
		if (lyric != null) {
			if (this.lyric != lyric) {
				this.lyric = lyric;
				isInitted = false;
				post(new Runnable() {

					@Override
					public void run() {
						setVisibility(VISIBLE);	
					}
				});
				initLyric();
			}
		} else if(this.lyric != null){
			setSentence(null);
			post(new Runnable() {
				
				@Override
				public void run() {
					setVisibility(GONE);	
				}
			});
		}
		this.lyric = lyric;
	}

	private void initLyric() {
		
		// With no width yet, initialisation waits for onSizeChanged, which clears isInitted and
		// calls back in.
		if (lyric == null || isInitted 
				|| getWidth() <= 0) {
			
			return;
		}

		isInitted = true;

		LyricController.checkLyric(lyric, paint, this);
		List<Sentence> sentences = lyric.getSentences();
		
		if (sentences == null || sentences.size() <= 0) {
			return;
		}

		setSentence(sentences.get(0));
		setPosition(0);
		setCurrentTime(0);
	}
	
	/* (non-Javadoc)
	 * @see com.fenteria.lyric.LyricSurfaceView#setCurrentTime(long)
	 */
	@Override
	public void setCurrentTime(long time) {
		if (lyric != null) {
			
			super.setCurrentTime(time);
			
			int position = getPosition();
			
			// Moves past sentences that have already ended at this time; running past the last one
			// leaves the position unchanged.
			if (isSentenceEnd()) {
				while (lyric != null) {
					
					position ++;
					
					if (position >= lyric.getSentences().size())
						break;
					
					Sentence temSentence = lyric.getSentences().get(position);
					//过滤时间很短的句子
					
					if (isSentenceEnd(temSentence))
						continue;
					
					setSentence(temSentence);
					setPosition(position);
					
					return;
				}
			}
			
			//前奏 （或间奏）的处理
			if (position < lyric.getSentences().size()) {
				long timeNext = lyric.getSentences().get(position).getTimestamp();
				//判断位置在首位，或则时间大于6000ms? 后处理
				if (position == 0 || ((timeNext - time >= 6000 
						|| (preperSecond > 0)))) {
					
					preperSecond = (int) (timeNext - time) / 1000;
					//可秒数过长也不显示
					if (preperSecond <= 4) {
						isWillNotDraw = false;

						post(new Runnable() {
							
							@Override
							public void run() {
								
								setWillNotDraw(false);
								invalidate();
							}
						});
						return;
					}
				}
			}
		}

		//避免重复调用，保留一个状态
		if (!isWillNotDraw) {
			isWillNotDraw = true;
			post(new Runnable() {
				
				@Override
				public void run() {
					setWillNotDraw(true);
				}
			});
		}
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		
		if (w > 0 && h > 0) {
			
			isInitted = false;
			//获取歌词大小
			int mLyricSize = h * 2 / 3;
			setLyricSize(mLyricSize);
			initLyric();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.fenteria.lyric.LyricSurfaceView#setLyricSize(int)
	 */
	@Override
	public void setLyricSize(int mLyricSize) {
		super.setLyricSize(mLyricSize);
		paint.setTextSize(mLyricSize);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		//画方块
		if (preperSecond > 0 && preperSecond <= 4) {
			
			if (localBitmap == null) {
				localBitmap = ((BitmapDrawable) getResources().getDrawable(
						R.drawable.record_img_stop)).getBitmap();
				
				if (localBitmap != null) {
					// Centres a block six bitmaps wide: with a 300 px view and a 20 px bitmap,
					// left is 90 and the squares sit 30 px apart.
					left = (getWidth()  - (localBitmap.getWidth() * 6)) >> 1;
				}
			}
			
			if (localBitmap != null) {
				for(int i=0; i<preperSecond; i++) {
					canvas.drawBitmap(localBitmap, left + (int)(i * localBitmap.getWidth() * 1.5), top, null);
				}
			}
			
		}
	}
}
