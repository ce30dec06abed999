/*
 * Drives the app's social screens under Robolectric against the backend replacement that setUp
 * makes sure is running. Each test first builds its world through Api calls (players, works,
 * plays, follows, gifts) and logs in as the viewing user. It then opens the screen and waits on
 * its list through Api.until. Finally it checks the rows, the per-user PlayerDbHelper store,
 * sticky EventBus events or the activity the screen started. The helpers keep no state of their
 * own; what tests share is the backend's data, the sticky events cleared before each test, and the
 * user that Constants.getUser() returns. No two tests register the same phone number.
 */
package cn.cyvinex.sing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TabHost;
import android.widget.TextView;

import cn.cyvinex.sing.activity.CompositionListActivity;
import cn.cyvinex.sing.activity.FollowListActivity;
import cn.cyvinex.sing.activity.GiftRankActivity;
import cn.cyvinex.sing.activity.MainActivity;
import cn.cyvinex.sing.activity.MainSearchViewActivity;
import cn.cyvinex.sing.activity.MyCollectionCompositionActivity;
import cn.cyvinex.sing.activity.PersonInfoActivity;
import cn.cyvinex.sing.activity.RankRecordActivity;
import cn.cyvinex.sing.adapter.RankListChildPagerAdapter;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.dbhelper.PlayerDbHelper;
import cn.cyvinex.sing.event.CompositionRankEvent;
import cn.cyvinex.sing.event.CompositionSinglePlayEvent;
import cn.cyvinex.sing.event.FollowUpdateEvent;
import cn.cyvinex.sing.fragment.SearchCompositionResultFragment;
import cn.cyvinex.sing.fragment.SearchUserResultFragment;
import cn.cyvinex.sing.model.CompositionEntity;
import cn.cyvinex.sing.model.Player;
import cn.cyvinex.sing.model.UserInfo;
import cn.cyvinex.sing.service.MessageService;
import cn.cyvinex.sing.testutil.Api;
import cn.cyvinex.sing.testutil.Backend;

import com.alnemex.library.abs.AbsRecyclerAdapter;
import com.fenteria.lib.chat.message.UserEventMessage;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The social jobs: follows, friends' dynamics, rankings, rank records, gift rank, profile lists and
 * search, each from the screen the app opens for it.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    /**
     * Runs before each test. It starts the backend if needed and drops sticky events left by an
     * earlier test, so getStickyEvent reads only what this test posted. It also makes every media
     * source Robolectric's player is given report 60000 ms of length and no preparation delay.
     */
    @Before
    public void setUp() {
        Backend.ensureRunning();
        EventBus.getDefault().removeAllStickyEvents();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * Builds MainActivity through create, start, resume and visible, then taps the tab-widget
     * child at the given index. It drains the main looper so the tab's content is laid out before
     * the caller looks it up. The tests use index 0 for the entry to the rank boards, 1 for the
     * followed players' dynamics and 4 for the user's own profile.
     */
    private static MainActivity mainTab(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Builds the activity with an intent that targets type and carries only the extras copied from
     * the given intent, so callers pass a bare new Intent() holding just extras.
     */
    private static <T extends Activity> T open(Class<T> type, Intent extras) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras)).setup().get();
    }

    /**
     * Reads the text of the view with that id under row; a view that is not a TextView fails with
     * ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Reads uid's row from the player store kept for the logged-in user, keyed by me.uid, and
     * closes the helper before returning, so each call uses a fresh helper.
     */
    private static Player stored(UserInfo me, String uid) {
        PlayerDbHelper helper = new PlayerDbHelper(me.uid);
        Player player = helper.queryOne(uid);
        helper.close();
        return player;
    }

    /**
     * Waits until the list holds exactly one item, so a second entry keeps it waiting. It then
     * names that item: a Player by nickName; anything else is cast to CompositionEntity and named
     * by songName.
     */
    private static String first(View list) throws Exception {
        Api.until(() -> Api.items(list).size() == 1);
        Object item = Api.items(list).get(0);
        return item instanceof Player ? ((Player) item).nickName : ((CompositionEntity) item).songName;
    }

    /**
     * Creates a work for the session's player in the city 北京, then makes one addCompositionRecord
     * call per play and returns the work's id. For example, hit(key, "榜首之歌", 80) makes 80 calls,
     * hit(..., 1) makes one, and 0 only creates the work.
     */
    private static String hit(String session, String songName, int plays) throws Exception {
        String work = Api.work(session, songName, "北京");
        for (int i = 0; i < plays; i++) {
            Api.call("compositionHandler/addCompositionRecord", session, "compositionId", work);
        }
        return work;
    }

    /**
     * Makes fan follow uid: playId1 is the follower and playId2 the one followed. In every call
     * here the session is the follower's own key.
     */
    private static void follow(String session, String fan, String uid) throws Exception {
        Api.call("compositionHandler/playerFocusPlayer", session, "playId1", fan, "playId2", uid);
    }

    @Test
    public void followAndUnfollowFromAProfile() throws Exception {
        // The star is only registered; the fan logs in last, so the profile is viewed as the fan.
        String star = Api.player("13830000201", "明星").getString("uid");
        UserInfo me = Api.login("13830000202", "粉丝");
        PersonInfoActivity activity = open(PersonInfoActivity.class, new Intent().putExtra("uid", star));
        TextView fans = activity.findViewById(R.id.txtFollow);
        // The heart is tapped only after the profile shows the star's nickname, so the tap acts on
        // a loaded profile.
        Api.until(() -> "明星".equals(text(activity.getWindow().getDecorView(), R.id.tv_nick_name)));
        activity.findViewById(R.id.iv_love_status).performClick();
        // The txtFollow counter counts the star's fans and goes from 0 to 1 with this one follow.
        Api.until(() -> "1".equals(fans.getText().toString()));
        assertTrue(stored(me, star).isFollow);
        assertTrue(EventBus.getDefault().getStickyEvent(FollowUpdateEvent.class).isFollow);
        // The server's list of the fan's follows must start with the star too, not only the local
        // store.
        JSONArray follows = (JSONArray) Api.call("userHandler/findCollectedByPlayer", me.sessionKey, "playerId", me.uid);
        assertEquals(star, follows.getJSONObject(0).getString("uid"));
        // Started services come off Robolectric's queue in order, and any started for other
        // reasons are skipped until one of type sendUserMessage appears. If the queue runs dry,
        // getNextStartedService gives null and the test ends in a NullPointerException.
        Intent told;
        do {
            told = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (told.getSerializableExtra("type") != MessageService.ServiceType.sendUserMessage);
        assertEquals(star, ((UserEventMessage) told.getSerializableExtra("message")).getToUserId());

        // A second tap on the same icon asks for confirmation; only the dialog's confirm button
        // unfollows.
        activity.findViewById(R.id.iv_love_status).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_standard_dialog_confirm).performClick();
        Api.until(() -> "0".equals(fans.getText().toString()));
        assertFalse(stored(me, star).isFollow);
    }

    @Test
    public void theStartPagesAllMyFollowsIntoTheDb() throws Exception {
        UserInfo me = Api.login("13830000601", "关注多");
        // i runs from 10 to 30, so 21 players are followed, with phones 13830000610 to
        // 13830000630, all different from 13830000601.
        for (int i = 10; i < 31; i++) {
            follow(me.sessionKey, me.uid, Api.player("138300006" + i, "星" + i).getString("uid"));
        }
        // Only starting MainActivity is needed, with no tab opened; the wait passes once the store
        // holds all 21 follows.
        Robolectric.buildActivity(MainActivity.class).setup();
        PlayerDbHelper helper = new PlayerDbHelper(me.uid);
        Api.until(() -> helper.queryFollows().size() == 21);
        helper.close();
    }

    @Test
    public void fansListFollowsBackAndShowsTheStoredFollowState() throws Exception {
        UserInfo me = Api.login("13830000203", "被关注");
        // Two other players follow me, each using his own player key as the follower's session.
        for (String phone : new String[]{"13830000204", "13830000205"}) {
            JSONObject fan = Api.player(phone, "粉" + phone);
            follow(fan.getString("playerKey"), fan.getString("uid"), me.uid);
        }
        Intent fans = new Intent().putExtra("type", FollowListActivity.FollowType.follow).putExtra("uid", me.uid);
        View list = open(FollowListActivity.class, fans).findViewById(R.id.refresh_view);
        Api.until(() -> Api.items(list).size() == 2);
        // 关注 offers a follow; after the tap on row 0 it turns to 互相关注, as both players now follow
        // each other.
        TextView button = Api.row(list, 0).findViewById(R.id.tvStatus);
        assertEquals("关注", button.getText().toString());
        button.performClick();
        Api.until(() -> "互相关注".equals(button.getText().toString()));
        // The tap also raises the logged-in user's own follow count, playerfoucs, to 1.
        assertEquals(1, Constants.getUser().playerfoucs);

        // A fresh screen reads the state back: row 0, followed back, shows 互相关注 and row 1 still
        // 关注. This assumes the rows come in the same order both times.
        View again = open(FollowListActivity.class, fans).findViewById(R.id.refresh_view);
        Api.until(() -> Api.items(again).size() == 2);
        assertEquals("互相关注", text(Api.row(again, 0), R.id.tvStatus));
        assertEquals("关注", text(Api.row(again, 1), R.id.tvStatus));
    }

    @Test
    public void attentionTabShowsTheFollowedPlayersWorksAndATapPlaysOne() throws Exception {
        JSONObject singer = Api.player("13830000301", "动态歌手");
        String work = Api.work(singer.getString("playerKey"), "动态之歌", "北京");
        UserInfo me = Api.login("13830000302", "看动态");
        follow(me.sessionKey, me.uid, singer.getString("uid"));
        // Tab 1 lists the followed players' works in load_more; the only followed singer has one
        // work, so one row.
        MainActivity main = mainTab(1);
        View list = main.findViewById(R.id.load_more);
        Api.until(() -> Api.items(list).size() == 1);
        assertEquals("动态歌手", text(Api.row(list, 0), R.id.txtName));
        assertEquals("动态之歌", text(Api.row(list, 0), R.id.txtSongName));
        // Tapping the cover starts CompositionListActivity, and the sticky
        // CompositionSinglePlayEvent must start with the singer's work.
        Api.row(list, 0).findViewById(R.id.fl_cover).performClick();
        Api.started(main, CompositionListActivity.class);
        assertEquals(work, EventBus.getDefault().getStickyEvent(CompositionSinglePlayEvent.class).list.get(0).uid);
    }

    @Test
    public void attentionTabOffersPlayersToFollowToWhoFollowsNobody() throws Exception {
        // Registers at least one player who can be offered; the test then takes whichever player
        // the list offers first, not necessarily this one.
        Api.player("13830000303", "被推荐");
        UserInfo me = Api.login("13830000304", "新来的");
        MainActivity main = mainTab(1);
        // focus_view is not there at once, so the lookup waits for it before reaching into its
        // recycler.
        Api.until(() -> main.findViewById(R.id.focus_view) != null);
        RecyclerView offered = main.findViewById(R.id.focus_view).findViewById(R.id.recycler_guanzhu);
        Api.until(() -> offered.getAdapter().getItemCount() > 0);
        String uid = ((Player) ((AbsRecyclerAdapter<?, ?>) offered.getAdapter()).getList().get(0)).uid;
        // txt_add on the first offer follows that player. The store then gains his row with
        // isFollow set, and the offer leaves the list, checked against every remaining entry.
        Api.row(offered, 0).findViewById(R.id.txt_add).performClick();
        Api.until(() -> stored(me, uid) != null);
        assertTrue(stored(me, uid).isFollow);
        for (Object offer : ((AbsRecyclerAdapter<?, ?>) offered.getAdapter()).getList()) {
            assertNotEquals(uid, ((Player) offer).uid);
        }
    }

    @Test
    public void rankTabsShowTheBoardsRenameTheCityBoardAndATapPlaysTheBoard() throws Exception {
        // 80 plays are meant to put this work in row 0 of the hotness board checked below.
        String work = hit(Api.player("13830000401", "榜上歌手").getString("playerKey"), "榜首之歌", 80);
        Api.login("13830000402", "看榜");
        MainActivity main = mainTab(0);
        // tv_rank_list on tab 0 opens the boards; the looper is drained so the tab layout and
        // pager exist before the lookups.
        main.findViewById(R.id.tv_rank_list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Four board tabs load, with 热度榜 selected first.
        Api.until(() -> tabs.getTabCount() == 4);
        assertEquals("热度榜", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        ViewPager pager = main.findViewById(R.id.rank_view_pager);
        // getItem(0) gives the first board's fragment; its view is read only after the tabs have
        // loaded.
        View hot = ((RankListChildPagerAdapter) pager.getAdapter()).getItem(0).getView();
        Api.until(() -> !Api.items(hot).isEmpty());
        assertEquals("榜首之歌", text(Api.row(hot, 0), R.id.tv_song_name));
        // Tapping the cover posts a sticky CompositionRankEvent whose list starts with the top
        // work.
        Api.row(hot, 0).findViewById(R.id.fl_cover).performClick();
        assertEquals(work, EventBus.getDefault().getStickyEvent(CompositionRankEvent.class).list.get(0).uid);

        // Once the fourth tab is selected its title changes to 北京榜, so the wait polls the title
        // rather than reading it at once.
        tabs.getTabAt(3).select();
        Api.until(() -> "北京榜".equals(tabs.getTabAt(3).getText().toString()));
    }

    @Test
    public void rankRecordsOpenFromTheWorksHeaderOfMyProfile() throws Exception {
        // One play under my own session puts my work in the profile header as the latest ranked
        // one.
        hit(Api.login("13830000403", "上榜者").sessionKey, "上榜之歌", 1);
        MainActivity main = mainTab(4);
        TextView header = main.findViewById(R.id.txtRankName);
        // The header reads 最新上榜: plus the song name; its parent row, not the TextView itself,
        // takes the tap that opens the records.
        Api.until(() -> "最新上榜:上榜之歌".equals(header.getText().toString()));
        ((View) header.getParent()).performClick();
        Intent intent = Api.started(main, RankRecordActivity.class);
        // The started intent is fed into a built RankRecordActivity, whose list must hold three
        // records for this one work, the first naming it.
        View list = Robolectric.buildActivity(RankRecordActivity.class, intent).setup().get().findViewById(R.id.load_more);
        Api.until(() -> Api.items(list).size() == 3);
        assertEquals("上榜之歌", text(Api.row(list, 0), R.id.txt_composition));
    }

    @Test
    public void giftRankListsTheGiversByCoinsOnceTheScreenHasOpened() throws Exception {
        String work = Api.work(Api.player("13830000404", "收礼者").getString("playerKey"), "收礼之歌", "北京");
        // Each entry is a phone, a nickname and the commodity id of the one gift that player sends
        // to the work.
        String[][] givers = {{"13830000405", "小气", "g2"}, {"13830000406", "大方", "g3"}};
        for (String[] giver : givers) {
            String session = Api.player(giver[0], giver[1]).getString("playerKey");
            Api.call("commodityHandler/sendGift", session, "otherId", work, "commodityId", giver[2], "giftNum", "1");
        }
        // Logging in last makes the viewer a third player, neither giver nor singer.
        Api.login("13830000407", "看礼物");
        // Shown on screen only after the check: a shown list's spinner runs Robolectric's clock.
        ActivityController<GiftRankActivity> screen = Robolectric.buildActivity(GiftRankActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GiftRankActivity.class).putExtra("uid", work)).create().start().postCreate(null).resume();
        View list = screen.get().findViewById(R.id.load_more);
        // Before visible() nothing has loaded, so the list reads 0 entries.
        assertEquals(0, Api.items(list).size());
        screen.visible();
        // One second of looper time after visible() lets the screen's delayed work run before
        // waiting on the two givers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Api.until(() -> Api.items(list).size() == 2);
        // Rows are ordered by coins: 大方 first with 50, 小气 below.
        assertEquals("大方", text(Api.row(list, 0), R.id.tv_nick_name));
        assertEquals("50", text(Api.row(list, 0), R.id.tv_receiver_coin));
        assertEquals("小气", text(Api.row(list, 1), R.id.tv_nick_name));
    }

    @Test
    public void myProfileTabListsMyWorksRepostsLikesAndFollows() throws Exception {
        // The other player's work is reposted and liked, and its singer followed. My own work
        // stays the only one in my works list.
        JSONObject other = Api.player("13830000501", "别人");
        String theirs = Api.work(other.getString("playerKey"), "别人的歌", "北京");
        UserInfo me = Api.login("13830000502", "我自己");
        Api.work(me.sessionKey, "我的歌", "北京");
        // types 1 with a remark reposts the work; collectedType 0 on addCollected likes it.
        Api.call("compositionHandler/shareCompositionByType2", me.sessionKey, "compositionId", theirs, "types", "1", "remark", "转发");
        Api.call("compositionHandler/addCollected", me.sessionKey, "uid", theirs, "collectedType", "0");
        follow(me.sessionKey, me.uid, other.getString("uid"));
        MainActivity main = mainTab(4);
        // first() demands exactly one entry, so each list must hold only the work or player set up
        // above.
        assertEquals("我的歌", first(main.findViewById(R.id.refresh_my_composition)));
        assertEquals("别人的歌", first(main.findViewById(R.id.refresh_my_dynamic)));
        // The collection and follow entries each start an activity, whose intent is built into a
        // real screen to read its list.
        main.findViewById(R.id.txt_my_collection).performClick();
        Intent liked = Api.started(main, MyCollectionCompositionActivity.class);
        assertEquals("别人的歌", first(Robolectric.buildActivity(MyCollectionCompositionActivity.class, liked).setup().get().findViewById(R.id.refresh_view)));
        main.findViewById(R.id.ll_focus).performClick();
        Intent follows = Api.started(main, FollowListActivity.class);
        assertEquals("别人", first(Robolectric.buildActivity(FollowListActivity.class, follows).setup().get().findViewById(R.id.refresh_view)));
    }

    @Test
    public void pickingOneOfMyWorksHandsItBack() throws Exception {
        String mine = Api.work(Api.login("13830000503", "挑作品").sessionKey, "挑中的歌", "北京");
        MyCollectionCompositionActivity activity = open(MyCollectionCompositionActivity.class,
                new Intent().putExtra("type", MyCollectionCompositionActivity.CompositionType.my));
        View list = activity.findViewById(R.id.refresh_view);
        assertEquals("挑中的歌", first(list));
        activity.setHasFinishAnimation(true);
        // Tapping the row picks the work: the screen finishes with a result intent whose entity
        // extra is the picked CompositionEntity.
        Api.row(list, 0).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(mine, ((CompositionEntity) shadowOf(activity).getResultIntent().getSerializableExtra("entity")).uid);
    }

    @Test
    public void searchSkipsABlankWordFindsAWorkAndAPlayerAndOffersTheWordAsHot() throws Exception {
        // System.nanoTime makes the singer name unique, so the search finds exactly one player and
        // one work even if the backend keeps players from other runs.
        String singer = "搜星" + System.nanoTime();
        Api.work(Api.player("13830000101", singer).getString("playerKey"), singer + "之歌", "北京");
        Api.login("13830000102", "搜索者");
        // The search address arrives from the backend after start, so the search waits until it
        // points at Api.BASE.
        Api.until(() -> Constants.searchMainurl.startsWith(Api.BASE));
        MainSearchViewActivity activity = Robolectric.buildActivity(MainSearchViewActivity.class).setup().get();
        TextView edit = activity.findViewById(R.id.edit_search);
        // Two spaces count as blank: Enter gives a toast starting with 请输入, and the result area
        // stays GONE.
        edit.setText("  ");
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请输入"));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_search_result).getVisibility());
        edit.setText(singer);
        // The editor's done action submits the real word.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The two lists are held in an array because the lambda below cannot assign local
        // variables.
        View[] lists = new View[2];
        Api.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the result pager's pages come with a frame
            // Each poll rescans the fragments, picking up the composition fragment's
            // search_recycler and the user fragment's root view. The wait ends when both exist and
            // each holds one entry.
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                lists[0] = f instanceof SearchCompositionResultFragment ? f.getView().findViewById(R.id.search_recycler) : lists[0];
                lists[1] = f instanceof SearchUserResultFragment ? f.getView() : lists[1];
            }
            return lists[0] != null && lists[1] != null && Api.items(lists[0]).size() == 1 && Api.items(lists[1]).size() == 1;
        });
        View w = lists[0];
        View p = lists[1];
        assertEquals(singer + "之歌", text(Api.row(w, 0), R.id.tv_song_name));
        assertEquals(singer, text(Api.row(p, 0), R.id.txtName));

        // A second search screen shows hot words, and the searched name must be among them.
        ViewGroup hot = Robolectric.buildActivity(MainSearchViewActivity.class).setup().get().findViewById(R.id.fl_hot_search);
        Api.until(() -> hot.getChildCount() > 0);
        boolean found = false;
        for (int i = 0; i < hot.getChildCount(); i++) {
            // |= keeps found true once any child has matched.
            found |= singer.equals(((TextView) hot.getChildAt(i)).getText().toString());
        }
        assertTrue(found);
    }

    @Test
    public void searchHistoryKeepsTheLatestTenWordsNewestFirst() throws Exception {
        Api.login("13830000103", "历史者");
        MainSearchViewActivity activity = Robolectric.buildActivity(MainSearchViewActivity.class).setup().get();
        // Eleven words, 词0 to 词10, are submitted, each followed by a second of looper time; then
        // 词3 comes again.
        for (int i = 0; i < 11; i++) {
            activity.submit("词" + i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Newest first, the words are 词3, 词10, 词9 down to 词4, then 词2, 词1, 词0. The cap of ten
        // drops 词0, leaving 词1 at index 9 and 词3 only once, at the top.
        activity.submit("词3");
        ViewGroup history = activity.findViewById(R.id.fl_history_search);
        assertEquals(10, history.getChildCount());
        assertEquals("词3", ((TextView) history.getChildAt(0)).getText().toString());
        assertEquals("词10", ((TextView) history.getChildAt(1)).getText().toString());
        assertEquals("词1", ((TextView) history.getChildAt(9)).getText().toString());
    }
}
