/*
 * Drives the recording flows end to end through real screens under Robolectric, standing in for
 * the microphone, camera and media decoder. setup() builds each activity and keeps its controller
 * so leaveScreens() can tear them down, and open() follows whichever intent the previous screen
 * last started. select() walks a new user from the main screen to the segment picker for 晨光,
 * downloading it on the way. songSection and sectionFile write the file the audio recorder points
 * at and register its duration with the shadow metadata retriever. Tests read internal state
 * through ReflectionHelpers: the lyric helper, the backing-track player and AudioModel's section
 * list. Idling the main looper advances the simulated clock, so the order of clicks, idles and
 * file writes matters.
 */
package cn.cyvinex.sing.ui.recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.activity.MainActivity;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.testutil.Api;
import cn.cyvinex.sing.testutil.RealTabHost;
import cn.cyvinex.sing.ui.editor.RdMusicEditorActivity2;
import cn.cyvinex.sing.ui.editor.RdVideoEditActivity;
import cn.cyvinex.sing.ui.songs.DownloadedSongsActivity;
import cn.cyvinex.sing.ui.songs.SongCategoryActivity;
import cn.cyvinex.sing.ui.songs.models.SongsEntity;
import cn.cyvinex.sing.utils.AudioEffect;
import cn.cyvinex.sing.utils.FileUtils;
import cn.cyvinex.sing.utils.PrefConst;
import cn.cyvinex.sing.video_util_impl.rui_dong.AudioModel;
import cn.cyvinex.sing.video_util_impl.rui_dong.AudioRecordInfo;
import cn.cyvinex.sing.video_util_impl.rui_dong.DyUIAPIImpl;
import cn.cyvinex.sing.video_util_impl.rui_dong.RdAudioPlayerImpl;
import cn.cyvinex.sing.video_util_impl.rui_dong.RdCombineRecorder;
import cn.cyvinex.sing.video_util_impl.rui_dong.utils.RdUtils;
import cn.cyvinex.sing.video_util_interface.ZmSaveListenerInterface;
import cn.cyvinex.sing.video_util_interface.model.RecordType;
import cn.cyvinex.sing.views.SectionProgressBar;

import com.alnemex.library.abs.AbsActivity;
import com.fenteria.Utils.LyricAtTimePointHelper;
import com.fenteria.lyric.Lyric;
import com.fenteria.lyric.Sentence;
import com.rd.vecore.Music;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import lrcview.SelectableLrcView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Recording: a segment picked over a song's lyric, sung in sections as sound or as video, the
 * sound panel and filters, and the sound test. Robolectric has no microphone or camera, so the
 * test stands in for the device: it writes each section's file where the recorder asked for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class RecordingTest {
    // Every controller built through setup, in build order; leaveScreens walks it backwards so a
    // screen is destroyed before the one that opened it.
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void signedIn() throws Exception {
        // The number is the fixed prefix plus the last four digits of nanoTime, zero-padded, so a
        // nanoTime ending in 0042 gives 13860000042; successive runs therefore usually sign in as
        // different, new users.
        Api.login(String.format("1386000%04d", System.nanoTime() % 10000), "歌手");
    }

    /**
     * The screens are left as a player leaves them, so their players and position threads stop
     * and don't run on into the next tests.
     */
    @After
    public void leaveScreens() {
        // Newest first: the last screen opened is paused, stopped and destroyed before the screens
        // beneath it.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
    }

    // setup() runs the activity through create, start and resume; the controller is kept for
    // teardown and only the instance is returned.
    private <T extends Activity> T setup(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    // Uses the intent that from last started for next, via Api.started, so the new screen receives
    // the extras the previous one put in; the cast requires every screen opened this way to extend
    // AbsActivity.
    private <T extends Activity> T open(Activity from, Class<T> next) {
        T activity = setup(next, Api.started(from, next));
        ((AbsActivity) activity).setHasFinishAnimation(true);
        return activity;
    }

    /**
     * The segment screen of the catalogue's 晨光 (a 36 s tone, lines at 8, 14, 20 and 26 s), as a
     * new user reaches it: record tab, 选歌, its sing button (download), 已点伴奏, 演唱. Robolectric
     * decodes no media, so its media classes are told the downloaded file's length.
     */
    private MusicSelectActivity select() throws Exception {
        // Song paths are prefixed with Constants.mp3url, so the test waits until the app has taken
        // its media address from the test backend before anything is listed or downloaded.
        Api.until(() -> Constants.mp3url.startsWith(Api.BASE));
        MainActivity main = setup(MainActivity.class, null);
        // A second of looper time lets the main screen's posted start-up work run before its tab
        // is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((TabHost) ((ViewGroup) main.findViewById(R.id.main_pager)).getChildAt(0)).getTabWidget().getChildTabViewAt(2).performClick();
        // Index 2 of the tab widget is the record tab; its click starts RecorderActivity, whose
        // intent open picks up.
        RecorderActivity recorder = open(main, RecorderActivity.class);
        recorder.findViewById(R.id.bt_choose_music).performClick();
        SongCategoryActivity category = open(recorder, SongCategoryActivity.class);
        View recommended = category.findViewById(R.id.swipe_recycler_view);
        Api.until(() -> Api.items(recommended).size() > 0);
        int row = 0;
        // No bound is checked: if 晨光 is not among the recommended rows, get() throws once row
        // passes the end of the list.
        while (!"晨光".equals(((SongsEntity) Api.items(recommended).get(row)).songName)) {
            row++;
        }
        SongsEntity song = (SongsEntity) Api.items(recommended).get(row);
        Api.row(recommended, row).findViewById(R.id.btn_sing).performClick();
        // The sing button starts the download; the test polls until isDown becomes "1".
        Api.until(() -> "1".equals(song.isDown));
        String path = FileUtils.urlToFilename(song.filePath, false);
        AudioFileFormat wav = AudioSystem.getAudioFileFormat(new File(path));
        // Length in ms from the WAV header, frames × 1000 / frame rate; for example 1,587,600
        // frames at 44100 frames/s give 36000. Multiplying by 1000L first keeps the arithmetic in
        // long, so large frame counts don't overflow int.
        int ms = (int) (wav.getFrameLength() * 1000L / (long) wav.getFormat().getFrameRate());
        // Both the shadow player and the shadow metadata retriever are told the same length, since
        // the screens below read it through either one.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        // 已点伴奏 lists the downloaded songs; row 0 is taken to be the song just fetched, as a new
        // user has downloaded nothing else.
        category.findViewById(R.id.tv_song_histroy).performClick();
        DownloadedSongsActivity downloaded = open(category, DownloadedSongsActivity.class);
        Api.row(downloaded.findViewById(R.id.recycler_view), 0).findViewById(R.id.btn_user_sing).performClick();
        return open(downloaded, MusicSelectActivity.class);
    }

    /** The recorder the segment screen opened, once the segment reached it. */
    private RecorderActivity recorder(Activity from) {
        RecorderActivity recorder = open(from, RecorderActivity.class);
        // 600 ms of looper time let the recorder handle the segment it was given before the test
        // reads its state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return recorder;
    }

    /** The recorder on the whole song (整首), switched to song mode by its music button. */
    private RecorderActivity wholeSongRecorder() throws Exception {
        MusicSelectActivity select = select();
        // 整首 picks the whole song instead of tapped lines.
        select.findViewById(R.id.tv_entire_song).performClick();
        RecorderActivity recorder = recorder(select);
        // callOnClick runs the click listener directly; bt_music switches the recorder to
        // RecordType.SONG, as the song-mode test asserts.
        recorder.findViewById(R.id.bt_music).callOnClick();
        return recorder;
    }

    private static void tapLine(MusicSelectActivity select, int line) {
        // The lyric view's first child holds one row per lyric line; row line is clicked and the
        // looper idled so the selection is handled before the next tap.
        SelectableLrcView view = select.findViewById(R.id.lrc_view);
        ((ViewGroup) view.getChildAt(0)).getChildAt(line).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * One sound section of ms, sung while the backing track plays on (its position reaches the
     * lyric view from the recorder's own thread). The device writes the file when it stops.
     */
    private static String songSection(RecorderActivity recorder, long ms) throws Exception {
        // The first bt_action click starts a section; idling ms then moves the backing track
        // forward by that much on the shadow clock.
        recorder.findViewById(R.id.bt_action).callOnClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        LyricAtTimePointHelper lyric = ReflectionHelpers.getField(recorder.mFullScreenLyricView, "mLyricHelper");
        // The track position reaches the lyric view from the recorder's own thread, not the
        // looper, so the test polls until the lyric helper's time equals the player's position.
        Api.until(() -> Long.valueOf(track(recorder).getCurrentPosition()).equals(lyric.getCurrentTime()));
        // The second click stops the section; the file is written afterwards, and the 300 ms idle
        // lets the recorder pick up the finished section with its duration.
        recorder.findViewById(R.id.bt_action).callOnClick();
        String path = sectionFile(recorder, ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return path;
    }

    /** The device writes the open section's file, of ms, where the recorder asked for it. */
    private static String sectionFile(RecorderActivity recorder, long ms) throws Exception {
        // mCurOutputAudioPath is where the audio recorder asked for the open section; one byte
        // makes the file exist, and the registered duration is the length the app reads back for
        // it.
        Object audio = ((RdCombineRecorder) recorder.mCombineRecorder).getMAudioRecorder();
        String path = ReflectionHelpers.getField(audio, "mCurOutputAudioPath");
        Files.write(new File(path).toPath(), new byte[]{1});
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        return path;
    }

    // The backing-track player held inside the combine recorder's audio recorder, read by
    // reflection.
    private static RdAudioPlayerImpl track(RecorderActivity recorder) {
        return ReflectionHelpers.getField(((RdCombineRecorder) recorder.mCombineRecorder).getMAudioRecorder(), "mMediaPlayer");
    }

    @Test
    public void pickedSegmentLoopsAndReachesTheRecorderWithItsLyricCut() throws Exception {
        MusicSelectActivity select = select();
        tapLine(select, 2);
        tapLine(select, 3);
        tapLine(select, 0);
        // The picker previews the picked part on its own player, which must be both playing and
        // looping.
        MediaPlayer player = ReflectionHelpers.getField(select, "mMediaPlayer");
        assertTrue(player.isPlaying() && player.isLooping());
        select.findViewById(R.id.bt_confirm).performClick();
        assertEquals("选择歌曲时间必须大于9秒", ShadowToast.getTextOfLatestToast());
        assertFalse(select.isFinishing());

        select.findViewById(R.id.bt_cancel).performClick();
        tapLine(select, 2);
        tapLine(select, 3);
        select.findViewById(R.id.bt_confirm).performClick();
        RecorderActivity recorder = recorder(select);
        Lyric lyric = ReflectionHelpers.getField(recorder, "mLyric");
        List<String> lines = new ArrayList<>();
        for (Sentence sentence : lyric.getSentences()) {
            lines.add(sentence.getContent());
        }
        // 20 s to 30 s: the lines that touch it stay.
        assertEquals(Arrays.asList("照进窗台", "我轻轻地唱", "新的一天"), lines);
        // The recorder's maximum length becomes the segment's 30 − 20 = 10 s.
        assertEquals(10f, DyUIAPIImpl.setting.maxVideoDuration, 0f);
        // The choose-music button now shows the song's name.
        assertEquals("晨光", ((TextView) recorder.findViewById(R.id.bt_choose_music)).getText().toString());
    }

    @Test
    public void songModeSingsSectionsOverTheBackingTrackAndOpensTheSoundEditor() throws Exception {
        RecorderActivity recorder = wholeSongRecorder();
        // The lyric helper is set outside the looper, so the test waits for it before recording.
        Api.until(() -> ReflectionHelpers.<Object>getField(recorder.mFullScreenLyricView, "mLyricHelper") != null);
        // The music button put the recorder in song mode.
        assertEquals(RecordType.SONG, recorder.mCombineRecorder.getCurRecordType());
        // Robolectric runs its clock ahead for the spinning disc unless frames wait for the clock.
        ShadowChoreographer.setPaused(true);
        TextView time = recorder.findViewById(R.id.tv_time);
        // A second into the prelude the first line is 7 s off: over 6 s, so it can be skipped, to
        // 6 s before it.
        String first = songSection(recorder, 1000);
        assertEquals("1s", time.getText().toString());
        TextView skip = recorder.findViewById(R.id.tv_skip_gap);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals("跳过前奏", skip.getText().toString());
        skip.callOnClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The skip jumps the track to 6 s before the first line: 8000 − 6000 = 2000 ms.
        assertEquals(2000, track(recorder).getCurrentPosition());
        // The lyric's current line and the time shown follow the track: at 9 s, the first line.
        String second = songSection(recorder, 7000);
        assertEquals("9s", time.getText().toString());
        LyricAtTimePointHelper lyric = ReflectionHelpers.getField(recorder.mFullScreenLyricView, "mLyricHelper");
        assertEquals(Arrays.asList(0), lyric.getCurRunningPositions());
        // AudioModel keeps one AudioRecordInfo per sung section, each with its file and the track
        // time it began at; the list is live, so later asserts on sections see deletions.
        List<AudioRecordInfo> sections = AudioModel.INSTANCE.getMAudioRecordInfo();
        assertEquals(2, sections.size());
        assertEquals(2000, sections.get(1).getMBgMusicStartTime());
        assertNotEquals(first, second);
        SectionProgressBar bar = recorder.findViewById(R.id.progressBar);
        assertTrue(bar.isRecorded());
        // After a section the progress bar is marked recorded and the delete-section button
        // appears.
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.bt_section_del).getVisibility());

        // A deleted section is sung again: the track goes back to where it began.
        recorder.findViewById(R.id.bt_section_del).callOnClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2000, track(recorder).getCurrentPosition());
        assertEquals(first, sections.get(0).getMPath());
        assertEquals(1, sections.size());
        // With only the 1 s first section left, finish refuses with 录制时间过短 (recording too short).
        recorder.findViewById(R.id.btn_finish).callOnClick();
        assertEquals("录制时间过短", ShadowToast.getTextOfLatestToast());

        // 9000 ms sung from 2000 ms take the track to 11000 ms; tv_time follows the track
        // position, not the summed section lengths (1 + 9 = 10 s).
        songSection(recorder, 9000);
        assertEquals("11s", time.getText().toString());
        recorder.findViewById(R.id.btn_finish).callOnClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent editor = Api.started(recorder, RdMusicEditorActivity2.class);
        // The sound editor gets the song id "s01" and an end time of 36000 ms, the song's full
        // length.
        assertEquals("s01", editor.getStringExtra(RdMusicEditorActivity2.Companion.getParam_song_id()));
        assertEquals(36000, editor.getLongExtra(RdMusicEditorActivity2.Companion.getParam_end_time(), 0));
    }

    @Test
    public void aSectionBegunRightAfterAnotherLeavesTheFirstItsOwnFileAndStart() throws Exception {
        RecorderActivity recorder = wholeSongRecorder();
        // One second is sung and the section stopped; its file is written before the next start.
        recorder.findViewById(R.id.bt_action).callOnClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        recorder.findViewById(R.id.bt_action).callOnClick();
        String first = sectionFile(recorder, 1000);
        // The next section starts before the looper has run the stop's follow-up work, which then
        // runs during the 300 ms idle; the first section must still keep its own path and its 0 ms
        // start.
        recorder.findViewById(R.id.bt_action).callOnClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AudioRecordInfo section = AudioModel.INSTANCE.getMAudioRecordInfo().get(0);
        assertEquals(first, section.getMPath());
        assertEquals(0, section.getMBgMusicStartTime());
    }

    @Test
    public void songSungToTheEndOfThePartOpensTheSoundEditorWithTheSection() throws Exception {
        MusicSelectActivity select = select();
        tapLine(select, 2);
        tapLine(select, 3);
        select.findViewById(R.id.bt_confirm).performClick();
        RecorderActivity recorder = recorder(select);
        recorder.findViewById(R.id.bt_music).callOnClick();
        Api.until(() -> ReflectionHelpers.<Object>getField(recorder.mFullScreenLyricView, "mLyricHelper") != null);
        ShadowChoreographer.setPaused(true);
        recorder.findViewById(R.id.bt_action).callOnClick();
        // The file is written at once, because the recorder ends this section by itself when the
        // track reaches the segment's end, without a second click.
        String path = sectionFile(recorder, 10000);
        // 20 s to 30 s, sung through: the track's end ends the section, then the editor opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The stop happens off the looper, so the test polls mStart until it turns false, then
        // idles for the editor to be started.
        Api.until(() -> !ReflectionHelpers.<Boolean>getField(recorder, "mStart"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The editor's virtual audio lists the sung section first and the backing track second.
        RdMusicEditorActivity2 editor = setup(RdMusicEditorActivity2.class, Api.started(recorder, RdMusicEditorActivity2.class));
        List<String> mix = new ArrayList<>();
        for (Music music : ReflectionHelpers.<List<Music>>getField(editor.getMVirtualAudio(), "musics")) {
            mix.add(music.getMusicPath());
        }
        assertEquals(Arrays.asList(path, AudioModel.INSTANCE.getMBgMusicPath()), mix);
    }

    @Test
    public void videoModeCountsDownRecordsClipsAndTheLicenceStopsTheJoin() throws Exception {
        MainActivity main = setup(MainActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((TabHost) ((ViewGroup) main.findViewById(R.id.main_pager)).getChildAt(0)).getTabWidget().getChildTabViewAt(2).performClick();
        RecorderActivity recorder = open(main, RecorderActivity.class);
        // No song is chosen: the music button then the video button put the recorder in
        // RecordType.MTV.
        recorder.findViewById(R.id.bt_music).callOnClick();
        recorder.findViewById(R.id.bt_video).callOnClick();
        assertEquals(RecordType.MTV, recorder.mCombineRecorder.getCurRecordType());
        // Start shows the countdown image and disables the action button until recording begins,
        // signalled by getMStart.
        recorder.findViewById(R.id.bt_action).callOnClick();
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.iv_count_down).getVisibility());
        assertFalse(recorder.findViewById(R.id.bt_action).isEnabled());
        Api.until(recorder::getMStart);
        Object video = ((RdCombineRecorder) recorder.mCombineRecorder).getMVideoRecorder();
        // mSectionPath is where the video recorder writes the current clip; with a 10000 ms
        // duration registered, stopping adds one clip and a short-video length of 10 s.
        String clip = ReflectionHelpers.getField(video, "mSectionPath");
        Files.write(new File(clip).toPath(), new byte[]{1});
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        recorder.findViewById(R.id.bt_action).callOnClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, DyUIAPIImpl.getInstance().getClipVideos().size());
        assertEquals(10f, DyUIAPIImpl.getInstance().getShortVideoDuration(), 0.01f);

        // Joining the clips needs the RuiDong licence, which is refused: the editor is not opened.
        recorder.findViewById(R.id.btn_finish).callOnClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The join runs off the main thread, so the test gives it half a second of real time and
        // then runs whatever it posted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Drains every intent the recorder started; none may be for the video editor.
        for (Intent next; (next = shadowOf(recorder).getNextStartedActivity()) != null; ) {
            assertNotEquals(RdVideoEditActivity.class.getName(), next.getComponent().getClassName());
        }
        assertFalse(recorder.isFinishing());
        // Behind the licence: a joined video opens the video editor in the recorder's place.
        ReflectionHelpers.<ZmSaveListenerInterface>getField(video, "mSaveListener").onSaveVideoSuccess(clip);
        Api.started(recorder, RdVideoEditActivity.class);
        assertTrue(recorder.isFinishing());
    }

    @Test
    public void soundPanelSavesAndAppliesItsSettingsAndFiltersAreListed() throws Exception {
        RecorderActivity recorder = setup(RecorderActivity.class, null);
        recorder.findViewById(R.id.bt_sound_pannel).callOnClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        // Two tone-plus clicks store pitch 2; the 600 ms idle lets the change reach the engine's
        // short-video info, converted by convertPitchFromPanel.
        panel.findViewById(R.id.btn_tone_plus).performClick();
        panel.findViewById(R.id.btn_tone_plus).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(2, PrefConst.Sound.MusicPitch.read());
        assertEquals(RdUtils.convertPitchFromPanel(2), DyUIAPIImpl.getInstance().getShortVideoInfo().getMusicPitch(), 0f);
        SeekBar mic = panel.findViewById(R.id.seekBarVolume);
        mic.setProgress(80);
        // A drag ends in onStopTrackingTouch, which setProgress does not call, so the test calls
        // it; the stored 80 reaches the engine multiplied by mic_multiply.
        shadowOf(mic).getOnSeekBarChangeListener().onStopTrackingTouch(mic);
        assertEquals(80, PrefConst.Sound.MicVolume.read());
        assertEquals(80 * PrefConst.INSTANCE.getMic_multiply(), DyUIAPIImpl.getInstance().getShortVideoInfo().getMicVolume());
        panel.findViewById(R.id.btnEffectAudioHall).performClick();
        // The hall effect button stores mic effect 8.
        assertEquals(8, PrefConst.Sound.MicEffect.read());

        // The panel's -5..5 on the engine's 0..1, held at the ends.
        assertEquals(0f, RdUtils.convertPitchFromPanel(-5), 0f);
        assertEquals(0.5f, RdUtils.convertPitchFromPanel(0), 0f);
        // 7 lies past the panel's top of 5 and is held at 1.
        assertEquals(1f, RdUtils.convertPitchFromPanel(7), 0f);

        recorder.findViewById(R.id.bt_filters).callOnClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // The filter dialog shows one row per built-in filter; tapping row 1's icon makes that
        // filter's dir the adapter's selection.
        assertEquals(new ZMBuildInFilterHelper(null, null).getBuildInFilters().size(), list.getAdapter().getItemCount());
        Api.row(list, 1).findViewById(R.id.iv_filter_icon).performClick();
        assertEquals(new ZMBuildInFilterHelper(null, null).getBuildInFilters().get(1).getDir(),
                ReflectionHelpers.getField(list.getAdapter(), "mSelectedFilter"));
    }

    @Test
    public void soundTestEchoesTheMicrophone() throws Exception {
        MySoundTestActivity test = setup(MySoundTestActivity.class, null);
        ToggleButton go = test.findViewById(R.id.toggleButton);
        // Checking the toggle starts the recorder and unchecking stops it; isRunning is polled
        // since the change is not seen at once.
        go.setChecked(true);
        FlyAudioRecorder recorder = ReflectionHelpers.getField(test, "recorder");
        Api.until(recorder::isRunning);
        go.setChecked(false);
        Api.until(() -> !recorder.isRunning());

        // An echo hands a sound back after its delay (small echo: 80 ms), none leaves it as it is.
        AudioEffect effect = new AudioEffect();
        // 0.1 s at 44100 samples/s with 2 bytes each: 4410 × 2 = 8820 bytes, silent except the
        // first.
        byte[] in = new byte[44100 / 10 * 2];
        in[0] = 0x10;
        byte[] out = new byte[in.length];
        effect.beginStep();
        effect.setEffect(1, 10, false);
        effect.step(in, in.length, out, out.length);
        // The small echo puts the first sample 80 ms later, at byte 44100 × 80 / 1000 × 2 = 7056.
        assertEquals(0x10, out[44100 * 80 / 1000 * 2]);
        effect.setEffect(0, 10, false);
        effect.step(in, in.length, out, out.length);
        // With effect 0 the same input comes back unchanged, byte for byte.
        assertArrayEquals(in, out);
        effect.endStep();
    }
}
