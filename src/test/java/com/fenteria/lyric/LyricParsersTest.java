/*
 * Writes lyric text in three formats to temporary files and parses each one through
 * LyricHandle.getLrcFileFrom. The tests check sentence start times, spans, word splits and total
 * length for each format. One test feeds the parsed lyrics into TripleLinesLyricView under
 * Robolectric and advances its clock. Another checks that a missing file or a file with no
 * sentences parses to null.
 */
package com.fenteria.lyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.cyvinex.sing.utils.LyricHandle;

import com.fenteria.Utils.LyricAtTimePointHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The three lyric formats, read the way the app reads a downloaded lyric file. */
@RunWith(RobolectricTestRunner.class)
public class LyricParsersTest {

    /**
     * The rule gives each test a fresh directory that is removed afterwards, so names like
     * "song.lrc" can repeat across tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Only the path reaches the parser, so the file name and the UTF-8 bytes are all it has to go
     * on; the Chinese lines need UTF-8.
     */
    private Lyric read(String name, String text) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return LyricHandle.getLrcFileFrom(file.getPath());
    }

    @Test
    public void lrcLinesLastUntilTheNextAndWordsShareTheSpan() throws Exception {
        // The lines are given out of time order and behind a header tag; the asserts show the
        // header yields no sentence and the sentences come back sorted by time.
        Lyric lyric = read("song.lrc", "[ti:test]\n[00:03.50]ab c\n[00:01.00]你好\n");
        List<Sentence> sentences = lyric.getSentences();
        assertEquals(2, sentences.size());
        assertEquals("你好", sentences.get(0).getContent());
        assertEquals(1000, sentences.get(0).getTimestamp());
        // The span runs to the next line's start: 3500 - 1000 = 2500.
        assertEquals(2500, sentences.get(0).getTimespan());
        assertEquals(3500, sentences.get(1).getTimestamp());
        // the last line gets the 4 s default cut to its words: 4000 / 4 chars = 1000 each
        List<Word> words = sentences.get(1).getWords();
        assertEquals("ab ", words.get(0).getContent());
        assertEquals("c", words.get(1).getContent());
        // "ab " is 3 of the 4 characters, so 3 × 1000 = 3000.
        assertEquals(3000, words.get(0).getTimespan());
        // The total is the last start plus the default span: 3500 + 4000 = 7500.
        assertEquals(3500 + 4000, lyric.getTotalTimespan());
        LyricAtTimePointHelper helper = new LyricAtTimePointHelper(sentences);
        // 5000 ms lies in sentence 1's span [3500, 7500), so it has begun and not yet ended.
        helper.setCurrentTime(5000L);
        assertFalse(helper.isSentenceNotBeginAt(1));
        assertFalse(helper.isSentenceEndAt(1));
    }

    @Test
    public void kscWordsTakeTheirDurations() throws Exception {
        // Each entry gives start, end, text and per-word durations, again out of time order.
        Lyric lyric = read("song.ksc", "karaoke.add('00:05.00', '00:06.00', '再见', '300,400');\n"
                + "karaoke.add('00:01.20', '00:03.50', 'hi [ab]', '500,700');\n"
                + "karaoke.add('00:04.00', '00:04.90', '你好(啊)', '300,400');\n");
        Sentence first = lyric.getSentences().get(0);
        assertEquals(1200, first.getTimestamp());
        // The span is end minus start: 3500 - 1200 = 2300. The square brackets are dropped from
        // the text, while the parentheses on the next line are kept.
        assertEquals(2300, first.getTimespan());
        assertEquals("hi ab", first.getContent());
        // Word 1 starts at 500, the duration of word 0, so word timestamps are offsets within the
        // sentence.
        assertEquals(500, first.getWords().get(1).getTimestamp());
        assertEquals(700, first.getWords().get(1).getTimespan());
        // The total is the latest end time, 00:06.00.
        assertEquals(6000, lyric.getTotalTimespan());
        assertEquals("你好(啊)", lyric.getSentences().get(1).getContent());
    }

    @Test
    public void trcWordsFromTheirTags() throws Exception {
        // Each <ms> tag gives the duration of the character after it, so the second character
        // starts 300 ms in.
        Lyric lyric = read("song.trc", "[00:02.00]<300>你<200>好\n[00:04.00]<100>啊\n");
        Sentence first = lyric.getSentences().get(0);
        assertEquals("你好", first.getContent());
        assertEquals(2000, first.getTimestamp());
        assertEquals(300, first.getWords().get(1).getTimestamp());
        assertEquals(200, first.getWords().get(1).getTimespan());
    }

    @Test
    public void threeLinesViewKeepsItsSixRowsForTheNextLyricAndShowsItsLastLine() throws Exception {
        String text = "[00:01.00]a\n[00:02.00]b\n[00:03.00]c\n[00:04.00]d\n[00:05.00]e\n[00:06.00]f\n[00:07.00]g\n";
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        TripleLinesLyricView view = new TripleLinesLyricView(screen);
        screen.setContentView(view);
        // A null lyric in the middle clears the view; after refilling, it must still hold six
        // rows.
        view.rend(read("first.lrc", text), 0);
        view.rend(null, 0);
        view.rend(read("next.lrc", text), 0);
        assertEquals(6, view.getChildCount());
        // The loop steps from 2500 to 12500 ms and idles the main looper so posted view work runs.
        // It ends past the last line's start at 7000.
        for (long ms = 2500; ms < 13000; ms += 1000) {
            view.setCurrentTime(ms);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("g", ((LyricView) view.getChildAt(0)).getDrawController().getSentence().getContent());
    }

    @Test
    public void noFileOrNoSentenceGivesNoLyric() throws Exception {
        // A path with no file and a file holding only a header both give null.
        assertNull(LyricHandle.getLrcFileFrom(new File(folder.getRoot(), "none.lrc").getPath()));
        assertNull(read("empty.lrc", "[ti:only a header]\n"));
    }
}
