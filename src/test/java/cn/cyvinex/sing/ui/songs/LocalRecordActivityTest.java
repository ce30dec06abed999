/*
 * Tests local recordings: how a SongsAudioEntity survives a round trip through its .rec file, and
 * how LocalRecordActivity maintains its list and handles the long-press menu. record() builds an
 * entity owned by the signed-in user, and stored() reads the local database directly to see what
 * the screen kept or removed. menu() long-presses a row and clicks the dialog entry whose text
 * matches, found by click()'s search of the dialog's view tree.
 */
package cn.cyvinex.sing.ui.songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.ZMApplication;
import cn.cyvinex.sing.dbhelper.LocalRecordDbHelper;
import cn.cyvinex.sing.model.SongsAudioEntity;
import cn.cyvinex.sing.model.UserInfo;
import cn.cyvinex.sing.testutil.Api;
import cn.cyvinex.sing.testutil.EditFixtures;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocalRecordActivityTest {

    /**
     * Fields are derived from uid, so uid "rt" gives songId "song-rt" and songName "rt歌"; singer
     * and owner come from user.
     */
    private static SongsAudioEntity record(String uid, File file, UserInfo user) {
        SongsAudioEntity s = new SongsAudioEntity(true);
        s.uid = uid;
        s.songId = "song-" + uid;
        s.songName = uid + "歌";
        s.singerName = user.nickName;
        s.filePath = file.getAbsolutePath();
        s.mediaType = "0";
        s.recordtime = "2026-01-01";
        s.userId = user.uid;
        return s;
    }

    /** A record written to its .rec file reads back field for field; no file, no record. */
    @Test
    public void recFileRoundTrip() throws Exception {
        UserInfo user = Api.login("13870000001", "存档");
        SongsAudioEntity s = record("rt", new File(ZMApplication.getInstance().getPersonal(), "rt.m4a"), user);
        s.isChorus = true;
        s.chorusJson = "{\"uid\":\"x\"}";
        s.parentsCount = 3;
        s.frontCover = "cover/a.jpg";
        s.shareUid = "share1";
        // writeToFile takes the entity to write as its argument; the file is later found by uid
        // alone.
        s.writeToFile(s);

        SongsAudioEntity back = SongsAudioEntity.getSongsAudioByFile("rt");
        // The string fields are joined into one string on each side, so a single assert compares
        // them all.
        assertEquals(s.songName + s.filePath + s.singerName + s.songId + s.shareUid + s.chorusJson + s.frontCover,
                back.songName + back.filePath + back.singerName + back.songId + back.shareUid + back.chorusJson + back.frontCover);
        assertTrue(back.isChorus);
        assertEquals(Integer.valueOf(3), back.parentsCount);

        // A second record under uid "tail", with frontCover and uploadType empty, must still read
        // back its ktvId.
        s.uid = "tail";
        s.ktvId = "ktv";
        s.frontCover = s.uploadType = "";
        s.writeToFile(s);
        assertEquals("ktv", SongsAudioEntity.getSongsAudioByFile("tail").ktvId);
        // A uid with no .rec file gives null.
        assertNull(SongsAudioEntity.getSongsAudioByFile("none"));
    }

    /**
     * The list drops rows whose file is gone, imports a .rec file, clears the upload mark of a work
     * the server no longer has; the long-press menu plays a row inline, refuses to rename a
     * recording not made in a KTV room, and deletes a row with its file.
     */
    @Test
    public void listCheckPlayRenameAndDelete() throws Exception {
        UserInfo user = Api.login("13870000002", "本地");
        File personal = ZMApplication.getInstance().getPersonal();
        // a and cc exist as 500 ms media files; b's file is never created.
        File a = EditFixtures.media(new File(personal, "a.m4a"), 500, false);
        File c = EditFixtures.media(new File(personal, "cc.m4a"), 500, false);
        SongsAudioEntity uploaded = record("a", a, user);
        uploaded.isUpload = "1";
        uploaded.shareUid = "deleted-on-server";
        LocalRecordDbHelper.saveDBModel(uploaded, true);
        LocalRecordDbHelper.saveDBModel(record("b", new File(personal, "b.m4a"), user), true);
        SongsAudioEntity imported = record("cc", c, user);
        // cc exists only as a .rec file, not in the database, so the screen has to import it.
        imported.writeToFile(imported);

        LocalRecordActivity activity = Robolectric.buildActivity(LocalRecordActivity.class).setup().get();
        // Opening the list clears a's upload mark to "0" in the database, its shareUid being
        // unknown to the server; the change happens off the looper, so it is polled.
        Api.until(() -> "0".equals(stored("a").isUpload));
        // b's row is dropped from the database because its file is missing.
        assertNull(stored("b"));
        View list = activity.findViewById(android.R.id.list);
        List<?> rows = Api.items(list);
        assertEquals(2, rows.size());
        // Two rows remain, a and the imported cc, in no fixed order, so ia is a's index.
        int ia = ((SongsAudioEntity) rows.get(0)).uid.equals("a") ? 0 : 1;

        menu(Api.row(list, ia), "播放作品");
        assertEquals(View.VISIBLE, Api.row(list, ia).findViewById(R.id.rl_player).getVisibility());
        assertTrue(Api.row(list, ia).findViewById(R.id.img_play_status).isSelected());
        // After a second, longer than the 500 ms file, the inline player is hidden again, and
        // playing a second time shows it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, Api.row(list, ia).findViewById(R.id.rl_player).getVisibility());
        menu(Api.row(list, ia), "播放作品");
        assertEquals(View.VISIBLE, Api.row(list, ia).findViewById(R.id.rl_player).getVisibility());

        menu(Api.row(list, ia), "更改歌名");
        // Rename is refused for a non-KTV recording with the toast 非录像不能修改歌名.
        assertEquals("非录像不能修改歌名", ShadowToast.getTextOfLatestToast());

        // Deleting the other row, cc, needs the confirm dialog's positive button; the database row
        // and the file both go, while a's file stays.
        menu(Api.row(list, 1 - ia), "删除");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(stored("cc"));
        assertFalse(c.exists());
        assertTrue(a.exists());
        activity.finish();
    }

    /**
     * Opens its own helper, reads one row by uid and closes it; null when no such row exists.
     */
    private static SongsAudioEntity stored(String uid) {
        LocalRecordDbHelper db = new LocalRecordDbHelper();
        SongsAudioEntity s = db.queryOne(uid);
        db.close();
        return s;
    }

    /** Long-presses the row and picks the menu item with that title. */
    private static void menu(View row, String item) {
        // The long press on topLay opens the menu dialog; the assert fails if no entry with that
        // text is found.
        row.findViewById(R.id.topLay).performLongClick();
        assertTrue(click((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first over the view tree: the first TextView whose text equals text exactly is clicked
     * and performClick's result returned; false if none matches.
     */
    private static boolean click(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return v.performClick();
            }
            if (v instanceof ViewGroup && click((ViewGroup) v, text)) {
                return true;
            }
        }
        return false;
    }
}
