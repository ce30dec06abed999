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
import cn.cyvinex.sing.ZMApplication;
import cn.cyvinex.sing.activity.MainActivity;
import cn.cyvinex.sing.testutil.Api;
import cn.cyvinex.sing.testutil.RealTabHost;
import cn.cyvinex.sing.ui.editor.RdMusicEditorActivity2;
import cn.cyvinex.sing.ui.editor.RdVideoEditActivity;
import cn.cyvinex.sing.utils.AudioEffect;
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

import com.fenteria.lyric.FullScreenLyricView;
import com.fenteria.lyric.Lyric;
import com.fenteria.lyric.Sentence;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lrcview.SelectableLrcView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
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
    private static final String LYRIC = "[00:08.00]一\n[00:12.00]二\n[00:20.00]三\n[00:26.00]四\n[00:32.00]五\n[00:36.00]六\n";
    private String song;

    @Before
    public void downloadedSong() throws Exception {
        Api.login(String.format("1386000%04d", System.nanoTime() % 10000), "歌手");
        File folder = ZMApplication.getInstance().RECORD_FOLDER;
        folder.mkdirs();
        song = new File(folder, "s01.mp3").getPath();
        Files.write(new File(song).toPath(), new byte[]{1});
        Files.write(new File(folder, "s01.lrc").toPath(), LYRIC.getBytes("UTF-8"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(40000, 0));
        ShadowMediaMetadataRetriever.addMetadata(song, MediaMetadataRetriever.METADATA_KEY_DURATION, "40000");
    }

    /** The song's segment screen, as a downloaded song's sing button opens it. */
    private MusicSelectActivity select() {
        Activity songs = Robolectric.buildActivity(Activity.class).setup().get();
        MusicSelectActivity.create(songs, "晨光", "s01", song, song.replace(".mp3", ".lrc"));
        Intent intent = shadowOf(songs).getNextStartedActivity();
        MusicSelectActivity select = Robolectric.buildActivity(MusicSelectActivity.class, intent).setup().get();
        select.setHasFinishAnimation(true);
        return select;
    }

    /** The recorder the segment screen opened, once the segment reached it. */
    private RecorderActivity recorder(Activity from) {
        RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class, Api.started(from, RecorderActivity.class)).setup().get();
        recorder.setHasFinishAnimation(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return recorder;
    }

    private static void tapLine(MusicSelectActivity select, int line) {
        SelectableLrcView view = select.findViewById(R.id.lrc_view);
        ((ViewGroup) view.getChildAt(0)).getChildAt(line).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One sound section of ms: the device writes its file when the recorder stops. */
    private static String songSection(RecorderActivity recorder, long ms) throws Exception {
        recorder.findViewById(R.id.bt_action).callOnClick();
        recorder.findViewById(R.id.bt_action).callOnClick();
        Object audio = ((RdCombineRecorder) recorder.mCombineRecorder).getMAudioRecorder();
        String path = ReflectionHelpers.getField(audio, "mCurOutputAudioPath");
        Files.write(new File(path).toPath(), new byte[]{1});
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return path;
    }

    @Test
    public void pickedSegmentLoopsAndReachesTheRecorderWithItsLyricCut() throws Exception {
        MusicSelectActivity select = select();
        tapLine(select, 0);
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
        // 20 s to 32 s: the lines that touch it stay.
        assertEquals(Arrays.asList("二", "三", "四", "五"), lines);
        assertEquals(12f, DyUIAPIImpl.setting.maxVideoDuration, 0f);
        assertEquals("晨光", ((TextView) recorder.findViewById(R.id.bt_choose_music)).getText().toString());
    }

    @Test
    public void songModeSingsSectionsOverTheBackingTrackAndOpensTheSoundEditor() throws Exception {
        MusicSelectActivity select = select();
        select.findViewById(R.id.tv_entire_song).performClick();
        RecorderActivity recorder = recorder(select);
        recorder.findViewById(R.id.bt_music).callOnClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RecordType.SONG, recorder.mCombineRecorder.getCurRecordType());
        String first = songSection(recorder, 6000);
        // The lyric view tells when the next line is far: over 6 s away it can be skipped, to 6 s
        // before it.
        FullScreenLyricView.OnLyricInGapListener gap = ReflectionHelpers.getField(recorder.mFullScreenLyricView, "mOnLyricGapListener");
        TextView skip = recorder.findViewById(R.id.tv_skip_gap);
        gap.inGap(true, 1, 5000, 17000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, skip.getVisibility());
        gap.inGap(true, 0, 8000, 8000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals("跳过前奏", skip.getText().toString());
        skip.callOnClick();
        shadowOf(Looper.getMainLooper()).idle();
        RdAudioPlayerImpl track = ReflectionHelpers.getField(((RdCombineRecorder) recorder.mCombineRecorder).getMAudioRecorder(), "mMediaPlayer");
        assertEquals(2000, track.getCurrentPosition());
        String second = songSection(recorder, 6000);
        List<AudioRecordInfo> sections = AudioModel.INSTANCE.getMAudioRecordInfo();
        assertEquals(2, sections.size());
        assertEquals(2000, sections.get(1).getMBgMusicStartTime());
        assertNotEquals(first, second);
        SectionProgressBar bar = recorder.findViewById(R.id.progressBar);
        assertTrue(bar.isRecorded());
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.bt_section_del).getVisibility());

        recorder.findViewById(R.id.bt_section_del).callOnClick();
        assertEquals(first, sections.get(0).getMPath());
        assertEquals(1, sections.size());
        recorder.findViewById(R.id.btn_finish).callOnClick();
        assertEquals("录制时间过短", ShadowToast.getTextOfLatestToast());

        songSection(recorder, 6000);
        recorder.findViewById(R.id.btn_finish).callOnClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent editor = Api.started(recorder, RdMusicEditorActivity2.class);
        assertEquals("s01", editor.getStringExtra(RdMusicEditorActivity2.Companion.getParam_song_id()));
        assertEquals(40000, editor.getLongExtra(RdMusicEditorActivity2.Companion.getParam_end_time(), 0));
    }

    @Test
    public void videoModeCountsDownRecordsClipsAndTheLicenceStopsTheJoin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((TabHost) ((ViewGroup) main.findViewById(R.id.main_pager)).getChildAt(0)).getTabWidget().getChildTabViewAt(2).performClick();
        RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class, Api.started(main, RecorderActivity.class)).setup().get();
        recorder.setHasFinishAnimation(true);
        recorder.findViewById(R.id.bt_music).callOnClick();
        recorder.findViewById(R.id.bt_video).callOnClick();
        assertEquals(RecordType.MTV, recorder.mCombineRecorder.getCurRecordType());
        recorder.findViewById(R.id.bt_action).callOnClick();
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.iv_count_down).getVisibility());
        assertFalse(recorder.findViewById(R.id.bt_action).isEnabled());
        Api.until(recorder::getMStart);
        Object video = ((RdCombineRecorder) recorder.mCombineRecorder).getMVideoRecorder();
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
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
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
        RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class).setup().get();
        recorder.findViewById(R.id.bt_sound_pannel).callOnClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        panel.findViewById(R.id.btn_tone_plus).performClick();
        panel.findViewById(R.id.btn_tone_plus).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(2, PrefConst.Sound.MusicPitch.read());
        assertEquals(RdUtils.convertPitchFromPanel(2), DyUIAPIImpl.getInstance().getShortVideoInfo().getMusicPitch(), 0f);
        SeekBar mic = panel.findViewById(R.id.seekBarVolume);
        mic.setProgress(80);
        shadowOf(mic).getOnSeekBarChangeListener().onStopTrackingTouch(mic);
        assertEquals(80, PrefConst.Sound.MicVolume.read());
        assertEquals(80 * PrefConst.INSTANCE.getMic_multiply(), DyUIAPIImpl.getInstance().getShortVideoInfo().getMicVolume());
        panel.findViewById(R.id.btnEffectAudioHall).performClick();
        assertEquals(8, PrefConst.Sound.MicEffect.read());

        // The panel's -5..5 on the engine's 0..1, held at the ends.
        assertEquals(0f, RdUtils.convertPitchFromPanel(-5), 0f);
        assertEquals(0.5f, RdUtils.convertPitchFromPanel(0), 0f);
        assertEquals(1f, RdUtils.convertPitchFromPanel(7), 0f);

        recorder.findViewById(R.id.bt_filters).callOnClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        assertEquals(new ZMBuildInFilterHelper(null, null).getBuildInFilters().size(), list.getAdapter().getItemCount());
        Api.row(list, 1).findViewById(R.id.iv_filter_icon).performClick();
        assertEquals(new ZMBuildInFilterHelper(null, null).getBuildInFilters().get(1).getDir(),
                ReflectionHelpers.getField(list.getAdapter(), "mSelectedFilter"));
    }

    @Test
    public void soundTestEchoesTheMicrophone() throws Exception {
        MySoundTestActivity test = Robolectric.buildActivity(MySoundTestActivity.class).setup().get();
        ToggleButton go = test.findViewById(R.id.toggleButton);
        go.setChecked(true);
        FlyAudioRecorder recorder = ReflectionHelpers.getField(test, "recorder");
        Api.until(recorder::isRunning);
        go.setChecked(false);
        Api.until(() -> !recorder.isRunning());

        // An echo hands a sound back after its delay (small echo: 80 ms), none leaves it as it is.
        AudioEffect effect = new AudioEffect();
        byte[] in = new byte[44100 / 10 * 2];
        in[0] = 0x10;
        byte[] out = new byte[in.length];
        effect.beginStep();
        effect.setEffect(1, 10, false);
        effect.step(in, in.length, out, out.length);
        assertEquals(0x10, out[44100 * 80 / 1000 * 2]);
        effect.setEffect(0, 10, false);
        effect.step(in, in.length, out, out.length);
        assertArrayEquals(in, out);
        effect.endStep();
    }
}
