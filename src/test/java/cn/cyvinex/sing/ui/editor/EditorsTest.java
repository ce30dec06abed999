/*
 * Drives the app's audio and video editor screens under Robolectric. Each test signs a player in
 * on the backend replacement, fills the editors' shared singletons (AudioModel, DyUIAPIImpl) with
 * fixture media, builds the activity from an intent and clicks through toward publishing. Results
 * are read from the activities the editors start, from the local record database and from the
 * editors' own state. The main-looper clock only moves when the test calls idle() or Api.until, so
 * the editors' posted and delayed work runs only at those points.
 */
package cn.cyvinex.sing.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.ZMApplication;
import cn.cyvinex.sing.dbhelper.LocalRecordDbHelper;
import cn.cyvinex.sing.model.SongsAudioEntity;
import cn.cyvinex.sing.testutil.Api;
import cn.cyvinex.sing.testutil.EditFixtures;
import cn.cyvinex.sing.ui.publish.PublishActivity;
import cn.cyvinex.sing.video_util_impl.rui_dong.AudioModel;
import cn.cyvinex.sing.video_util_impl.rui_dong.AudioRecordInfo;
import cn.cyvinex.sing.video_util_impl.rui_dong.DyUIAPIImpl;
import cn.cyvinex.sing.video_util_impl.rui_dong.models.ClipVideoInfo;
import cn.cyvinex.sing.video_util_impl.rui_dong.models.MusicInfo;
import cn.cyvinex.sing.video_util_interface.model.RecordType;
import cn.cyvinex.sing.widget.BaseDialog;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditorsTest {

    /**
     * Writes a fixture into the app's workspace folder that Robolectric's players and metadata
     * retriever take as 90000 ms long, whatever its real length; the absolute path returned is
     * what the editors are handed.
     */
    private static String media(String name, boolean video) throws Exception {
        return EditFixtures.media(new File(ZMApplication.getInstance().RD_WORKSPACE, name), 90000, video).getAbsolutePath();
    }

    /**
     * Runs every main-looper task that falls due within the next second of the paused clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /**
     * The audio editor lays each section where it was sung over the backing track; publishing asks
     * for a name, the licence refuses the export, and the record is saved and publishing opens.
     * Its older twin on the Qiniu editor publishes the recording as it is.
     */
    @Test
    public void audioEditorsPublish() throws Exception {
        Api.login("13870000011", "音频");
        // AudioModel is a process-wide singleton, so it is cleared before this test adds its
        // backing track and section.
        AudioModel.INSTANCE.reset();
        AudioModel.INSTANCE.setMBgMusicPath(media("bg.wav", false));
        AudioRecordInfo section = new AudioRecordInfo();
        section.setMPath(media("voice.wav", false));
        // The section was sung 31 s into the backing track, while the editor below is opened on
        // the span 30000–60000 ms.
        section.setMBgMusicStartTime(31000);
        AudioModel.INSTANCE.getMAudioRecordInfo().add(section);
        Intent intent = new Intent(ZMApplication.getInstance(), RdMusicEditorActivity2.class)
                .putExtra(RdMusicEditorActivity2.Companion.getParam_reocord_path(), "")
                .putExtra(RdMusicEditorActivity2.Companion.getParam_song_id(), "s1")
                .putExtra(RdMusicEditorActivity2.Companion.getParam_start_time(), 30000L)
                .putExtra(RdMusicEditorActivity2.Companion.getParam_end_time(), 60000L);
        RdMusicEditorActivity2 editor = Robolectric.buildActivity(RdMusicEditorActivity2.class, intent).setup().get();
        idle();
        // Section times come out relative to the opened span: 31000 − 30000 = 1000 for the start,
        // and the end adds the 90000 ms the fixture claims for voice.wav, giving 91000.
        assertEquals(1000, section.getMStartTime());
        assertEquals(91000, section.getMEndTime());

        editor.findViewById(R.id.tv_publish).performClick();
        // Publishing first shows a name dialog; every EditText in its content area gets the name,
        // so the test doesn't depend on which child holds the field.
        BaseDialog ask = (BaseDialog) ShadowDialog.getLatestDialog();
        ViewGroup content = ask.findViewById(R.id.layout_content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof EditText) {
                ((EditText) content.getChildAt(i)).setText("我的歌");
            }
        }
        ask.findViewById(R.id.txt_standard_dialog_confirm).performClick();
        // Lets the work the confirm click posted run before the started activities are read.
        idle();
        // Api.started skips any other activities started on the way and returns the
        // PublishActivity start.
        Intent publish = Api.started(editor, PublishActivity.class);
        assertEquals("我的歌", publish.getStringExtra(PublishActivity.Companion.getParam_song_name()));
        LocalRecordDbHelper db = new LocalRecordDbHelper();
        // The saved record is looked up by the song id passed in the intent.
        SongsAudioEntity saved = db.queryOne("s1");
        db.close();
        // Concatenating name and media type checks both fields in one assert.
        assertEquals("我的歌" + RecordType.SONG.getCode(), saved.songName + saved.mediaType);
        assertEquals(publish.getStringExtra(PublishActivity.Companion.getParam_song_path()), saved.filePath);
        assertTrue(editor.isFinishing());

        String record = media("record.wav", false);
        // The twin is left paused until the end, then stopped and destroyed, so nothing it started
        // outlives this test.
        ActivityController<MusicEditorActivity> twin = Robolectric.buildActivity(MusicEditorActivity.class,
                new Intent(ZMApplication.getInstance(), MusicEditorActivity.class).putExtra(MusicEditorActivity.Companion.getParam_reocord_path(), record)
                        .putExtra(MusicEditorActivity.Companion.getParam_song_name(), "老歌"))
                .create().start().resume().pause(); // its player reports from a pool thread while it plays
        twin.get().setHasFinishAnimation(true);
        twin.get().findViewById(R.id.tv_publish).performClick();
        // This editor publishes without a dialog: the recording path it was given reaches
        // PublishActivity unchanged.
        assertEquals(record, Api.started(twin.get(), PublishActivity.class)
                .getStringExtra(PublishActivity.Companion.getParam_song_path()));
        twin.stop().destroy();
    }

    /**
     * The video editor plays the joined video with the sung clips and their sound; the licence
     * refuses its export, which saves nothing. The Qiniu video editor's effect panel lists filters
     * and the MVs of mvs.json, and publishing saves the edited file and opens publishing.
     */
    @Test
    public void videoEditors() throws Exception {
        Api.login("13870000013", "视频");
        // DyUIAPIImpl is a singleton holding the music, sung clips and editing video that the
        // video editor reads when it is created.
        DyUIAPIImpl.getInstance().setMusic(new MusicInfo(media("song.wav", false), null, "歌", null, null));
        DyUIAPIImpl.getInstance().getShortVideoInfo().getClipVideos().add(
                new ClipVideoInfo(media("clip.mp4", true), media("clip.wav", false), 1f, false));
        DyUIAPIImpl.getInstance().getShortVideoInfo().setEditingVideoPath(media("editing.mp4", true));
        Intent intent = new Intent(ZMApplication.getInstance(), RdVideoEditActivity.class)
                .putExtra(VideoEditorActivity.Companion.getParam_song_id(), "s2")
                .putExtra(VideoEditorActivity.Companion.getParam_song_name(), "视频歌")
                .putExtra(RdVideoEditActivity.Companion.getParam_startTime(), 0L)
                .putExtra(RdVideoEditActivity.Companion.getParam_endTime(), 90000L);
        RdVideoEditActivity editor = Robolectric.buildActivity(RdVideoEditActivity.class, intent).setup().get();
        idle();
        // One audio entry, matching the single sung clip added above.
        assertEquals(1, editor.getMVideoEditManager().getMAudioList().size());
        editor.findViewById(R.id.tv_save).performClick();
        idle();
        // Drains every recorded start; none may be in the publish package, since a refused export
        // must not lead to publishing.
        for (Intent next; (next = shadowOf(editor).getNextStartedActivity()) != null; ) {
            assertFalse(next.getComponent().getClassName().startsWith(PublishActivity.class.getPackage().getName()));
        }
        // The local record table also stays empty and the editor stays open.
        assertTrue(new LocalRecordDbHelper().queryAll().isEmpty());
        assertFalse(editor.isFinishing());

        intent = new Intent(ZMApplication.getInstance(), VideoEditorActivity.class)
                .putExtra(VideoEditorActivity.Companion.getParam_video_path(), media("source.mp4", true))
                .putExtra(VideoEditorActivity.Companion.getParam_song_id(), "s3")
                .putExtra(VideoEditorActivity.Companion.getParam_song_name(), "MV歌")
                .putExtra(VideoEditorActivity.Companion.getParam_record_type(), RecordType.MTV.getCode());
        VideoEditorActivity mv = Robolectric.buildActivity(VideoEditorActivity.class, intent).setup().get();
        idle();
        mv.findViewById(R.id.tv_effect).performClick();
        BottomSheetDialog panel = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        // Two pages in the effect panel; entry 1 of the panel's view list is the MV page.
        assertEquals(2, ((ViewPager) panel.findViewById(R.id.vp)).getAdapter().getCount());
        MVEffectView mvs = (MVEffectView) ((EffectBottomView) panel).getMList().get(1);
        assertEquals(3, mvs.getMRecycleView().getAdapter().getItemCount());
        panel.dismiss();
        mv.findViewById(R.id.tv_publish).performClick();
        // The start only follows once the edited file is written, which one idle doesn't cover;
        // until keeps idling the main looper, for at most 10 s, until some start is recorded.
        Api.until(() -> shadowOf(mv).peekNextStartedActivity() != null);
        Intent publish = Api.started(mv, PublishActivity.class);
        // The path handed to publishing names a file that was really written.
        assertTrue(new File(publish.getStringExtra(PublishActivity.Companion.getParam_song_path())).exists());
        assertEquals(RecordType.MTV.getCode(), publish.getIntExtra(PublishActivity.Companion.getParam_record_type(), -1));
        mv.finish();
    }
}
