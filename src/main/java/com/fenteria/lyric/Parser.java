/*
 * Turns LRC and word-timed LRCX lyric text into a Lyric of time-sorted Sentences, each with Words
 * carrying millisecond timestamps and spans. readLyricsFile or parseLyric build a list of lines;
 * parseLyrics skips header tags, reads the key and offset lines, and hands each timed line to
 * processLyrics, which calls insertLyrics per bracketed timestamp. insertLyrics then fills words
 * from inline "<a,b>" tags via insertWord in LRCX mode, or stores plain text that insertWordLyric
 * later splits evenly in LRC mode. The fields mIsLycx, isRealLrcx, mKey1 and mKey2 live on the
 * instance and carry over between calls on the same Parser.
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
import java.util.List;
import java.util.regex.Pattern;

/**
 * Parses lrc and lrcx lyrics.
 */
public final class Parser {

    /**
     * Must match the whole text inside a sentence's first brackets: digits plus the characters
     * '|', ':', '.' and '-' only, so header tags such as "ti:" fail and give no sentence.
     */
    public static final Pattern pattern = Pattern.compile("([0-9|\\:|\\.|\\-])*");

    /**
     * Set only by the key line in parseLyrics; while mIsLycx is true, timed lines are dropped
     * until this is set.
     */
    private boolean isRealLrcx = false;
    private static final String TAG = "LyriceParser";

    /**
     * Derived from the key line as key / 10; a zero value leaves every word timestamp at 0 in
     * insertWord.
     */
    private int mKey1;

    /**
     * Derived from the key line as key % 10; a zero value leaves every word span at 0 in
     * insertWord.
     */
    private int mKey2;

    /**
     * Chooses inline word tags (true) over even per-character word splitting (false); only
     * readLyricsFile changes it, from the file name.
     */
    private boolean mIsLycx = true;

    private static final int LAST_SENTENCE_TIMESPAN = 4000; /* 最后一句歌词默认4秒 */

    /**
     * Sums the spans of the sentence's words; parseLyrics uses it to replace the default span of
     * the last LRC sentence.
     */
    private int getLyrixSentenceTime(Sentence sentence){
        List<Word> words = sentence.getWords();
        int totalTimespan=0;
        for (Word w : words) {
            totalTimespan +=w.getTimespan();
        }
        return totalTimespan;
    }

    /**
     * startIndex is just after a '[' and endIndex is its ']'; the text after the bracket group
     * becomes the sentence content, so a ']' at the very end of the string gives null.
     */
    private Sentence insertLyrics(String lyric, int startIndex, int endIndex) {
        if (startIndex < 0 || endIndex < 0 || endIndex < startIndex
                || endIndex >= lyric.length()) {
            return null;
        }
        String str = lyric.substring(startIndex, endIndex);
        if (!pattern.matcher(str).matches()) {
            return null;
        }

        Sentence sentence = new Sentence();
        sentence.setTimestamp(parseTime(str));
        int start = startIndex;
        int end = endIndex;
        // Walks past further bracket groups and blank gaps, e.g. "[00:01.00][00:05.00] hi" skips
        // the second group and the space, then keeps "hi".
        while (end != -1 && start != -1) {
            start = lyric.indexOf("[", end);
            if (start == -1) {
                // No '[' follows, so everything after the last ']' is the sentence text.
                String str0 = lyric.substring(end + 1);
                if (str0 != null) {
                    if (mIsLycx) {
                        insertWord(str0, sentence);
                    } else {
                        sentence.setContent(str0);
                    }
                }
                break;
            } else {
                if (start == end + 1) {
                    end = lyric.indexOf("]", start);
                    continue;
                } else {
                    String str0 = lyric.substring(end + 1, start);
                    if (str0.trim().length() == 0) {
                        end = lyric.indexOf("]", start);
                        continue;
                    } else {
                        if (mIsLycx) {
                            insertWord(str0, sentence);
                        } else {
                            sentence.setContent(str0);
                        }
                        break;
                    }
                }
            }
        }
        return sentence;
    }

    /**
     * Each "<a,b>" tag opens a word whose text runs to the next '<'; a tag whose numbers fail to
     * parse stops the loop but keeps the words found so far.
     */
    private void insertWord(String lyric, Sentence sentence) {
        int start = lyric.indexOf("<");
        int lastIndex = lyric.lastIndexOf("<");
        if (start == -1) {
            return;
        }
        ArrayList<Word> words = new ArrayList<Word>();
        // Starts as the full line and loses each tag in turn, leaving the plain sentence text.
        String str0 = lyric;

        try {
            while (start != -1 && start <= lastIndex) {
                StringBuffer build = new StringBuffer();
                int end = lyric.indexOf(">", start);
                int centerIndex = lyric.indexOf(",", start);
                str0 = str0.replace(lyric.substring(start, end + 1), "");
                try {
                    int firstKey = Integer.valueOf(lyric.substring(start + 1,
                            centerIndex));
                    int secondKey =
                            Integer.valueOf(lyric.substring(centerIndex + 1, end));
                    long timestamp = 0;
                    int timeSpan = 0;
                    // Example with mKey1=3 and mKey2=1: "<10,2>ab " gives timestamp (10+2)/(3*2)=2
                    // and span (10-2)/(1*2)=4; integer division drops any remainder.
                    if (mKey1 != 0) {
                        timestamp = (firstKey + secondKey) / (mKey1 * 2);
                    }
                    if (mKey2 != 0) {
                        timeSpan = (firstKey - secondKey) / (mKey2 * 2);
                    }
                    Word word = new Word();
                    word.setTimestamp(timestamp);
                    word.setTimespan(timeSpan);
                    start = lyric.indexOf("<", end);
                    if (start == -1) {
                        build.append(lyric.substring(end + 1));
                    } else {
                        build.append(lyric.substring(end + 1, start));
                    }
                    word.setContent(build.toString());
                    word.setIndex(words.size());
                    words.add(word);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
            sentence.setWords(words);
            sentence.setContent(str0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Splits LRC text into words that share the sentence span evenly per character; the span must
     * already be set, since a span of 0 gives every word time 0.
     */
    private void insertWordLyric(String lyric, Sentence sentence) {
        if (isEmpty(lyric)) {
            return;
        }
        ArrayList<Word> words = new ArrayList<Word>();

        // Example: span 4000 over "abc" gives 1333 ms per character, losing the remainder.
        long perchartime = sentence.getTimespan()/lyric.length();
        try {
            char[] text = lyric.toCharArray();
            int i = 0;
            while (i < text.length) {
                int wordLength = 1;
                // A run of letters or '-' becomes one word, with one following whitespace
                // character included: "Hi you" gives "Hi " and "you", and each other character is
                // its own word.
                if (isLetter(text[i])) {
                    int j = i + 1;
                    while (j < text.length) {
                        // 英文加空格算一个单词
                        if (isLetter(text[j])) {
                            wordLength++;
                        } else if (Character.isWhitespace(text[j])) {
                            wordLength++;
                            break;
                        } else {
                            break;
                        }
                        j++;
                    }
                }
                // Guard left from the scan; as the loop above stops at the text end, the word
                // never runs past the string.
                if (i + wordLength > lyric.length()) {
                    wordLength = 1;
                }
                Word word = new Word();
                word.setTimestamp(i*perchartime);
                word.setTimespan(perchartime*wordLength);
                word.setContent(lyric.substring(i, i + wordLength));
                word.setIndex(words.size());
                words.add(word);
                i += wordLength;
            }
            sentence.setWords(words);
            sentence.setContent(lyric);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true if the string is null or 0-length, false otherwise.
     * 
     * @param str the string to be examined
     * @return true if str is null or zero length
     */
    public static boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }

    /**
     * Only ASCII letters and '-' count, so digits and other scripts are split one character per
     * word.
     */
    public static boolean isLetter(char p) {
        return Pattern.matches("[a-zA-Z\\-]", "" + p);
    }

    /**
     * Returns null for no lines or when no timed sentence survives; otherwise sentences come back
     * sorted, indexed, and with spans set from the gap to the next sentence.
     */
    private Lyric parseLyrics(List<String> textLines) {
        if (textLines == null || textLines.size() <= 0) {
            return null;
        }
        Lyric lyric = new Lyric();

        ArrayList<Sentence> result = new ArrayList<Sentence>();
        String strTmp = null;
        // Header lines are matched by prefix, so any line starting with e.g. "[ar" is skipped
        // whatever follows.
        for (int i = 0; i < textLines.size(); i++) {
            strTmp = textLines.get(i);
            if (strTmp == null || strTmp.length() == 0) {
                continue;
            }
            if (!strTmp.startsWith("[")) {
                continue;
            }
            if (strTmp.startsWith("[ver")) {
                // 跳过
                continue;
            }
            if (strTmp.startsWith("[ti")) {
                // 跳过
                continue;
            }
            if (strTmp.startsWith("[ar")) {
                // 跳过
                continue;
            }
            if (strTmp.startsWith("[al")) {
                // 跳过
                continue;
            }
            if (strTmp.startsWith("[by")) {
                // 跳过
                continue;
            }
            if (strTmp.startsWith("[t_time")) {
                // 跳过
                continue;
            }
            if (strTmp.startsWith("[kuwo")) {
                // 酷我
                try {
                    // parseLyric may strip the closing ']' when it splits lines, hence the
                    // fallback to the line end.
                    int offset = strTmp.indexOf(":");
                    int len = strTmp.indexOf("]");
                    if (len == -1) {
                        len = strTmp.length();
                    }
                    // The digits after the colon are read in base 8; e.g. "123" gives 83, so
                    // mKey1=8 and mKey2=3.
                    int key = Integer.valueOf(strTmp.substring(offset + 1, len), 8);
                    mKey1 = key / 10;
                    mKey2 = key % 10;
                    isRealLrcx = true;
                    Log.i(TAG, strTmp+mKey1+"|"+mKey2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                continue;
            }
            if (strTmp.startsWith("[offset")) {
                try {
                    int offset = strTmp.indexOf(":");
                    int len = strTmp.indexOf("]");
                    if (len == -1) {
                        len = strTmp.length();
                    }
                    int timespan = Integer.valueOf(strTmp.substring(offset + 1, len));
                    lyric.setOffset(timespan);
                    Log.i(TAG, "offset: "+timespan);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // lrcx 歌词只有在读到 [kuwo 密钥之后才解析
                if (mIsLycx && !isRealLrcx) {
                    continue;
                }
                // Each newline-separated piece is parsed on its own; pieces giving null or no
                // sentences add nothing.
                String[] temp = strTmp.split("\n");
                for (int j = 0; j < temp.length; j++) {
                    Collection<Sentence> sens = processLyrics(temp[j]);
                    if (sens != null) {
                        result.addAll(sens);
                    }
                }

            }
        }

        // 按时间排序
        ArrayList<Sentence> sentences = new ArrayList<Sentence>();
        // Insertion sort: each sentence goes before the first one whose timestamp is not smaller,
        // so of two equal timestamps the later one read ends up first.
        for (Sentence sen : result) {

            if (sentences.size() == 0) {
                sentences.add(sen);
            } else {
                int index = 0;
                while (index < sentences.size()) {
                    if (sentences.get(index).getTimestamp() < sen
                            .getTimestamp()) {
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

        // Span is the gap to the next sentence, e.g. 1000 and 3500 give 2500; in LRC mode words
        // are built only after that span is set.
        for (int i = 0; i < sentences.size() - 1; i++) {
            Sentence sen = sentences.get(i);
            sen.setTimespan((int) (sentences.get(i + 1).getTimestamp() - sen
                    .getTimestamp()));
            sen.setIndex(i);
            if(!mIsLycx){
                insertWordLyric(sen.getContent(), sen);
            }
        }
        Sentence sentence = sentences.get(sentences.size() - 1);
        sentence.setIndex(sentences.size() - 1);
        // The last sentence has no successor, so it gets 4000 ms; in LRC mode this becomes the sum
        // of its even word spans, e.g. 3 characters give 3*1333=3999.
        sentence.setTimespan(LAST_SENTENCE_TIMESPAN);
        if(!mIsLycx){
            insertWordLyric(sentence.getContent(), sentence);
            sentence.setTimespan(getLyrixSentenceTime(sentence));
        }

        // 填充time
        lyric.setTotalTimespan((int) (sentence.getTimestamp() + sentence.getTimespan()));

        lyric.setSentences(sentences);

        // Each word's span is reset to the gap until the next word's timestamp; the last word of a
        // sentence keeps its computed span.
        for (int i = 0; i < sentences.size(); i++) {
            List<Word> words = sentences.get(i).getWords();

            if (words != null && words.size() >= 1) {
                for (int j = 0; j < words.size() - 1; j++) {
                    Word word = words.get(j);
                    word.setTimespan((int) ((words.get(j + 1).getTimestamp()) - words
                            .get(j).getTimestamp()));
                }
            }
        }
        return lyric;
    }

    /**
     * Example: "02:19.93" gives (2*60+19)*1000 + 93*10 = 139930; one to three fraction digits are
     * scaled to ms, longer fractions add 0, and text with no ':' gives 0.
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
            }
            return (minute * 60 + second) * 1000 + ms;
        }
        return 0;
    }

    /**
     * One '[' gives one sentence or null; several give one sentence per bracket group, each with
     * the text found after it, e.g. "[00:01.00][00:05.00]hi" gives "hi" at 1000 and at 5000.
     */
    private Collection<Sentence> processLyrics(String text) {
        // [00:11.71]<-1,1030>o <-1,638>over <-1,1086>my <-1,516>my <-1,443>last <-1,1140>five
        int start = text.indexOf("[");
        int lastIndex = text.lastIndexOf("[");
        if (start == -1) {
            return null;
        }

        Collection<Sentence> list = new ArrayList<Sentence>();
        if (start == lastIndex) {
            // one timestamp
            try {
                int end = text.indexOf("]");
                Sentence sen = insertLyrics(text, start + 1, end);
                // A sentence with empty content (no text, or LRCX text without word tags) is
                // dropped.
                if (sen != null && !isEmpty(sen.getContent())) {
                    list.add(sen);
                } else {
                    return null;
                }
            } catch (Exception e) {
                Log.w(TAG, "lyrics invalid, parse failed");
                e.printStackTrace();
            }
        } else {
            while (start != -1 && start <= lastIndex) {
                int end = text.indexOf("]", start);
                Sentence sen = insertLyrics(text, start + 1, end);
                if (sen != null && !isEmpty(sen.getContent())) {
                    list.add(sen);
                }
                start = text.indexOf("[", start + 1);
            }
        }
        return list;
    }

    /**
     * Any failure while reading or parsing is printed and gives null.
     */
    public Lyric parseLyricFile(File file) {
        Lyric Lyric = null;
        try {
            Lyric = readLyricsFile(file.getPath());
            return Lyric;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Lyric;
    }

    /**
     * Splitting on "]" plus a line break removes that ']' from each piece; mIsLycx is left as it
     * is, so unless readLyricsFile set it false, lines are kept only after a key line.
     */
    public Lyric parseLyric(String str){
        List<String> textLines = new ArrayList<String>();
        String[] lines = str.split("]\n|]\r\n");
        for (int i=0;i < lines.length;i++) {
            textLines.add(lines[i]);
        }
        return parseLyrics(textLines);
    }

    public Lyric readLyricsFile(String fullFileName)
            throws Exception {
        // Only a name ending in "lrcx" selects word-tag mode; every other file is treated as plain
        // LRC.
        mIsLycx = fullFileName.endsWith("lrcx");

        Lyric Lyric = null;
        List<String> textLines = new ArrayList<String>();
        FileInputStream fis = new FileInputStream(fullFileName);
        InputStreamReader isr = new InputStreamReader(fis, "utf-8");
        BufferedReader br = new BufferedReader(isr, 1024);
        String curLine;
        try {
            while ((curLine = br.readLine()) != null) {
                String[] lines = curLine.split("]\n");
                for (int i = 0;i < lines.length;i++) {
                    textLines.add(lines[i]);
                }
                // isRealLrcx is cleared while reading, so a key line left from an earlier parse on
                // this instance does not count.
                isRealLrcx = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            br.close();
            isr.close();
            fis.close();
        }
        Lyric = parseLyrics(textLines);
        if (Lyric != null) {
            Lyric.setIsLycx(mIsLycx);
        }

        br.close();
        isr.close();
        fis.close();
        return Lyric;
    }

}
