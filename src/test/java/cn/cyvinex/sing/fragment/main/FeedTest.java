/*
 * Drives the home tab's works feed and the list player against the backend. Each test creates
 * fresh players and works through Api, signs in a viewer and opens MainActivity. The fields home,
 * main and feed hold the current controller, its activity and the list view. openFeed replaces
 * them after stopFeed has paused and stopped the previous screen, so the earlier feed stops
 * reacting to EventBus. find walks the fragment tree to reach dialogs and the recommend fragment.
 * Before each test, sticky events are cleared and every media source reports a one-minute length.
 */
package cn.cyvinex.sing.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.activity.CompositionListActivity;
import cn.cyvinex.sing.activity.MainActivity;
import cn.cyvinex.sing.activity.ReChargeActivity;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.event.FriendDynamicUpdateEvent;
import cn.cyvinex.sing.event.user.UserCompositionEvent;
import cn.cyvinex.sing.fragment.dialog.CommentDialogFragment;
import cn.cyvinex.sing.fragment.dialog.CommentInputDialogFragment;
import cn.cyvinex.sing.fragment.dialog.DownloadDialogFragment;
import cn.cyvinex.sing.fragment.dialog.GiftBottomDialogFragment;
import cn.cyvinex.sing.fragment.dialog.ShareBottomDialogFragment;
import cn.cyvinex.sing.model.Comment;
import cn.cyvinex.sing.model.CompositionEntity;
import cn.cyvinex.sing.model.UserInfo;
import cn.cyvinex.sing.testutil.Api;
import cn.cyvinex.sing.testutil.Backend;

import com.alnemex.library.widget.refresh.LoadMoreSwipeRecyclerView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The works feed of the home tab: playing, likes, gifts, comments, sharing and managing a work,
 * and the list player.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    /**
     * Null until openFeed runs. It is paused and stopped by stopFeed before a new screen is built
     * and after each test.
     */
    private ActivityController<MainActivity> home;
    private MainActivity main;
    /**
     * The refresh_view of the current feed or list player. item and the row lookups read from it.
     */
    private View feed;

    @BeforeClass
    public static void startBackend() {
        Backend.ensureRunning();
    }

    @Before
    public void clearEvents() {
        EventBus.getDefault().removeAllStickyEvents();
        // ShadowMediaPlayer's MediaInfo takes a duration and a preparation delay: 60000 ms with no
        // delay, so every source prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * A feed left on screen would still hear the next test's events; and ButterKnife's clicks stay
     * off for every view until the looper runs the re-enable its last click posted.
     */
    @After
    public void stopFeed() {
        shadowOf(Looper.getMainLooper()).idle();
        if (home != null) {
            home.pause().stop();
        }
    }

    /** A public work of a new player; then a new viewer signs in and opens the home tab's feed. */
    private String openFeedOn(String singerPhone, String viewerPhone) throws Exception {
        // substring(9) keeps the last two digits of the eleven-digit phone. Singer 13820000011 is
        // named 歌手11 and viewer 13820000012 is named 听众12.
        String work = Api.work(Api.player(singerPhone, "歌手" + singerPhone.substring(9)).getString("playerKey"), "歌" + singerPhone, "北京");
        Api.login(viewerPhone, "听众" + viewerPhone.substring(9));
        return openFeed(work);
    }

    private String openFeed(String work) throws Exception {
        stopFeed();
        home = Robolectric.buildActivity(MainActivity.class).setup();
        main = home.get();
        // The assignment inside the condition keeps feed pointing at the new screen's list.
        // Polling goes on until it exists and has items, and the newest work must be first.
        Api.until(() -> (feed = main.findViewById(R.id.refresh_view)) != null && !Api.items(feed).isEmpty());
        assertEquals(work, item(0).uid);
        // Another half second lets the first row's player and detail requests settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return work;
    }

    private CompositionEntity item(int i) {
        return (CompositionEntity) Api.items(feed).get(i);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            // Depth-first search. A fragment of the type is returned at once; otherwise the search
            // goes into the child manager of added fragments only. Null when nothing matches.
            T found = type.isInstance(f) ? type.cast(f) : f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private <T extends Fragment> T shown(Class<T> type) {
        // Idling first lets a dialog shown by the last click commit before the search.
        shadowOf(Looper.getMainLooper()).idle();
        return find(main.getSupportFragmentManager(), type);
    }

    /** Types into the comment input and sends, as the input panel's send button does. */
    private void submit(String words) {
        // The short wait lets the input panel open after the click that asked for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View input = shown(CommentInputDialogFragment.class).getView();
        ((EditText) input.findViewById(R.id.editTextMessage)).setText(words);
        input.findViewById(R.id.buttonSendMessage).callOnClick();
    }

    private static JSONObject browse(String session, String work) throws Exception {
        // Asks for the work's details on behalf of the given session. The answer carries
        // playedTimes, collectCount and that session's collectedStatus.
        return (JSONObject) Api.call("compositionHandler/playerBrowseComposition", session, "CompositionId", work);
    }

    @Test
    public void feedShowsTheNewestWorkCountsAPlayAfterFiveSecondsAndPullToRefreshBringsNewWorks() throws Exception {
        JSONObject singer = Api.player("13820000001", "推荐歌手");
        String work = openFeed(Api.work(singer.getString("playerKey"), "推荐之歌", "北京"));
        assertEquals("推荐之歌", text(Api.row(feed, 0), R.id.txtSongName));
        assertEquals("@推荐歌手", text(Api.row(feed, 0), R.id.txt_nickname));

        // Five seconds on the first row count one play. The count shows on the row and, through
        // browse, on the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Api.until(() -> item(0).recordCount == 1);
        assertEquals("1", text(Api.row(feed, 0), R.id.tv_record_count));
        assertEquals(1, browse(singer.getString("playerKey"), work).getInt("playedTimes"));

        String newer = Api.work(singer.getString("playerKey"), "新上传", "北京");
        ((MainRecommendFragment) find(main.getSupportFragmentManager(), MainRecommendFragment.class)).onHeaderRefresh(null);
        Api.until(() -> newer.equals(item(0).uid));
        assertEquals(work, item(1).uid);
    }

    @Test
    public void likeAndUnlikeChangeTheCountAndTheStoredState() throws Exception {
        String work = openFeedOn("13820000011", "13820000012");
        View like = Api.row(feed, 0).findViewById(R.id.like_button);
        // The first click likes: collectedStatus and the shown count become 1. The second click
        // undoes both, and the server's collectCount returns to 0.
        like.callOnClick();
        Api.until(() -> "1".equals(item(0).collectedStatus));
        assertEquals("1", text(Api.row(feed, 0), R.id.tv_like_count));
        String session = Constants.getUser().sessionKey;
        assertEquals("1", browse(session, work).getString("collectedStatus"));

        like.callOnClick();
        Api.until(() -> "0".equals(item(0).collectedStatus));
        assertEquals("0", text(Api.row(feed, 0), R.id.tv_like_count));
        assertEquals(0, browse(session, work).getInt("collectCount"));
    }

    @Test
    public void freeGiftOnlyAtTheFirstPagesFirstCellPaidGiftsLowerTheBalanceAndTooLittleIsRefused() throws Exception {
        String work = openFeedOn("13820000021", "13820000022");
        Api.row(feed, 0).findViewById(R.id.tv_gift_count).callOnClick();
        View dialog = shown(GiftBottomDialogFragment.class).getView();
        ViewPager pager = dialog.findViewById(R.id.gift_viewpager);
        // Waits for the pager's adapter and for the dialog to show the viewer's balance of 100.
        Api.until(() -> pager.getAdapter() != null && "100".equals(text(dialog, R.id.tv_coin_amount)));
        assertEquals(2, pager.getAdapter().getCount());
        // The pager only creates its page RecyclerViews once it is measured and laid out, so this
        // is done by hand at a fixed size. Page one holds eight gifts and page two holds two.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 600);
        List<RecyclerView> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.add((RecyclerView) pager.getChildAt(i));
        }
        assertEquals(8, pages.get(0).getAdapter().getItemCount());
        assertEquals(2, pages.get(1).getAdapter().getItemCount());
        // The first gift of page one is free with 5 left. Sending it leaves 4 and raises the
        // work's gift count to 1 without changing the coins.
        Api.until(() -> "5".equals(text(Api.row(pages.get(0), 0), R.id.tv_num)));
        assertEquals("免费", text(Api.row(pages.get(0), 0), R.id.tv_gift_price));

        Api.row(pages.get(0), 0).callOnClick();
        Api.until(() -> "4".equals(text(Api.row(pages.get(0), 0), R.id.tv_num)));
        Api.until(() -> "1".equals(text(Api.row(feed, 0), R.id.tv_gift_count)));

        pager.setCurrentItem(1);
        View beer = Api.row(pages.get(1), 0);
        assertEquals("啤酒", text(beer, R.id.tv_gift_name));
        beer.callOnClick();
        // The beer costs 2 coins: 100 becomes 98, the gift count becomes 2, and the free gift
        // stays at 4.
        Api.until(() -> "98".equals(text(dialog, R.id.tv_coin_amount)));
        Api.until(() -> "2".equals(text(Api.row(feed, 0), R.id.tv_gift_count)));
        assertEquals("4", text(Api.row(pages.get(0), 0), R.id.tv_num));
        JSONObject gifts = (JSONObject) Api.call("commodityHandler/getCompositionGift", "", "cid", work);
        // The server lists the beer as the work's second gift, with gid g8.
        assertEquals("g8", gifts.getJSONArray("giftList").getJSONObject(1).getString("gid"));

        Api.row(feed, 0).findViewById(R.id.tv_gift_count).callOnClick();
        // Opening the gifts again shows the same dialog view, so pages still point at its lists.
        assertEquals(dialog, shown(GiftBottomDialogFragment.class).getView());
        Api.row(pages.get(1), 1).callOnClick();
        // The second gift of page two is refused with 98 coins left, so it costs more than that,
        // and the balance stays at 98.
        Api.until(() -> "金币不足".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("98", text(dialog, R.id.tv_coin_amount));
        dialog.findViewById(R.id.txt_charge).callOnClick();
        assertNotNull(Api.started(main, ReChargeActivity.class));
    }

    @Test
    public void giftsGivenEarlierShowOnTheFirstWorkAfterFiveSeconds() throws Exception {
        String work = Api.work(Api.player("13820000023", "有礼歌手").getString("playerKey"), "有礼之歌", "北京");
        // The gift is sent through the API by a third player before the viewer signs in, so the
        // feed only learns of it from the server.
        Api.call("commodityHandler/sendGood", Api.player("13820000024", "送花人").getString("playerKey"), "otherId", work);
        Api.login("13820000025", "看客");
        openFeed(work);
        // The gift strip of the first row fills after five seconds, headed by the giver's name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ViewGroup gifts = Api.row(feed, 0).findViewById(R.id.ll_gift_content);
        Api.until(() -> gifts.getChildCount() > 0);
        assertEquals("送花人", text(gifts.getChildAt(0), R.id.tv_user_name));
    }

    @Test
    public void commentAndReplyAppearInTheListAndBumpTheCounts() throws Exception {
        JSONObject singer = Api.player("13820000031", "被评歌手");
        String work = Api.work(singer.getString("playerKey"), "评论之歌", "北京");
        // The singer's own comment makes the comment list start with one entry.
        Api.call("compositionHandler/addComment", singer.getString("playerKey"), "uid", work, "comment", "自己顶一下");
        Api.login("13820000032", "评论者");
        openFeed(work);
        // The comment sheet is added to the manager that holds the recommend fragment. Its pending
        // transactions are executed there so the sheet can be found and closed at once.
        FragmentManager sheets = find(main.getSupportFragmentManager(), MainRecommendFragment.class).getFragmentManager();
        Api.row(feed, 0).findViewById(R.id.tv_comment_count).callOnClick();
        sheets.executePendingTransactions();
        // Opening and closing once first checks that the close button leaves no dialog showing,
        // before the sheet is opened for real.
        find(sheets, CommentDialogFragment.class).getView().findViewById(R.id.iv_close).callOnClick();
        sheets.executePendingTransactions();
        Api.until(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        Api.row(feed, 0).findViewById(R.id.tv_comment_count).callOnClick();
        View list = shown(CommentDialogFragment.class).getView();
        View comments = list.findViewById(R.id.comment_recycler);
        Api.until(() -> Api.items(comments).size() == 1);

        list.findViewById(R.id.txt_click_comment).callOnClick();
        // A blank comment adds nothing. The first real one appears at the top and brings the
        // header and the row's count to 2.
        submit("   ");
        submit("好听");
        Api.until(() -> Api.items(comments).size() == 2);
        assertEquals("好听", ((Comment) Api.items(comments).get(0)).comment);
        assertEquals("共2条评论", text(list, R.id.txtCommentCount));
        assertEquals("2", text(Api.row(feed, 0), R.id.tv_comment_count));

        // Row 1 is the singer's comment, and clicking it opens a reply. The reply is third in the
        // flat list. The server still holds two top-level comments, with the reply nested under
        // the second.
        Api.row(comments, 1).callOnClick();
        submit("谢谢");
        Api.until(() -> Api.items(comments).size() == 3);
        assertEquals("谢谢", ((Comment) Api.items(comments).get(2)).comment);
        JSONArray stored = (JSONArray) Api.call("compositionHandler/findCommonByComposition", "", "uid", work);
        assertEquals(2, stored.length());
        assertEquals("谢谢", stored.getJSONObject(1).getJSONArray("commentList").getJSONObject(0).getString("comment"));
    }

    @Test
    public void othersMayRepostButOnlyTheOwnerMakesPrivateAndDeletes() throws Exception {
        String work = openFeedOn("13820000041", "13820000042");
        Api.row(feed, 0).findViewById(R.id.txt_menu).callOnClick();
        View menu = shown(ShareBottomDialogFragment.class).getView();
        // On someone else's work, delete and the privacy switch are hidden. A repost goes through
        // the comment input with its text.
        assertEquals(View.GONE, menu.findViewById(R.id.txt_composition_delete).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.txt_composition_is_share).getVisibility());
        menu.findViewById(R.id.txt_share).callOnClick();
        submit("推荐给大家");
        // The app goes to the background before the repost's answer.
        home.pause().stop();
        // Polls for the sticky FriendDynamicUpdateEvent with the screen stopped, then checks the
        // work heads this viewer's shares on the server.
        Api.until(() -> EventBus.getDefault().getStickyEvent(FriendDynamicUpdateEvent.class) != null);
        UserInfo me = Constants.getUser();
        assertEquals(work, ((JSONArray) Api.call("userHandler/findShareByPlayer", me.sessionKey, "playerId", me.uid)).getJSONObject(0).getString("uid"));

        // A work of the viewer's own, opened in a fresh feed so it is row 0.
        String mine = Api.work(me.sessionKey, "我的歌", "北京");
        openFeed(mine);
        Api.row(feed, 0).findViewById(R.id.txt_menu).callOnClick();
        View own = shown(ShareBottomDialogFragment.class).getView();
        // For the owner the privacy item offers making the work private. Confirming sets isShare
        // to 0, and the work leaves the server's recommendations.
        assertEquals("设为私密", text(own, R.id.txt_composition_is_share));
        own.findViewById(R.id.txt_composition_is_share).callOnClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_standard_dialog_confirm).callOnClick();
        Api.until(() -> item(0).isShare == 0);
        assertTrue(((JSONArray) Api.call("compositionHandler/getRecommendCompositions", "")).toString().indexOf(mine) < 0);

        Api.row(feed, 0).findViewById(R.id.txt_menu).callOnClick();
        shown(ShareBottomDialogFragment.class).getView().findViewById(R.id.txt_composition_delete).callOnClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_standard_dialog_confirm).callOnClick();
        // After deletion the row is gone, either leaving the feed empty or another work first, and
        // the owner's play list on the server is empty.
        Api.until(() -> Api.items(feed).isEmpty() || !mine.equals(item(0).uid));
        assertEquals("[]", Api.call("compositionHandler/findCompositionByPlayList", me.sessionKey, "uid", me.uid).toString());
    }

    @Test
    public void aVideoWorkIsSavedToTheCameraFolderAlsoWhenTheAppWentToTheBackground() throws Exception {
        String work = Api.work(Api.player("13820000061", "视频歌手").getString("playerKey"), "视频歌", "北京", "1");
        Api.login("13820000062", "视频听众");
        openFeed(work);
        Api.row(feed, 0).findViewById(R.id.txt_menu).callOnClick();
        // The album save continues after the home screen stops. The download dialog goes away and
        // exactly one file of the expected length lands in DCIM/Camera.
        shown(ShareBottomDialogFragment.class).getView().findViewById(R.id.txt_album).callOnClick();
        home.pause().stop();
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        Api.until(() -> find(main.getSupportFragmentManager(), DownloadDialogFragment.class) == null
                && camera.listFiles() != null && camera.listFiles().length == 1);
        assertEquals(5, camera.listFiles()[0].length());
    }

    @Test
    public void listPlayerDropsAWorkDeletedSinceAndTitlesTheNextOne() throws Exception {
        JSONObject singer = Api.player("13820000051", "列表歌手");
        String session = singer.getString("playerKey");
        String first = Api.work(session, "第一首", "北京");
        Api.work(session, "第二首", "北京");
        Api.login("13820000052", "列表听众");
        // The list is built before the first work is deleted on the server, so it still names that
        // work.
        UserCompositionEvent event = playList(singer, session);
        assertEquals(first, event.list.get(0).uid);
        Api.call("compositionHandler/deleteCompositionByPlay", session, "songId", first);
        // Posted sticky so the list player, created afterwards, still receives it.
        EventBus.getDefault().postSticky(event);

        // The deleted work is dropped: the title shows the second song and the list keeps one
        // item.
        listPlayerTitling("第二首");
        assertEquals(1, Api.items(feed).size());
    }

    @Test
    public void listPlayerKeepsTheWorkSwipedBackToWhenTheOthersDetailsArriveLate() throws Exception {
        JSONObject singer = Api.player("13820000053", "滑动歌手");
        String session = singer.getString("playerKey");
        Api.work(session, "甲歌", "北京");
        Api.work(session, "乙歌", "北京");
        Api.login("13820000054", "滑动听众");
        // Two works, both still on the server, so the list player starts titled with the first.
        EventBus.getDefault().postSticky(playList(singer, session));
        CompositionListActivity player = listPlayerTitling("甲歌");
        String first = item(0).uid;
        String second = item(1).uid;

        // To the second work, whose details are asked for, and back before they arrive.
        RecyclerView rows = ((LoadMoreSwipeRecyclerView) feed).getRecyclerView();
        // Moving to row 1 asks for its details, and moving back to row 0 happens before they
        // arrive. The late answer must not change row 0's work or the title.
        settleAt(rows, 1);
        settleAt(rows, 0);
        // compositionMaps is the fragment's private details cache keyed by work uid. It is read by
        // reflection to see when the second work's details have landed.
        Map<String, ?> details = ReflectionHelpers.getField(find(player.getSupportFragmentManager(), MainRecommendFragment.class), "compositionMaps");
        Api.until(() -> details.containsKey(second));
        assertEquals(first, item(0).uid);
        assertEquals("甲歌", text(player.getWindow().getDecorView(), R.id.txtTitle));
    }

    /** The singer's works as their page hands them to the list player. */
    private static UserCompositionEvent playList(JSONObject singer, String session) throws Exception {
        JSONArray works = (JSONArray) Api.call("compositionHandler/findCompositionByPlayList", session, "uid", singer.getString("uid"));
        UserCompositionEvent event = new UserCompositionEvent();
        event.uid = singer.getString("uid");
        event.list = new ArrayList<>();
        // The server's order is walked backwards, so the first uploaded work comes first in the
        // event's list.
        for (int i = works.length() - 1; i >= 0; i--) {
            event.list.add(new CompositionEntity(works.getJSONObject(i)));
        }
        return event;
    }

    /** The list player on the posted works, once its title shows the given song. */
    private CompositionListActivity listPlayerTitling(String songName) throws Exception {
        CompositionListActivity player = Robolectric.buildActivity(CompositionListActivity.class).setup().get();
        feed = player.findViewById(R.id.refresh_view);
        Api.until(() -> {
            // Each poll runs 100 ms of looper time, because the title is set by posted work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return songName.equals(text(player.getWindow().getDecorView(), R.id.txtTitle));
        });
        return player;
    }

    /** The list comes to rest with the given row on screen, as after a swipe. */
    private static void settleAt(RecyclerView rows, int position) {
        // scrollToPosition only takes effect at the next layout, so the list is measured and laid
        // out again at its current size. The idle scroll state is then dispatched by reflection so
        // listeners see a settled swipe.
        rows.scrollToPosition(position);
        rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
        rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
        ReflectionHelpers.callInstanceMethod(rows, "dispatchOnScrollStateChanged",
                ReflectionHelpers.ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_IDLE));
    }
}
