/*
 * Exercises publishing a work: a fixture media file is opened in PublishActivity, which sends it
 * through the backend replacement. Results are checked on the server's trend list, on the main
 * screen's attention tab, on the UploadCompositionEvent the activity posts, and in
 * UploadFileManager's callbacks. The EventBus default instance is shared state: each test starts
 * with a new one, and this test object registers itself only while it captures posted events into
 * posted.
 */
package cn.cyvinex.sing.ui.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.ZMApplication;
import cn.cyvinex.sing.activity.MainActivity;
import cn.cyvinex.sing.event.UploadCompositionEvent;
import cn.cyvinex.sing.event.UploadCompositionEvent2;
import cn.cyvinex.sing.fragment.main.FriendDynamicFragment;
import cn.cyvinex.sing.manager.UploadFileManager;
import cn.cyvinex.sing.model.Trend;
import cn.cyvinex.sing.model.UserInfo;
import cn.cyvinex.sing.model.file.Token;
import cn.cyvinex.sing.model.file.TokenModel;
import cn.cyvinex.sing.testutil.Api;
import cn.cyvinex.sing.testutil.EditFixtures;
import cn.cyvinex.sing.utils.FrameUtils;
import cn.cyvinex.sing.video_util_interface.model.RecordType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {

    /** Main screens of earlier tests stay subscribed to the bus and would publish the work again: a fresh bus, as in a fresh process. */
    @Before
    public void freshBus() throws Exception {
        // Nulling the static default instance makes the next EventBus.getDefault() build a new
        // bus, so subscribers left by earlier tests, such as a MainActivity, no longer receive
        // this test's events.
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * Filled only while this test object is registered on the bus, which only mvCoverIsChosen
     * does.
     */
    private final List<UploadCompositionEvent> posted = new ArrayList<>();

    @Subscribe
    public void onUpload(UploadCompositionEvent event) {
        // A plain @Subscribe is delivered on the posting thread, so the event is here as soon as
        // the post returns.
        posted.add(event);
    }

    private static PublishActivity publish(String file, String name, RecordType type) throws Exception {
        // Declared 500 ms long; for an MV the fixture also carries video metadata (544 by 960), so
        // frame and cover code treat it as a video.
        File work = EditFixtures.media(new File(ZMApplication.getInstance().RD_WORKSPACE, file), 500, type == RecordType.MTV);
        Intent intent = new Intent(ZMApplication.getInstance(), PublishActivity.class)
                .putExtra(PublishActivity.Companion.getParam_song_id(), "1")
                .putExtra(PublishActivity.Companion.getParam_song_name(), name)
                .putExtra(PublishActivity.Companion.getParam_song_path(), work.getAbsolutePath())
                .putExtra(PublishActivity.Companion.getParam_record_type(), type.getCode());
        PublishActivity activity = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        return activity;
    }

    /**
     * A song goes up with its cover and its picture as first frame, the attention tab shows it
     * while it uploads, the work is made on the server and the tab then lists it.
     */
    @Test
    public void songIsPublishedAndListed() throws Exception {
        UserInfo user = Api.login("13870000021", "发布者");
        // The main screen is built first so its attention tab is already alive and subscribed when
        // the upload starts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PublishActivity publish = publish("song.m4a", "发布的歌", RecordType.SONG);
        ((TextView) publish.findViewById(R.id.et_content)).setText("第一次发布");
        shadowOf(Looper.getMainLooper()).idle();
        // "第一次发布" is five characters, so the counter reads 5 of the 140 allowed.
        assertEquals("5/140", ((TextView) publish.findViewById(R.id.tv_text_count)).getText().toString());
        assertTrue(((TextView) publish.findViewById(R.id.tv_location)).getText().toString().contains("北京市"));
        publish.findViewById(R.id.tv_publish).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS); // the tab host's two steps

        // A one-slot array, since the polling lambda can't assign a local variable.
        JSONObject[] works = new JSONObject[1];
        // Each round runs 100 ms of main-looper work for the upload chain, then asks the server
        // for this player's trend history; exactly one entry means the work was made once, not
        // twice.
        Api.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            JSONArray items = (JSONArray) Api.call("userHandler/getPlayerTrendsHistoryListV01", user.sessionKey, "playerId", user.uid);
            works[0] = items.optJSONObject(0);
            return items.length() == 1;
        });
        assertEquals("第一次发布", works[0].getString("trendsDesc"));
        assertTrue(works[0].getString("trendsImg").contains("/media/cover/"));
        View tab = friendTab(main).getView();
        // The tab can first show a row flagged isUploding while the upload runs; the loop waits
        // until its single row is the finished work.
        Api.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            List<?> shown = Api.items(tab.findViewById(R.id.load_more));
            return shown.size() == 1 && !((Trend) shown.get(0)).isUploding;
        });
        assertEquals("发布的歌", ((Trend) Api.items(tab.findViewById(R.id.load_more)).get(0)).trendsTitle);
        assertEquals(View.GONE, tab.findViewById(R.id.upload_head).getVisibility());
        // Sticky events stay on the bus and reach each later subscriber as it registers, so this
        // one is cleared once its flow is checked.
        EventBus.getDefault().removeStickyEvent(UploadCompositionEvent2.class);
    }

    /** An MV gets its cover from its frames or the chosen frame, and its first frame is sent along. */
    @Test
    public void mvCoverIsChosen() throws Exception {
        Api.login("13870000022", "MV");
        // Registers this test to capture the UploadCompositionEvent that the publish click posts.
        EventBus.getDefault().register(this);
        PublishActivity publish = publish("mv.mp4", "MV", RecordType.MTV);
        publish.findViewById(R.id.iv_head).performClick();
        // Robolectric only records the start of the cover screen, so the screen is built from that
        // recorded intent.
        SelectCoverActivity select = Robolectric.buildActivity(SelectCoverActivity.class,
                Api.started(publish, SelectCoverActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        select.findViewById(R.id.txtConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(select.isFinishing());
        // Once a cover is chosen the set-cover hint is hidden.
        assertEquals(View.GONE, publish.findViewById(R.id.tv_set_cover).getVisibility());

        String work = publish.getIntent().getStringExtra(PublishActivity.Companion.getParam_song_path());
        // The expected first frame: frame 1 in the work's frame cache folder, with the first-frame
        // suffix.
        File firstFrame = FrameUtils.getCommonFramePath(1, FrameUtils.getFrameCacheFolder(work).getPath(),
                FrameUtils.getFirst_frame_suffix());
        // Turns sharing off, which shows up below as isShare "0".
        publish.findViewById(R.id.switch_privacy).performClick();
        // The first frame path is set by a callback that comes after the frame file is written, so
        // the test reads the private field by reflection and waits for it.
        java.lang.reflect.Field kept = PublishActivity.class.getDeclaredField("mFirstFramePath");
        kept.setAccessible(true);
        Api.until(() -> firstFrame.getPath().equals(kept.get(publish))); // the frame's callback follows its file
        publish.findViewById(R.id.tv_publish).performClick();
        EventBus.getDefault().unregister(this);
        // The event was posted during performClick, so it is already in posted.
        UploadCompositionEvent event = posted.get(0);
        assertEquals(firstFrame.getPath(), event.firstFramePath);
        // The expected string concatenates to "01544": sharing off, media type 1, and the 544 px
        // width from the fixture's video metadata.
        assertEquals("0" + 1 + 544, event.isShare + event.mediaType + event.videoWidth);
        // The message argument prints the cover path if it isn't under FRAME_CACHE/mv or wasn't
        // written.
        assertTrue(event.coverPath, event.coverPath.startsWith(new File(ZMApplication.getInstance().FRAME_CACHE, "mv").getPath())
                && new File(event.coverPath).exists());
    }

    /** Upload bookkeeping: each queued token whose file exists completes once; a missing file is skipped. */
    @Test
    public void uploadsCompleteOncePerExistingFile() throws Exception {
        UserInfo user = Api.login("13870000023", "上传");
        // Asking with an image extension, the server hands out three tokens, as asserted next.
        TokenModel tokens = new TokenModel((JSONObject) Api.call("tokenHandler/getUploadToken", user.sessionKey,
                "mediaType", "0", "imageExt", "png"));
        assertEquals(3, tokens.token_list.size());
        // The first two tokens get fixture files that exist on disk.
        tokens.token_list.get(0).file = EditFixtures.media(new File(ZMApplication.getInstance().RD_WORKSPACE, "up.m4a"), 500, false);
        tokens.token_list.get(1).file = EditFixtures.media(new File(ZMApplication.getInstance().RD_WORKSPACE, "up.png"), 500, false);
        // An empty path names no existing file, so this token must be skipped.
        tokens.token_list.get(2).file = new File("");
        List<String> done = new ArrayList<>();
        UploadFileManager manager = new UploadFileManager();
        for (Token token : tokens.token_list) {
            manager.addUploadFile(token);
        }
        manager.setListener(new UploadFileManager.UploadFileListener() {
            public void failed(String key) {
                done.add("failed " + key);
            }

            public void onUploadFileComplete(String key) {
                done.add(key);
            }

            public void transferred(String key, int percent) {
            }
        });
        // Waits for two callbacks, then idles another second so a late duplicate, a third
        // completion or a failure would land in done before the exact check.
        Api.until(() -> done.size() >= 2);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Exactly the two existing files' keys, in queue order, and no "failed" entry.
        assertEquals(tokens.token_list.get(0).fileName + "," + tokens.token_list.get(1).fileName, String.join(",", done));
    }

    /**
     * Searches breadth-first through the main screen's fragments and every child fragment, since
     * the attention tab may sit nested under another fragment.
     */
    private static FriendDynamicFragment friendTab(MainActivity main) {
        List<Fragment> todo = new ArrayList<>(main.getSupportFragmentManager().getFragments());
        while (!todo.isEmpty()) {
            Fragment f = todo.remove(0);
            if (f instanceof FriendDynamicFragment) {
                return (FriendDynamicFragment) f;
            }
            todo.addAll(f.getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no attention tab");
    }
}
