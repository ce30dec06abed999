package com.fenteria.lyric;

import android.graphics.Paint;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

/**
 * One timed lyric line. Timestamp and timespan are in ms, and the parser makes word times relative
 * to the sentence start.
 */
public class Sentence implements Serializable {

	private static final long serialVersionUID = 4615119349549151953L;

	/**
	 * Shared by all sentences and used only to measure word widths at text size 16, so these
	 * widths do not follow any view's text size.
	 */
	public static final Paint paint = new Paint();
	static {
		paint.setTextSize(16);
		paint.setColor(0xff000000);
	}

	/** 索引 */
	private int mIndex;
	/** 开始时间 */
	private long mTimestamp;
	/** 持续时间 */
	private long mTimespan;
	/** 内容 */
	private String mContent = "";
	/** 该句歌词中所有字列表 */
	private List<Word> mWords;

	/** 该句歌词显示宽度 */
	private float width;
	
	/** 该句歌词结束时间点 */
	private long mTimeEnd;
	
	/** 是否是无效歌词*/
	private boolean isEmpty;
	/**
	 * @return the mContent
	 */
	public String getContent() {
		return mContent;
	}

	/**
	 * @return the mIndex
	 */
	public int getIndex() {
		return mIndex;
	}

	/**
	 * @return the mTimespan
	 */
	public long getTimespan() {
		return mTimespan;
	}

	/**
	 * @return the mTimestamp
	 */
	public long getTimestamp() {
		return mTimestamp;
	}
	
	/**
	 * 该句歌词结束时间点
	 * @return the mTimeEnd
	 */
	public long getTimeEnd() {
		return mTimeEnd;
	}

	/**
	 * @return the mWords
	 */
	public List<Word> getWords() {
		return mWords;
	}

	/**
	 * @param mContent
	 *            the mContent to set
	 */
	public void setContent(String mContent) {
		this.mContent = mContent;
		// isEmpty() follows the latest content, so both null and "" count as empty.
		isEmpty = TextUtils.isEmpty(mContent);
	}

	/**
	 * @param mIndex
	 *            the mIndex to set
	 */
	public void setIndex(int mIndex) {
		this.mIndex = mIndex;
	}

	/**
	 * @param mTimespan
	 *            the mTimespan to set
	 */
	public void setTimespan(long mTimespan) {
		this.mTimespan = mTimespan;
	}

	/**
	 * @param mTimestamp
	 *            the mTimestamp to set
	 */
	public void setTimestamp(long mTimestamp) {
		this.mTimestamp = mTimestamp;
		// The end time is recomputed by both setTimestamp and setWords, so the order of the two
		// calls does not matter. Without words it keeps its previous value.
		setTimeEnd();
	}

	/**
	 * @param mWords
	 *            the mWords to set
	 */
	public void setWords(List<Word> mWords) {
		
		this.mWords = mWords;
		
		// Null or empty words reset the width to 0 and leave mTimeEnd unchanged.
		width = 0;
		if (mWords == null || mWords.isEmpty()) {
			return;
		}
		
		for (Word word : mWords) {
			String content = word.getContent();
			float width = paint.measureText(content);
			word.setWidth(width);
			this.width += width;
		}
		setTimeEnd();
	}

	private void setTimeEnd() {
		if (mWords == null || mWords.isEmpty())
			return;
		mTimeEnd = mTimestamp + mWords.get(mWords.size() - 1).getTimeEnd();
	}
	
	@Override
	public String toString() {
		return mIndex + ":" + mContent + "   width:" + getWordsWidth();
	}

	public float getWordsWidth() {
		return width;
	}

	public boolean isEmpty() {
		return isEmpty;
	}
	
	static class SentenceComp implements Comparator<Sentence> {

		@Override
		public int compare(Sentence lhs, Sentence rhs) {
			
			if (lhs.mTimestamp == rhs.mTimestamp)
				return 0;
			else if (lhs.mTimestamp < rhs.mTimestamp) 
				return -1;
			else
				return 1;
		}
		
	}
}
