/*
 * Parses LRC and TRC lyric text into a Lyric made of time-ordered Sentence objects, each of which
 * can be split into timed Word entries. readLyricsFile and parseLyric collect raw lines, and
 * parseLyrics filters out tag lines and passes each remaining line to processLyrics. processLyrics
 * calls insertLyrics once per "[time]" tag; insertLyrics reads the time with parseTime and fills
 * the text through insertWord for TRC or as plain content for LRC. parseLyrics then sorts the
 * sentences, gives each one the span up to the next timestamp, and for LRC builds evenly timed
 * words with insertWordLyric. The mIsLycx flag is shared state: readLyricsFile sets it from the
 * path, and parseLyric keeps whatever value it already holds.
 */
package com.fenteria.lyric;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ParserTrc {
	// LRC歌词时间的格式：标准是"[00:00.00]"，特殊格式是"[00-00-00]"
	public static final Pattern pattern = Pattern
			.compile("([0-9|\\:|\\.|\\-])*");

	private final static String TAG = "LyriceParser";
	/**
	 * True selects TRC text carrying "<ms>" word durations; false selects plain LRC text, whose
	 * word timing is derived from the sentence span.
	 */
	private boolean mIsLycx = true;

	/** 是否真实的trc格式文件 */
	private boolean isRealLrcx = false;
	/** 增加到最后一句歌词之后的时长（毫秒） */
	private final static int LAST_SENTENCE_TIMESPAN = 4000;
	 
	/**
	 * Adds up the spans of the sentence's words, so the word list must already be set.
	 */
	private int getLyrixSentenceTime(Sentence sentence) {
		List<Word> words = sentence.getWords();
		Iterator<Word> iterator = words.iterator();
		int time = 0;
		while (iterator.hasNext()) {
			Word Word = iterator.next();
			time += Word.getTimespan();
		}
		return time;
	}

	/**
	 * bIndex sits just past '[' and eIndex on the matching ']'; out-of-range indices, or bracket
	 * text that fails the time pattern, give null.
	 */
	private Sentence insertLyrics(String line, int bIndex, int eIndex) {
		String timeStr = null;
		String record = null;

		if ((bIndex < 0) || (eIndex < 0 || (eIndex < bIndex))
				|| (eIndex >= line.length())) {

			return null;
		}

		timeStr = line.substring(bIndex, eIndex);
		Matcher m = pattern.matcher(timeStr);
		if (!m.matches()) {
			return null;
		}

		Sentence sentence = new Sentence();
		sentence.setTimestamp(parseTime(timeStr));

		// Skips runs of adjacent tags to reach the text they share: for "[00:01.00][00:05.00]Hi"
		// the next '[' follows ']' directly, so eIndex jumps to the second ']' and "Hi" becomes
		// the text, as it does for the second tag.
		int tmpIndex = bIndex;
		while (eIndex != -1 && tmpIndex != -1) {
			tmpIndex = line.indexOf("[", eIndex);
			if (tmpIndex == -1) {
				record = line.substring(++eIndex);
				if (record != null) {
					if (mIsLycx) {
						insertWord(record, sentence);
					} else {
						sentence.setContent(record);
					}
				}
				break;
			} else if (tmpIndex == ++eIndex) {
				eIndex = line.indexOf("]", tmpIndex);
				continue;
			}

			record = line.substring(eIndex, tmpIndex);
			// Blank text between tags is passed over, and the search resumes after the next ']'.
			if (record.trim().length() == 0) {
				eIndex = line.indexOf("]", tmpIndex);
				continue;
			} else {
				if (mIsLycx) {
					insertWord(record, sentence);
				} else {
					sentence.setContent(record);
				}
			}
			break;
		}
		return sentence;
	}

	/**
	 * Splits "<ms>text" runs into words timed from the sentence start: "<300>Hel<200>lo" gives
	 * "Hel" at 0 for 300 ms and "lo" at 300 for 200 ms, with content "Hello" once the tags are
	 * stripped from record. A duration that is not an integer ends the loop and keeps the words
	 * read so far.
	 */
	private void insertWord(String line, Sentence sentence) {
		int beginIndex = line.indexOf("<");
		int endIndex = line.lastIndexOf("<");

		if (beginIndex == -1) {
			return;
		}

		ArrayList<Word> list = new ArrayList<Word>();
		int bTimestamp = 0;
		String record = line;
		try {
			while ((beginIndex != -1) && (beginIndex <= endIndex)) {
				StringBuffer temp = new StringBuffer();
				int index1 = beginIndex;
				int index2 = line.indexOf(">", beginIndex);
				record = record.replace(line.substring(index1, index2 + 1), "");
				int index3 = line.indexOf("<", index2);

				int timespan;
				try {
					timespan = Integer.valueOf(line.substring(beginIndex + 1,
							index2));
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}

				Word word = new Word();
				word.setTimestamp((long) bTimestamp);
				word.setTimespan(timespan);

				if (index3 == -1) {
					temp.append(line.substring(index2 + 1));
				} else {
					temp.append(line.substring(index2 + 1, index3));
				}

				word.setContent(temp.toString());
				word.setIndex(list.size());
				list.add(word);
				bTimestamp += timespan;
				beginIndex = index3;
			}

			sentence.setWords(list);
			sentence.setContent(record);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Spreads the sentence span evenly over its characters. A run of ASCII letters or hyphens,
	 * plus one whitespace that follows it, forms one word; every other character is its own word.
	 * For "Hi 你" over 4000 ms, each character gets 1000, giving "Hi " at 0 for 3000 and "你" at
	 * 3000 for 1000.
	 */
	private void insertWordLyric(String text, Sentence sentence) {
		if (isEmpty(text)) {
			return;
		}
		ArrayList<Word> list = new ArrayList<Word>();
		long charTimespan = sentence.getTimespan() / text.length();
		try {
			char[] chars = text.toCharArray();
			for (int i = 0; i < chars.length;) {
				char word = chars[i];

				int off = 1;
				if (isLetter(word)) {
					off = 1;
					for (int j = i + 1; j < chars.length; j++) {
						if (isLetter(chars[j])) {
							off++;
						} else {
							if (Character.isWhitespace(chars[j])) {
								off++;
							}
							break;
						}
					}
				}

				if (i + off > text.length()) {
					off = 1;
				}

				Word lyric = new Word();
				lyric.setTimestamp(i * charTimespan);
				lyric.setTimespan(charTimespan * off);
				lyric.setContent(text.substring(i, i + off));
				lyric.setIndex(list.size());
				list.add(lyric);

				i += off;
			}
			sentence.setWords(list);
			sentence.setContent(text);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static boolean isEmpty(CharSequence str) {
		if (str == null || str.length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 判断是不是英文字母或-
	 */
	public static boolean isLetter(char word) {
		// Matches a single ASCII letter or hyphen.
		return Pattern.matches("[a-zA-Z\\-]", word + "");
	}

	private Lyric parseLyrics(List<String> lyricLines) {
		if (lyricLines == null || lyricLines.size() <= 0) {

			return null;
		}

		Lyric lyric = new Lyric();
		List<Sentence> sentences = new ArrayList<Sentence>();

		for (int i = 0; i < lyricLines.size(); i++) {
			String line = lyricLines.get(i);

			if (line == null || line.length() == 0) {
				continue;
			}

			// Drops lines without a leading '[' and the listed metadata tags; "[offset" is not on
			// the list and is read below.
			if (!line.startsWith("[")
					|| (line.startsWith("[ti")) || line.startsWith("[ar")
					|| line.startsWith("[al") || line.startsWith("[ly")
					|| line.startsWith("[mu") || line.startsWith("[ma")
					|| line.startsWith("[pu") || line.startsWith("[by")
					|| line.startsWith("[total")) {

				continue;
			}

			// This is set before the processLyrics condition, so that condition holds for every
			// line that gets this far.
			isRealLrcx = true;

			if (line.startsWith("[offset")) {
				int offset = 0;
				try {
					// "[offset:500]" gives 500; a bad number is logged, and the line is skipped
					// either way.
					offset = Integer.valueOf(line.substring(line.indexOf(":") + 1, line.indexOf("]")));
					lyric.setOffset(offset);
					Log.i(TAG, "offset: " + offset);
				} catch (Exception e) {
					e.printStackTrace();
				}

				continue;
			}

			String[] values = null;
			// Pieces from parseLyric can still contain newlines that were not preceded by ']'.
			values = line.split("\n");

			 if (!mIsLycx || isRealLrcx) {

				for (int j = 0; j < values.length; j++) {	
					Collection<Sentence> sentenceTemp = processLyrics(values[j]);
					if (sentenceTemp != null) {
						sentences.addAll(sentenceTemp);
					}
				}
			} 
		}

		//按时间戳的大小进行排序
		ArrayList<Sentence> sentencesSort  = new ArrayList<Sentence>();
		// Insertion sort: each sentence is placed before the first entry whose timestamp is not
		// smaller, so the later of two equal timestamps lands first.
		for(Sentence sentence : sentences){
			//如果当前集合个数为0，
			if(sentencesSort.size() == 0) {
				sentencesSort.add(sentence);
				continue;
			}
			
			int i;
			// 找到第一个时间戳比当前元素大的位置
			for(i = 0; i < sentencesSort.size(); i ++){
				if(sentencesSort.get(i).getTimestamp() < sentence.getTimestamp()){
					continue;
				} else {
					break;
				} 
			}
			
			sentencesSort.add(i, sentence);
		}
		
		// A span is the gap to the next sentence, so timestamps 1000 and 4500 give 3500; an empty
		// list skips the loop and returns null below.
		for (int i = 0; i < sentencesSort.size() - 1; i++) {
			Sentence sentence = sentencesSort.get(i);
			long offset = sentencesSort.get(i + 1).getTimestamp()
					- sentence.getTimestamp();
			
			sentence.setTimespan((int) offset);
			sentence.setIndex(i);

			if (!mIsLycx) {
				insertWordLyric(sentence.getContent(), sentence);
			}
		}

		if (sentencesSort.isEmpty()) {
			return null;
		}

		Sentence lastSentence = sentencesSort.get(sentencesSort.size() - 1);

		lastSentence.setIndex(sentencesSort.size() - 1);

		lastSentence.setTimespan(LAST_SENTENCE_TIMESPAN);

		//通过插入单词计算时间，对于trc格式，因为本身含有单词时间，这里计算得不准确
		if (!mIsLycx) {
			insertWordLyric(lastSentence.getContent(), lastSentence);
			// For LRC the span becomes the sum of word spans: three characters over 4000 ms get
			// 1333 each, 3999 in total.
			lastSentence.setTimespan(getLyrixSentenceTime(lastSentence));
		}

		lyric.setTotalTimespan((int) (lastSentence.getTimestamp() + lastSentence.getTimespan()));
		lyric.setSentences(sentencesSort);

    	// Each word's span becomes the gap to the next word's timestamp; the last word keeps its
    	// own span.
    	for(int i=0; i<sentencesSort.size(); i++) {
			List<Word> words = sentencesSort.get(i).getWords();
			
			if (words == null || words.size() < 1) 
				continue;
			
    		for(int j=0; j<words.size()-1 ; j++) {
				Word word = words.get(j);

				long offset = words.get(j + 1).getTimestamp() - words.get(j).getTimestamp();
				word.setTimespan((int) offset);
			} 
    	}
		
		return lyric;
	}

	/**
	 * "01:02.5", "01:02.50" and "01:02.500" all give 62500, because the fraction is scaled by its
	 * digit count. Four or more fraction digits add nothing, text without ':' gives 0, and a bad
	 * number keeps the fields parsed before it.
	 */
	private long parseTime(String timeStr) {
		int min = 0;
		int sec = 0;
		int mill = 0;

		final int index = timeStr.indexOf(":");
		if (index != -1) {
			try {
				min = Integer.parseInt(timeStr.substring(0, index));
				
				int index2 = timeStr.indexOf(".");
				if (index2 != -1) {
					sec = Integer.parseInt(timeStr.substring(index + 1, index2));
					
					String millStr = timeStr.substring(index2 + 1);
					switch(millStr.length()) {
					case 1:
						mill = Integer.parseInt(millStr.substring(0, 1)) * 100;
						break;
					case 2:
						mill = Integer.parseInt(millStr.substring(0, 2)) * 10;
						break;
					case 3:
						mill = Integer.parseInt(millStr.substring(0, 3));
						break;
					}
				} else {
					sec = Integer.parseInt(timeStr.substring(index + 1));
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		
		return min * 60 * 1000 + sec * 1000 + mill;
	}

	/**
	 * With a single '[', a null or empty sentence returns null, and an exception is logged and
	 * returns an empty list. With several tags, each one is parsed and empty sentences are
	 * dropped.
	 */
	private Collection<Sentence> processLyrics(String line) {
		int bIndex = line.indexOf("[");
		int eIndex = line.lastIndexOf("[");

		if (bIndex == -1) {
			return null;
		}

		ArrayList<Sentence> list = new ArrayList<Sentence>();

		if (bIndex == eIndex) {
			try {
				Sentence sentence = insertLyrics(line, ++bIndex, line.indexOf("]"));
				if (sentence == null || isEmpty(sentence.getContent())) {
					return null;
				}
				list.add(sentence);
			} catch (Exception e) {
				Log.w(TAG, "lyrics invalid, parse failed");
				e.printStackTrace();
			}
			return list;
		}

		while ((bIndex != -1) && (bIndex <= eIndex)) {
			int index = line.indexOf("]", bIndex);
			Sentence sentence = insertLyrics(line, ++bIndex, index);
			if (sentence != null && !(isEmpty(sentence.getContent())))
				list.add(sentence);
			// bIndex already points past the '[' just handled, so the search reaches the next tag.
			bIndex = line.indexOf("[", bIndex);
		}

		return list;
	}

	/**
	 * Any failure, including a missing file, yields null.
	 */
	public Lyric parseLyricFile(File existingFile) {
		try {
			return readLyricsFile(existingFile.getPath());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public Lyric parseLyric(String lyric) {
		String[] values = null;
		List<String> lines = new ArrayList<String>();
		// Splits only where a line break follows ']', so a line ending in text stays joined to the
		// next one.
		values = lyric.split("(?<=\\])\r?\n");
		for (int i = 0; i < values.length; i++) {
			lines.add(values[i]);
		}

		return parseLyrics(lines);
	}

	public Lyric readLyricsFile(String lyricsFilePath) throws Exception {

		// Any path ending in "trc" selects TRC handling, and the returned Lyric records the
		// choice.
		mIsLycx = lyricsFilePath.endsWith("trc") ? true : false;
		List<String> lines = new ArrayList<String>();
		FileInputStream istr = new FileInputStream(lyricsFilePath);
		InputStreamReader reader = new InputStreamReader(istr, "utf-8");
		BufferedReader buffer = new BufferedReader(reader, 1024);
		String line;

		try {
			while ((line = buffer.readLine()) != null) {
				// 此竟然无效
				final String[] values = line.split("]\n");
				for (int i = 0; i < values.length; i++) {
					lines.add(values[i]);
				}
				isRealLrcx = false;
			}

		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			buffer.close();
			reader.close();
			istr.close();
		}

		final List<String> _player = lines;
		Lyric _lycx = parseLyrics(_player);

		if (_lycx != null) {
			_lycx.setIsLycx(mIsLycx);
		}

		buffer.close();
		reader.close();
		istr.close();

		return _lycx;
	}

}
