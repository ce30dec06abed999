/*
 * Parses karaoke script files whose lines have the form karaoke.add('start', 'end', 'words',
 * 'spans') into a Lyric of timed Sentences. parseLyricFile reads every line, parseLyrics keeps
 * those starting with "karaoke.add", and processSentence pulls the four quoted fields out and
 * splits the words text into Words, each taking the next comma-separated span. Sentences are then
 * sorted by start time and each span is cut back so it never passes the next start. Only the
 * static patterns are shared, so calls keep no state between them.
 */
package com.fenteria.lyric;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParserKsc {

	/**
	 * Four single-quoted fields separated by commas: start time, end time, word text, word spans.
	 */
	private final static Pattern chunkPattern  = Pattern.compile("'(.+)'\\s*,\\s*'(.+)'\\s*,\\s*'(.+)'\\s*,\\s*'(.+)'");

	/**
	 * One ASCII letter, digit or '_'; a word starting with one runs to the next space.
	 */
	private final static String englishWordPattern = "[0-9A-Za-z_]";

	/**
	 * An IOException is printed and gives null; the readers are closed in any case.
	 */
	public Lyric parseLyricFile(File file) {
		Lyric lyric = null;
		FileInputStream iStream = null;
		InputStreamReader inputReader = null;
		BufferedReader buffReader = null;

		try {
			List<String> lyricLines = new ArrayList<String>();
			iStream = new FileInputStream(file.getPath());
			inputReader = new InputStreamReader(iStream, "utf-8");
			buffReader = new BufferedReader(inputReader, 1024);
			String line;
			while ((line = buffReader.readLine()) != null) {
				lyricLines.add(line);
			}

			lyric = parseLyrics(lyricLines);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (buffReader != null) {
					buffReader.close();
				}
				if (inputReader != null) {
					inputReader.close();
				}
				if (iStream != null) {
					iStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return lyric;
	}

	/**
	 * Returns null when there are no lines or no line yields a sentence.
	 */
	private Lyric parseLyrics(List<String> textLines) {
		if (textLines == null || textLines.size() <= 0) {
			return null;
		}
		Lyric lyric = new Lyric();
		ArrayList<Sentence> unsortedSentences = new ArrayList<Sentence>();

		for (int i = 0; i < textLines.size(); i++) {
			String strTmp = textLines.get(i).trim();
			if (strTmp == null || strTmp.length() == 0) {
				continue;
			}

			if (strTmp.startsWith("karaoke.add")) {
				Sentence sentence = processSentence(strTmp);
				if (sentence != null) {
					unsortedSentences.add(sentence);
				}
			}
		}

		// 按时间排序
		ArrayList<Sentence> sentences = new ArrayList<Sentence>();
		// Insertion sort: a sentence goes before the first one whose start is not earlier, so
		// equal starts end up in reverse read order.
		for (Sentence sen : unsortedSentences) {

			if (sentences.size() == 0) {
				sentences.add(sen);
			} else {
				int index = 0;
				while (index < sentences.size()) {
					if (sentences.get(index).getTimestamp() < sen.getTimestamp()) {
						index++;
					} else {
						break;
					}
				}
				sentences.add(index, sen);
			}
		}

		if (sentences.size() == 0) {
			return null;
		}

		for (int i = 0; i < sentences.size() - 1; i++) {
			Sentence sen = sentences.get(i);
			// 为防止句间重叠, 这里取本句略长的时间和与下一句的时间差的较小值
			long timespan = (int) (sentences.get(i + 1).getTimestamp() - sen.getTimestamp());
			// Example: a sentence at 1000 with span 3000 and the next at 3500 is cut to 2500;
			// shorter spans are kept.
			if (sen.getTimespan() > timespan) {
				sen.setTimespan(timespan);
			}
			sen.setIndex(i);
		}
		// The last sentence keeps the span given by its own end time.
		Sentence sentence = sentences.get(sentences.size() - 1);
		sentence.setIndex(sentences.size() - 1);

		// 填充time
		lyric.setTotalTimespan((int) (sentence.getTimestamp() + sentence.getTimespan()));

		lyric.setSentences(sentences);

		return lyric;
	}

	/**
	 * Returns null when the line has no parentheses, the pattern does not match, either time fails
	 * to parse, or the end is before the start.
	 */
	private Sentence processSentence(String text) {

		int start = text.indexOf('(');
		int lastIndex = text.lastIndexOf(')');
		if (start < 0 || lastIndex < 0) {
			// No content found.
			return null;
		}
		// Takes the text from the first '(' to the last ')', so parentheses inside the fields stay
		// part of it.
		String content = text.substring(start + 1, lastIndex);

		Matcher m = chunkPattern.matcher(content);
		 if (!m.find() || m.groupCount() < 4) {
			 return null;
		 }

		long sentenceStartTime = parseTime(m.group(1));
		long sentenceEndTime = parseTime(m.group(2));
		if (sentenceEndTime < sentenceStartTime
				|| sentenceStartTime < 0) {
			return null;
		}

		Sentence sentence = new Sentence();
		sentence.setTimestamp(sentenceStartTime);
		sentence.setTimespan((int) (sentenceEndTime - sentenceStartTime));

			// Deal with the parentheses.
			String words = m.group(3);
			boolean hasParentheses = true;
			start = words.indexOf('(');
			lastIndex = words.lastIndexOf(')');
			String parenthese = "";
			// Text from the first '(' to the last ')' is removed here. It is later prepended to
			// the word whose span covers the old '(' position, or appended to the last word when
			// it stood at the end of the text.
			if (start >= 0 && lastIndex > start) {
				parenthese = words.substring(start, lastIndex + 1);
				// Example: "ab(x)" becomes "ab" with start=2, which equals the new length, so
				// "(x)" is appended to the last word, giving "ab(x)".
				words = words.replace(parenthese, "");
			} else {
				hasParentheses = false;
			}

			// Deal with the spaces.
			words = words.replace("[ ]", " ");
			// A space anywhere lets a non-English character take a directly following space into
			// its word.
			boolean multiLanguageSentence = words.contains(" ");

			StringBuilder fullSentence = new StringBuilder();
			String timestamps = m.group(4);
			String[] timeSpans = timestamps.split("\\s*,\\s*");
			List<Word> wordList  = new ArrayList<Word>();
			long startTime = 0;
			int index = 0;
			// Words stop when spans run out; extra spans are ignored and extra text is dropped.
			for (int i = 0; i < words.length() && index < timeSpans.length; i++) {
				String tmpWord = words.substring(i, i + 1);
				int end = i;
				// A "[...]" group is one word without its brackets; an unclosed '[' is kept as a
				// single character.
				if (tmpWord.compareTo("[") == 0) {
					end = words.indexOf("]", i);
					if (end > 0) {
						tmpWord = words.substring(i + 1, end);
					} else {
						end = i;
					}
				} else if (tmpWord.matches(englishWordPattern)) {
					end = words.indexOf(" ", i);
					// A sentence ends with English word.
					if (end < 0) {
						end = words.length();
						tmpWord = words.substring(i, end);
					} else {
						tmpWord = words.substring(i, end + 1);
					}
				// If a multiple-language sentence.
				} else if (multiLanguageSentence) {
					end = words.indexOf(" ", i);
					// followed by a space
					if (end == i + 1) {
						tmpWord = words.substring(i, end + 1);
					} else {
						//It is other words.
						end = i;
					}
				}
				Word word = new Word();
				int timespan  = 0;
				try {
					// A span that is not a whole number counts as 0.
					timespan = Integer.valueOf(timeSpans[index]);
				} catch (NumberFormatException ne) {
				}
				if (hasParentheses && start >= words.length() && end >= words.length() - 1) {
					tmpWord = tmpWord + parenthese;
				} else if (hasParentheses && i <= start && start <= end) {
					tmpWord = parenthese + tmpWord;
				}
				// Word times are relative to the sentence start and add up, e.g. spans "300,200"
				// give words at 0 and 300.
				word.setTimestamp(startTime);
				word.setTimespan(timespan);
				word.setIndex(index);
				word.setContent(tmpWord);
				wordList.add(word);
				index++;
				startTime += timespan;
				// Skips past the characters taken by this word; the loop's increment moves to the
				// next one.
				i = end;
				fullSentence.append(tmpWord);
			}

			sentence.setWords(wordList);
			sentence.setContent(fullSentence.toString());
		return sentence;
	}

	/**
	 * Example: "01:02.5" gives (1*60+2)*1000 + 5*100 = 62500; no ':' gives 0, a bad number gives
	 * -1, which processSentence rejects.
	 */
	private long parseTime(String str) {
		// 02:19.93 -> 毫秒
		int offset = str.indexOf(":");
		if (offset != -1) {
			int minute = 0;
			int second = 0;
			int ms = 0;
			try {
				minute = Integer.parseInt(str.substring(0, offset));
				int dot = str.indexOf(".");
				if (dot == -1) {
					second = Integer.parseInt(str.substring(offset + 1));
				} else {
					second = Integer.parseInt(str.substring(offset + 1, dot));
					String tmp = str.substring(dot + 1);
					switch (tmp.length()) {
					case 1:
						ms = Integer.parseInt(tmp.substring(0, 1)) * 100;
						break;
					case 2:
						ms = Integer.parseInt(tmp.substring(0, 2)) * 10;
						break;
					case 3:
						ms = Integer.parseInt(tmp.substring(0, 3));
						break;

					}
				}
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
				return -1;
			}
			return (minute * 60 + second) * 1000 + ms;
		}
		return 0;
	}
}
