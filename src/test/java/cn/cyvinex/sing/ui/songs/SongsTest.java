/*
 * Exercises the song screens against the test backend and its catalogue: recommended, preset, tag
 * and singer lists, search with history, downloads, and how song URLs are built. Before each test
 * the backend is started and the app must have taken its media address from it. open() builds a
 * screen, and tap() clicks a view and opens the activity that click started, so extras pass from
 * screen to screen. Lists load asynchronously, so counts are polled with Api.until, and names()
 * sorts titles so row order does not matter.
 */
package cn.cyvinex.sing.ui.songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.adapter.GetSongsAdapter;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.dbhelper.SongDbHelper;
import cn.cyvinex.sing.testutil.Api;
import cn.cyvinex.sing.testutil.Backend;
import cn.cyvinex.sing.ui.recorder.MusicSelectActivity;
import cn.cyvinex.sing.ui.recorder.RecorderActivity;
import cn.cyvinex.sing.ui.songs.models.SongsEntity;
import cn.cyvinex.sing.utils.FileUtils;
import cn.cyvinex.sing.widget.FastScrollIndexView;

import com.alnemex.library.abs.AbsActivity;
import com.alnemex.library.utils.PreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The song jobs from their screens, against the backend replacement and its catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class SongsTest {

    /** The started app asks the backend for its media address before songs are listed. */
    @Before
    public void startApp() throws Exception {
        Backend.ensureRunning();
        // mp3url starting with the backend base means the app has fetched its media address, which
        // every song path is prefixed with.
        Api.until(() -> Constants.mp3url.startsWith(Api.BASE));
    }

    /**
     * The controller is not kept, so these screens are never paused or destroyed by the test.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ((AbsActivity) activity).setHasFinishAnimation(true);
        return activity;
    }

    /** The activity that a click on this view of the given screen starts, opened. */
    private static <T extends Activity> T tap(Activity from, int id, Class<T> next) {
        from.findViewById(id).performClick();
        return open(next, Api.started(from, next));
    }

    /**
     * Sorted so comparisons ignore the order rows arrived in.
     */
    private static List<String> names(List<?> songs) {
        List<String> names = new ArrayList<>();
        for (Object song : songs) {
            names.add(((SongsEntity) song).songName);
        }
        Collections.sort(names);
        return names;
    }

    /** The songs a list screen shows once its count arrived, by name. */
    private static List<String> songsOf(Activity list, int count) throws Exception {
        View songs = list.findViewById(R.id.recycler_view);
        // Polls until the list holds exactly count songs, then returns their sorted names.
        Api.until(() -> Api.items(songs).size() == count);
        return names(Api.items(songs));
    }

    @Test
    public void browsesRecommendedPresetAndTagLists() throws Exception {
        Api.login("13850000001", "点歌人");
        RecorderActivity recorder = open(RecorderActivity.class, null);
        SongCategoryActivity category = tap(recorder, R.id.bt_choose_music, SongCategoryActivity.class);
        View recommended = category.findViewById(R.id.swipe_recycler_view);
        // The recommended list shows six songs before presets and tags are tried.
        Api.until(() -> Api.items(recommended).size() == 6);

        SongsListActivity classic = tap(category, R.id.iv_classic_song, SongsListActivity.class);
        assertEquals(Arrays.asList("夏夜的风", "远方"), songsOf(classic, 2));

        SongTagActivity tags = tap(category, R.id.tv_category, SongTagActivity.class);
        View grid = tags.findViewById(R.id.recycler_view);
        Api.until(() -> Api.items(grid).size() == 4);
        // Row 1 of the tag grid is the 民谣 tag; its list holds the same two songs as the classic
        // preset.
        View folk = Api.row(grid, 1);
        assertEquals("民谣", ((TextView) folk).getText().toString());
        folk.performClick();
        assertEquals(Arrays.asList("夏夜的风", "远方"), songsOf(open(SongsListActivity.class, Api.started(tags, SongsListActivity.class)), 2));
    }

    @Test
    public void singersAreUnzippedListedAndOpenTheirSongs() throws Exception {
        SongCategoryActivity category = open(SongCategoryActivity.class, null);
        SingersCategoryActivity singers = tap(category, R.id.tv_starts, SingersCategoryActivity.class);
        ExpandableListView listView = singers.findViewById(R.id.list);
        // The singer data is unzipped to json/singers under the html5 path and the version
        // preference set to 1; the five groups get index letters A, C, L, Z and #.
        Api.until(() -> listView.getExpandableListAdapter().getGroupCount() == 5);
        assertTrue(new File(Constants.getHtml5Path(), "json/singers").exists());
        assertEquals(1, PreferencesUtil.readInt("version", 0));
        assertEquals(Arrays.asList("A", "C", "L", "Z", "#"), ((FastScrollIndexView) singers.findViewById(R.id.indexView)).getIndexes());

        // The packed position of group 3's first child becomes a flat list position before the
        // item click, as performItemClick takes flat positions.
        int zhouYu = listView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(3, 0));
        listView.performItemClick(listView, zhouYu, 0);
        SongsListActivity songs = open(SongsListActivity.class, Api.started(singers, SongsListActivity.class));
        assertEquals(Arrays.asList("小河", "远方"), songsOf(songs, 2));
    }

    @Test
    public void searchesTypedKeywordAndKeepsHistory() throws Exception {
        SongCategoryActivity category = open(SongCategoryActivity.class, null);
        SearchSongsActivity search = tap(category, R.id.btn_title_right, SearchSongsActivity.class);
        ((TextView) search.findViewById(R.id.et_search)).setText("风");
        View results = search.findViewById(R.id.refresh_list_view);
        Api.until(() -> Api.items(results).size() == 1);
        assertEquals(Arrays.asList("夏夜的风"), names(Api.items(results)));
        assertEquals(View.GONE, search.findViewById(R.id.scrollView).getVisibility());

        // A new search screen lists the keyword typed before at the head of its history.
        SearchSongsActivity again = open(SearchSongsActivity.class, null);
        ViewGroup hot = again.findViewById(R.id.flow_layout_hot);
        Api.until(() -> hot.getChildCount() > 0);
        ViewGroup history = again.findViewById(R.id.flow_layout_history);
        assertEquals("风", ((TextView) history.getChildAt(0)).getText().toString());
    }

    @Test
    public void downloadsAccompanimentAndLyric() throws Exception {
        SongCategoryActivity category = open(SongCategoryActivity.class, null);
        View recommended = category.findViewById(R.id.swipe_recycler_view);
        Api.until(() -> Api.items(recommended).size() > 0);
        SongsEntity song = (SongsEntity) Api.items(recommended).get(0);
        View row = Api.row(recommended, 0);
        // The sing button downloads both the accompaniment and the lyric to the paths
        // urlToFilename derives, marks the song "1" in the database and shows the user-sing
        // button.
        row.findViewById(R.id.btn_sing).performClick();
        Api.until(() -> "1".equals(song.isDown));
        assertTrue(new File(FileUtils.urlToFilename(song.filePath, false)).exists());
        assertTrue(new File(FileUtils.urlToFilename(song.lyricPath, false)).exists());
        SongDbHelper db = new SongDbHelper();
        assertEquals("1", db.queryOne(song.uid).isDown);
        db.close();
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_user_sing).getVisibility());
    }

    @Test
    public void failedDownloadSwitchesTheMediaAddress() throws Exception {
        // The adapter is used without a screen; song/gone.wav is not on the backend, so the
        // download fails and isDown goes back to "0".
        GetSongsAdapter adapter = new GetSongsAdapter(1);
        adapter.setList(new ArrayList<>(Arrays.asList(new SongsEntity(new JSONObject("{uid:'gone',songName:'x',filePath:'song/gone.wav'}")))));
        adapter.getItem(0).isDown = "2";
        String before = Constants.mediaMainUrl;
        adapter.onDownFileInfo(0);
        Api.until(() -> "0".equals(adapter.getItem(0).isDown));
        // A failed download moves mediaMainUrl to another address and mp3url follows it.
        assertFalse(before.equals(Constants.mediaMainUrl));
        assertEquals(Constants.mediaMainUrl, Constants.mp3url);

        adapter.getItem(0).isDown = "2";
        adapter.onDownFileInfo(0);
        Api.until(() -> "0".equals(adapter.getItem(0).isDown));
        // A second failure brings mp3url back to the backend address.
        assertTrue(Constants.mp3url.startsWith(Api.BASE));
    }

    @Test
    public void downloadedListChecksFilesAndGoesOnToSinging() throws Exception {
        // kept has an empty file on disk and a lyric path; gone has no file. Both are saved as
        // downloaded.
        SongsEntity kept = new SongsEntity(new JSONObject("{uid:'k',songName:'留下',filePath:'song/k.wav',lyricPath:'lrc/s01.lrc'}"));
        SongsEntity gone = new SongsEntity(new JSONObject("{uid:'g',songName:'丢了',filePath:'song/g.wav'}"));
        File file = new File(FileUtils.urlToFilename(kept.filePath, false));
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        SongDbHelper db = new SongDbHelper();
        for (SongsEntity song : Arrays.asList(kept, gone)) {
            song.isDown = "1";
            db.saveOrUpdateSong(song, false);
        }
        db.close();

        SongCategoryActivity category = open(SongCategoryActivity.class, null);
        DownloadedSongsActivity downloaded = tap(category, R.id.tv_song_histroy, DownloadedSongsActivity.class);
        RecyclerView rows = downloaded.findViewById(R.id.recycler_view);
        // The downloaded list shows only the song whose file exists and resets gone's mark to "0";
        // kept's missing lyric is then fetched in the background.
        assertEquals(Arrays.asList("留下"), names(((GetSongsAdapter) rows.getAdapter()).getList()));
        db = new SongDbHelper();
        assertEquals("0", db.queryOne("g").isDown);
        db.close();
        Api.until(() -> new File(FileUtils.urlToFilename(kept.lyricPath, false)).exists());

        Api.row(rows, 0).findViewById(R.id.btn_user_sing).performClick();
        Intent sing = Api.started(downloaded, MusicSelectActivity.class);
        // The intent for the segment picker carries the local file path in its extras.
        assertTrue(sing.getExtras().toString().contains(file.getPath()));
    }

    @Test
    public void songUrlsArePrefixedAndMissingLyricsFlagged() throws Exception {
        // A relative path loses its leading slash and gets mp3url: "/song/a.wav" becomes mp3url +
        // "song/a.wav"; lyric paths get lrcurl.
        SongsEntity relative = new SongsEntity(new JSONObject("{uid:'a',filePath:'/song/a.wav',lyricPath:'lrc/a.lrc'}"));
        assertEquals(Constants.mp3url + "song/a.wav", relative.filePath);
        assertEquals(Constants.lrcurl + "lrc/a.lrc", relative.lyricPath);
        assertFalse(relative.noLrcx);
        // Full URLs stay as they are; a DEFAULT.LRCX lyric path, or no lyric path at all, sets
        // noLrcx.
        SongsEntity full = new SongsEntity(new JSONObject("{uid:'b',filePath:'http://h/b.wav',lyricPath:'http://h/lrc/DEFAULT.LRCX'}"));
        assertEquals("http://h/b.wav", full.filePath);
        assertTrue(full.noLrcx);
        assertTrue(new SongsEntity(new JSONObject("{uid:'c',filePath:'song/c.wav'}")).noLrcx);
    }
}
