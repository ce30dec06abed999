/*
 * Shows a vertically paged feed of song performance videos in a RecyclerView, with a
 * PagerSnapHelper so that each swipe settles on one item. When scrolling stops, scrollListener
 * picks the fully visible item and makes it current (mRecordItem, currentComposition,
 * mMainViewHolder), starts its video and schedules giftRunnable, which after five seconds polls
 * gifts and records a play. Outside the recommend feed, each item's detail is fetched and cached
 * in compositionMaps, and a CompositionTitleEvent carries the song name and play count out over
 * EventBus. EventBus subscribers, registered in onResume and dropped in onStop, keep counts,
 * follow state and playback of the current item in step with actions taken elsewhere. setType
 * writes to videoAdapter, so it must run after init has built the adapter.
 */
package cn.cyvinex.sing.fragment.main;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.abs.ZMBaseFragment;
import cn.cyvinex.sing.adapter.MainVideoAdapter;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.event.AddCommentSuccessEvent;
import cn.cyvinex.sing.event.CompositionDeleteEvent;
import cn.cyvinex.sing.event.CompositionIsShareEvent;
import cn.cyvinex.sing.event.CompositionTitleEvent;
import cn.cyvinex.sing.event.FollowUpdateEvent;
import cn.cyvinex.sing.event.SeekBarScrollEvent;
import cn.cyvinex.sing.event.SendGiftSuccessEvent;
import cn.cyvinex.sing.event.VideoPauseEvent;
import cn.cyvinex.sing.event.VideoRefreshEvent;
import cn.cyvinex.sing.manager.MediaManagerPool;
import cn.cyvinex.sing.manager.SvgPlayManager;
import cn.cyvinex.sing.model.CompositionEntity;
import cn.cyvinex.sing.model.GetCompositonGiftResult;
import cn.cyvinex.sing.model.GiftSendByPlayer;
import cn.cyvinex.sing.task.composition.AddCompositionRecordTask;
import cn.cyvinex.sing.task.composition.FindCompositionByPlayListTask;
import cn.cyvinex.sing.task.composition.FindShareByPlayerTask;
import cn.cyvinex.sing.task.composition.GetCompositonGiftTask;
import cn.cyvinex.sing.task.composition.GetMyCollectionWorkTask;
import cn.cyvinex.sing.task.composition.GetRecommendCompositionsTask;
import cn.cyvinex.sing.task.composition.PlayerBrowseCompositionTask;
import cn.cyvinex.sing.utils.LocationUtil;
import cn.cyvinex.sing.utils.StringUtils;
import cn.cyvinex.sing.widget.MyVideoView2;
import cn.cyvinex.sing.widget.RewardGiftView;

import com.alnemex.library.interfaces.OnRefreshListener;
import com.alnemex.library.interfaces.Refreshable;
import com.alnemex.library.listener.OnTaskCompleteListener;
import com.alnemex.library.manager.AsyncImageManager;
import com.alnemex.library.utils.MainHandlerUtil;
import com.alnemex.library.utils.ToastUtil;
import com.alnemex.library.widget.refresh.LoadMoreSwipeRecyclerView;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment that is also the pull-to-refresh listener of its own list, so a header pull comes back
 * to onHeaderRefresh.
 */
public class MainRecommendFragment extends ZMBaseFragment implements OnRefreshListener {

    public static final String TAG = "MainRecommendFragment";

    /**
     * Bound by ButterKnife. It wraps the RecyclerView, which the code reaches through
     * getRecyclerView for scrolling, snapping and view-holder lookups.
     */
    @BindView(R.id.refresh_view)
    LoadMoreSwipeRecyclerView swipeRecyclerView;

    /**
     * Bound by ButterKnife and handed to SvgPlayManager in init, which queues gift animations on
     * it.
     */
    @BindView(R.id.svg_view)
    SVGAImageView svg_view;

    MainVideoAdapter videoAdapter;

    /**
     * Adapter position of the item that is currently playing, with -1 meaning none. The scroll
     * listener ignores an idle position equal to it, so resetting it to -1 forces the next idle
     * check to adopt whatever item is then on screen.
     */
    int mRecordItem = -1;
    /**
     * Snaps the list to one item per fling, so that after a swipe one video fills the view.
     */
    PagerSnapHelper snapHelper = new PagerSnapHelper();
    /**
     * Source of the list. It decides which loader setType runs, whether the scroll listener
     * fetches per-item detail, and whether a header pull reloads.
     */
    FromType mType = FromType.recommend;
    /**
     * View holder of the current item. It can be null or left over from an earlier item, so
     * callers re-fetch it through getMainViewHolder when it is missing.
     */
    private MainVideoAdapter.MainViewHolder mMainViewHolder;

    /**
     * Passed in as the Serializable "type" fragment argument and forwarded to the adapter, which
     * receives the same value.
     */
    public enum FromType {
        recommend,    //首页推荐
        rank,        //排行榜

        userComposition,           //歌手作品
        userShareComposition,      //分享作品
        userCollectComposition,    //收藏作品
        compositionPlay,           //播放歌曲进入

    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_recommand_layout;
    }

    /**
     * Owner of the listed works, set by setList. The userComposition and userShareComposition
     * requests in setType read it.
     */
    private String uid;

    /**
     * Single detail task reused for every swipe. It is created on first use and its request is
     * replaced before each start.
     */
    private PlayerBrowseCompositionTask compositionTask;
    /**
     * Cache of detail and locally updated counts, keyed by composition uid. Being a WeakHashMap,
     * an entry may be dropped once its key string is no longer strongly held, and a miss just
     * leads to a fresh detail fetch.
     */
    private WeakHashMap<String, CompositionEntity> compositionMaps = new WeakHashMap<>();

    /**
     * Builds svgPlayManager and the adapter before setType runs, because setType writes the type
     * into videoAdapter and the recommend callback stops svgPlayManager. The adapter is attached
     * to the views only afterwards.
     */
    @Override
    protected void init() {
        super.init();

        svgPlayManager = new SvgPlayManager(getContext(), svg_view);
        videoAdapter = new MainVideoAdapter(MainRecommendFragment.this);
        if (getArguments() != null) {
            // A bundle given to this fragment must hold a FromType under "type", because setType
            // switches on the value and a null would throw.
            FromType type = (FromType) getArguments().getSerializable("type");
            setType(type);
        }

        swipeRecyclerView.setAdapter(videoAdapter);
        swipeRecyclerView.getRecyclerView().swapAdapter(videoAdapter, false);
        // Attaches the snap helper to the inner RecyclerView, the same view that receives the
        // scroll listener, so each snapped stop ends in an idle event.
        snapHelper.attachToRecyclerView(swipeRecyclerView.getRecyclerView());
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        swipeRecyclerView.setOnRefreshListener(this);
        // The scroll listener is the only place that changes the current item while the user
        // swipes.
        swipeRecyclerView.getRecyclerView().addOnScrollListener(scrollListener);
    }

    /**
     * Records the source and sets up loading for it. The recommend source fetches its list here.
     * The owner, collection and share sources build tasks that receive the refresh view. Rank and
     * compositionPlay turn off pull refresh, and their lists arrive through setRankList and
     * setList.
     */
    public void setType(FromType type) {
        this.mType = type;
        videoAdapter.setFromType(type);
        switch (type) {
            case recommend:   //首页推荐
                // Item 0 is made current directly in the success callback below, not by the
                // listener. Setting 0 here makes the first idle event at position 0 a no-op
                // instead of restarting the same item.
                mRecordItem = 0;

                // An empty uid is sent when no user is logged in.
                String recommendUid = "";
                if (Constants.getUser() != null) {
                    recommendUid = Constants.getUser().uid;
                }

                // The first element of the location array is sent as the city. A null there falls
                // back to an empty string.
                String[] addressInfo = LocationUtil.getProvinceAndCity();
                String recommendCity = "";
                if (addressInfo[0] != null) {
                    recommendCity = addressInfo[0];
                }
                GetRecommendCompositionsTask.GetRecommendCompositionRequest request = new GetRecommendCompositionsTask.GetRecommendCompositionRequest(recommendUid, recommendCity);

                GetRecommendCompositionsTask recommendCompositionsTask = new GetRecommendCompositionsTask(
                        getContext(), request, new OnTaskCompleteListener<ArrayList<CompositionEntity>>() {
                    @Override
                    public void onTaskComplete(ArrayList<CompositionEntity> result) {
                        // The reply can arrive after the fragment is leaving, so nothing is
                        // touched then.
                        if (isFinishing()) return;
                        // Replaces the whole list, so a header refresh always starts from a fresh
                        // first page.
                        videoAdapter.setList(result);
                        if (swipeRecyclerView != null) {
                            swipeRecyclerView.setRefreshing(false);
                            swipeRecyclerView.refreshComplete();
                        }

                        // With items present, the feed jumps to the top and item 0 becomes
                        // current. The old gift overlay is cleared and the SVGA animation stopped,
                        // so gifts from the previous item do not show over the new one.
                        if (result.size() > 0) {
                            swipeRecyclerView.getRecyclerView().scrollToPosition(0);
                            currentComposition = result.get(0);
                            // Can be null if item 0 has not been laid out yet; the gift poll
                            // then picks the gift view up through getRewardView.
                            mMainViewHolder = getMainViewHolder(0);
                            if (rewardGiftView != null) {
                                rewardGiftView.clear();
                            }

                            if (svgPlayManager != null) {
                                svgPlayManager.stopAnimation();
                            }
                            if (mMainViewHolder != null) {
                                rewardGiftView = mMainViewHolder.rewardGiftView;
                                rewardGiftView.resume();
                            }
                            // Polls gifts and records a play five seconds after the first item
                            // appears.
                            MainHandlerUtil.postDelayed(giftRunnable, 5000);
                        }
                    }

                    @Override
                    public void onTaskCancel() {

                    }

                    @Override
                    public void onTaskFailed(String message, int statusCode) {
                        // A failure only ends the refresh indicator, and the list on screen stays
                        // as it was.
                        if (swipeRecyclerView != null) {
                            swipeRecyclerView.refreshComplete();
                        }
                    }

                    @Override
                    public void onTaskLoadMoreComplete(ArrayList<CompositionEntity> result) {

                    }
                });
                recommendCompositionsTask.start();


                break;
            case userComposition:     //歌手作品
                String uid = "";
                if (Constants.getUser() != null) {
                    uid = Constants.getUser().uid;
                }
                // Sends the list owner's uid first and the logged-in uid second, with an empty
                // string for a guest. The task object is not kept after this line.
                FindCompositionByPlayListTask compositionByPlayListTask = new FindCompositionByPlayListTask(swipeRecyclerView, new FindCompositionByPlayListTask.FindCompositionByPlayListRequest(this.uid, uid));
                break;
            case userCollectComposition:    //收藏作品
                // Reads the user without a null check, so the collection source needs a logged-in
                // user.
                String userId = Constants.getUser().uid;

                GetMyCollectionWorkTask.GetMyCollectionRequest workRequest
                        = new GetMyCollectionWorkTask.GetMyCollectionRequest(userId, "0");

                GetMyCollectionWorkTask getMyCollectionWorkTask = new GetMyCollectionWorkTask(swipeRecyclerView, workRequest);
                // Turns off the task's toast for this source.
                getMyCollectionWorkTask.needToast = false;
                break;
            case compositionPlay:       //播放歌曲进入，不可进行刷新和加载更多操作
                swipeRecyclerView.setOnLoadMoreListener(null);
                swipeRecyclerView.setPullRefreshEnabled(false);
                break;

            case userShareComposition:    //分享作品

                FindShareByPlayerTask playerTask = new FindShareByPlayerTask(swipeRecyclerView, new FindShareByPlayerTask.FindShareByPlayListRequest(this.uid));

                break;

            case rank:

                // The rank list comes from setRankList, so pulling to refresh is turned off.
                swipeRecyclerView.setPullRefreshEnabled(false);

                break;
        }

    }

    /**
     * First visible adapter position, kept by onScrolled and seeded by setList and setRankList.
     * The idle check skips its work while mRecordItem equals it, meaning the playing item is still
     * the top one.
     */
    int mFirstVisibleItem;
    /**
     * Gift overlay of the current item's holder. It is cleared and replaced each time the current
     * item changes.
     */
    private RewardGiftView rewardGiftView;
    /**
     * Entity of the current item. Gift polls, play records, count changes and follow updates all
     * act on it.
     */
    private CompositionEntity currentComposition;
    /**
     * Set to null in onDestroy, which is why every use checks it first.
     */
    private SvgPlayManager svgPlayManager;

    /**
     * Loads a rank list and jumps to position. After 500 ms, once scrollToPosition has had time to
     * lay the item out, a synthetic idle event lets the listener make that item current. For
     * example, with position 3 and mRecordItem at -1, the check passes both guards and starts item
     * 3. Unlike setList, it leaves uid and hasMore unchanged.
     */
    public void setRankList(List<CompositionEntity> list, int position) {
        videoAdapter.setList(list);
        if (position >= 0) {
            mFirstVisibleItem = position;
            swipeRecyclerView.getRecyclerView().scrollToPosition(position);
            MainHandlerUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;
                    scrollListener.onScrollStateChanged(swipeRecyclerView.getRecyclerView(), RecyclerView.SCROLL_STATE_IDLE);
                }
            }, 500l);

        }

    }

    /**
     * Loads a list handed in by the caller, jumps to position and makes it current through a
     * delayed synthetic idle event, like setRankList. It also stores the owner uid for later loads
     * and reports no more pages when the list is empty. The list must not be null, because its
     * size is read.
     */
    public void setList(List<CompositionEntity> list, int position, String uId) {
        videoAdapter.setList(list);
        if (position >= 0) {
            swipeRecyclerView.getRecyclerView().scrollToPosition(position);
            mFirstVisibleItem = position;
            MainHandlerUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;
                    scrollListener.onScrollStateChanged(swipeRecyclerView.getRecyclerView(), RecyclerView.SCROLL_STATE_IDLE);
                }
            }, 500l);
        }
        this.uid = uId;
        swipeRecyclerView.setHasMore(list.size() > 0);
    }

    /**
     * Chooses the current item whenever scrolling stops. The idle branch checks range, skips
     * repeats, requires the video to be almost fully on screen, and then switches gift state,
     * playback, the poll timer and, outside recommend, the item detail.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                // Reads the first visible position only when the layout manager is a
                // LinearLayoutManager.
                mFirstVisibleItem = ((LinearLayoutManager) (recyclerView.getLayoutManager())).findFirstVisibleItemPosition();
            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Returns -1 while no item is fully visible, for example in the middle of a snap.
                // The range check below filters that value out.
                int position = ((LinearLayoutManager) (recyclerView.getLayoutManager())).findFirstCompletelyVisibleItemPosition();
                if (position < 0 || position >= videoAdapter.getList().size()) {
                    return;
                }
                Log.w(TAG, "position :" + position);
                if (position == mRecordItem) return;
                // When the playing item is still the first visible one, the user has not moved to
                // a new item, so nothing changes.
                if (mRecordItem == mFirstVisibleItem) return;
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                if (viewHolder != null && viewHolder instanceof MainVideoAdapter.MainViewHolder) {
                    mMainViewHolder = (MainVideoAdapter.MainViewHolder) viewHolder;
                    MyVideoView2 videoView2 = mMainViewHolder.myVideoView;
                    if (videoView2 == null) return;
                    Rect videoRoundRect = new Rect();
                    videoView2.getLocalVisibleRect(videoRoundRect);
                    int currentVideoHeight = videoView2.getHeight();
                    // The visible rect is in the video's own coordinates. Top ≤ 100 allows at most
                    // 100 px clipped at the top, and bottom ≥ height means the bottom is not cut
                    // off. For a 1600 px video, a visible rect of 0..1600 passes, while 150..1600
                    // fails and waits for the next idle event.
                    if (videoRoundRect.top <= 100 && videoRoundRect.bottom >= currentVideoHeight) {
                        //视频区域在屏幕内
                        mRecordItem = position;

                        // The old overlay is cleared and the SVGA queue stopped before the new
                        // holder's overlay takes over.
                        if (rewardGiftView != null) {
                            rewardGiftView.clear();
                        }
                        if (svgPlayManager != null) {
                            svgPlayManager.stopAnimation();
                        }
                        rewardGiftView = mMainViewHolder.rewardGiftView;
                        rewardGiftView.resume();
                        currentComposition = videoAdapter.getItem(mRecordItem);
                        // If the adapter has no entity here, the gift view has already switched,
                        // but no video starts and no poll is set.
                        if (currentComposition == null) return;
                        videoView2.startVideo();
                        // Clears any pending poll so only one is queued, and restarts the
                        // five-second wait for the new item.
                        MainHandlerUtil.removeCallbacks(giftRunnable);
                        MainHandlerUtil.postDelayed(giftRunnable, 5000);
                        // Recommend items are used as the list gave them: there is no detail fetch
                        // and no title event.
                        if (mType == FromType.recommend) {
                            return;
                        }
                        // On a cache hit, the cached entity replaces the list copy, the holder is
                        // redrawn from it and the title is posted, all without a network call.
                        if (compositionMaps.containsKey(currentComposition.uid)) {
                            currentComposition = compositionMaps.get(currentComposition.uid);
                            updateHolder(mMainViewHolder, currentComposition, position);
                            CompositionTitleEvent titleEvent = new CompositionTitleEvent();
                            titleEvent.songName = currentComposition.songName;
                            titleEvent.playCount = currentComposition.recordCount;
                            EventBus.getDefault().post(titleEvent);
                        } else {

                            PlayerBrowseCompositionTask.PlayerBrowseCompositionRequest playerBrowseCompositionRequest
                                    = new PlayerBrowseCompositionTask.PlayerBrowseCompositionRequest(currentComposition.uid);
                            // One task instance is reused, and its request is swapped before each
                            // start. A reply for an item swiped away from (to a cached one) is only
                            // cached; the current item is written at mRecordItem.
                            if (compositionTask == null) {
                                compositionTask = new PlayerBrowseCompositionTask(getContext(), playerBrowseCompositionRequest, new OnTaskCompleteListener<CompositionEntity>() {
                                    @Override
                                    public void onTaskComplete(CompositionEntity result) {
                                        if (isFinishing()) return;
                                        // Every reply is cached, even one for an item the user has
                                        // already left.
                                        compositionMaps.put(result.uid, result);
                                        if (currentComposition == null || !result.uid.equals(currentComposition.uid)) return;
                                        currentComposition = result;
                                        if (mMainViewHolder != null) {
                                            mMainViewHolder.compositionEntity = result;
                                        }

                                        // Writing the reply into the adapter's list keeps it in
                                        // place when the holder is rebound later.
                                        videoAdapter.updateItem(mRecordItem, result);

                                        updateHolder(mMainViewHolder, result, mRecordItem);
                                        CompositionTitleEvent titleEvent = new CompositionTitleEvent();
                                        titleEvent.songName = result.songName;
                                        titleEvent.playCount = result.recordCount;
                                        EventBus.getDefault().post(titleEvent);
                                    }

                                    @Override
                                    public void onTaskFailed(String result, int statusCode) {
                                        // Status codes 41 and 42 drop the current item from the
                                        // list, if the failed request was for it.
                                        if ((statusCode == 41 || statusCode == 42) && currentComposition != null
                                                && currentComposition.uid.equals(((PlayerBrowseCompositionTask.PlayerBrowseCompositionRequest) compositionTask.request).CompositionId)) {
                                            removeComposition(mRecordItem);
                                        }
                                        // Every failure shows its message, whether or not the item
                                        // was removed.
                                        ToastUtil.showErrorToast(result);
                                    }

                                    @Override
                                    public void onTaskCancel() {

                                    }

                                    @Override
                                    public void onTaskLoadMoreComplete(CompositionEntity result) {

                                    }
                                });
                            }
                            compositionTask.request = playerBrowseCompositionRequest;
                            compositionTask.start();
                        }

                    }

                }
            }
        }
    };

    /**
     * Only the recommend source reloads, by running setType again. Other sources do nothing on a
     * header pull.
     */
    @Override
    public void onHeaderRefresh(Refreshable refreshable) {
        if (mType == FromType.recommend) {
            setType(FromType.recommend);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // onResume runs many times, so registration is checked first. Registering also delivers
        // the sticky FollowUpdateEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Restarts the current video and picks up its gift overlay. With mRecordItem at -1 or the
        // item not laid out, the lookup gives null and only an existing overlay resumes.
        MainVideoAdapter.MainViewHolder mainViewHolder = getMainViewHolder(mRecordItem);
        if (mainViewHolder != null) {
            mainViewHolder.myVideoView.startVideo();
            rewardGiftView = mainViewHolder.rewardGiftView;
        }
        if (rewardGiftView != null) {
            rewardGiftView.resume();
        }
    }

    /**
     * Picks up the gift overlay of the current item once it has been laid out. The gift poll and
     * gift events call it when no overlay was found when the item became current.
     */
    public void getRewardView() {
        if (swipeRecyclerView == null) {
            return;
        }
        MainVideoAdapter.MainViewHolder mainViewHolder = getMainViewHolder(mRecordItem);
        if (mainViewHolder != null) {
            rewardGiftView = mainViewHolder.rewardGiftView;
        }
        if (rewardGiftView != null) {
            rewardGiftView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the overlay and stops SVGA animation while the fragment is not in front. onResume
        // resumes the overlay.
        if (rewardGiftView != null) {
            rewardGiftView.pause();
        }
        if (svgPlayManager != null) {
            svgPlayManager.stopAnimation();
        }
    }

    /**
     * Runs once per post: nothing in it re-posts itself, so each item change gives one gift poll
     * and one play record.
     */
    Runnable giftRunnable = new Runnable() {

        @Override
        public void run() {  // the code to execute after the specified amount of time.

            startGetCompositionGiftTask();
            if (currentComposition != null) {
                startPlayRecordTask(currentComposition.uid);
            }
        }
    };

    /**
     * The task and its request are both reused. The request's date field carries state from one
     * poll to the next for the same composition.
     */
    private GetCompositonGiftTask mCompositionGiftTask;
    private GetCompositonGiftTask.GetCompositonGiftRequest mCompositonGiftRequest;

    private void startGetCompositionGiftTask() {
        if (currentComposition == null) return;
        if (mCompositonGiftRequest == null) {
            mCompositonGiftRequest = new GetCompositonGiftTask.GetCompositonGiftRequest();
        }
        // date holds the value from the last reply for this composition. A different composition
        // starts again from 0.
        if (!currentComposition.uid.equals(mCompositonGiftRequest.cid)) {
            mCompositonGiftRequest.date = 0;
        }

        mCompositonGiftRequest.cid = currentComposition.uid;

        if (mCompositionGiftTask == null) {
            mCompositionGiftTask = new GetCompositonGiftTask(getContext(), mCompositonGiftRequest, new OnTaskCompleteListener<GetCompositonGiftResult>() {
                @Override
                public void onTaskComplete(GetCompositonGiftResult result) {
                    if (isFinishing()) return;
                    // Stores the reply's date for the next poll of the same composition.
                    mCompositonGiftRequest.date = result.date;
                    if (rewardGiftView == null) {
                        getRewardView();
                    }
                    // Each returned gift goes to both the on-screen overlay and the SVGA animation
                    // queue.
                    if (rewardGiftView != null && result.giftList.size() > 0) {
                        for (int i = 0; i < result.giftList.size(); ++i) {
                            GiftSendByPlayer temp = result.giftList.get(i);
                            rewardGiftView.addGift(temp);
                            if (svgPlayManager != null) {
                                svgPlayManager.addGift(temp);
                            }
                        }
                    }
                }

                @Override
                public void onTaskCancel() {

                }

                @Override
                public void onTaskFailed(String result, int statusCode) {

                }

                @Override
                public void onTaskLoadMoreComplete(GetCompositonGiftResult result) {

                }
            });
        }
        mCompositionGiftTask.request = mCompositonGiftRequest;
        mCompositionGiftTask.start();
    }

    /**
     * Reports one play of comUid for the logged-in user, or with an empty uid for a guest. comUid
     * is captured so the reply is applied only if that item is still current. The local play count
     * then rises by one, is cached, posted as a title event and shown on the holder.
     */
    private void startPlayRecordTask(final String comUid) {
        String uid = "";
        if (Constants.getUser() != null) {
            uid = Constants.getUser().uid;
        }
        AddCompositionRecordTask.AddCompositionRecordRequest request = new AddCompositionRecordTask.AddCompositionRecordRequest(uid, comUid, 300);
        new AddCompositionRecordTask(getContext(), request, new OnTaskCompleteListener<String>() {
            @Override
            public void onTaskComplete(String result) {
                if (currentComposition != null && currentComposition.uid.equals(comUid)
                        && !isFinishing()
                ) {
                    CompositionTitleEvent titleEvent = new CompositionTitleEvent();
                    currentComposition.recordCount += 1;
                    titleEvent.songName = currentComposition.songName;
                    titleEvent.playCount = currentComposition.recordCount;
                    EventBus.getDefault().post(titleEvent);
                    compositionMaps.put(currentComposition.uid, currentComposition);
                    MainVideoAdapter.MainViewHolder mainViewHolder = getMainViewHolder(mRecordItem);
                    if (mainViewHolder != null) {
                        mainViewHolder.tv_record_count.setText(StringUtils.FormatNumber(currentComposition.recordCount));
                    }
                }
            }

            @Override
            public void onTaskCancel() {

            }

            @Override
            public void onTaskFailed(String result, int statusCode) {

            }

            @Override
            public void onTaskLoadMoreComplete(String result) {

            }
        }).start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSeekBarScrollEvent(SeekBarScrollEvent event) {
        if (swipeRecyclerView != null) {
            if (event.startScroll) {
                swipeRecyclerView.disableInterceptTouchEvent(true);
            } else {
                swipeRecyclerView.disableInterceptTouchEvent(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompositionIsShareEvent(CompositionIsShareEvent event) {
        if (currentComposition == null) return;
        if (currentComposition.uid.equals(event.compositionId)) {
            currentComposition.isShare = event.isShare;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompositionDeleteEvent(CompositionDeleteEvent event) {
        if (TextUtils.isEmpty(event.compositionId)) {
            Log.d( TAG,"delete composition uid is null");
            return;
        }
        if (currentComposition == null) return;
        if (currentComposition.uid.equals(event.compositionId)) {
           removeComposition(mRecordItem);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onFollowUpdateEvent(FollowUpdateEvent event) {
        if (currentComposition != null) {
            if (event.isFollow) {
                currentComposition.isFocus = "2";
            } else {
                currentComposition.isFocus = "1";
            }

            MainVideoAdapter.MainViewHolder mainViewHolder = getMainViewHolder(mRecordItem);
            if (mainViewHolder != null) {
                if (("2".equals(currentComposition.isFocus)) || ("3".equals(currentComposition.isFocus))) {
                    mainViewHolder.iv_add_focus.setVisibility(View.INVISIBLE);
                } else {
                    if (Constants.getUser() != null && (Constants.getUser().uid.equals(currentComposition.playerId))) {
                        mainViewHolder.iv_add_focus.setVisibility(View.INVISIBLE);
                    } else {
                        mainViewHolder.iv_add_focus.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        if (videoAdapter != null) {
            for (int i = 0; i < videoAdapter.getList().size(); ++i) {
                CompositionEntity compositionEntity = videoAdapter.getItem(i);
                // event.uid is compared with each item's playerId, so all works by that player
                // change together.
                if (event.uid.equals(compositionEntity.playerId)) {
                    if (event.isFollow) {
                        compositionEntity.isFocus = "2";
                    } else {
                        compositionEntity.isFocus = "1";
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendGiftSuccessEvent(SendGiftSuccessEvent event) {
        GiftSendByPlayer gift = new GiftSendByPlayer();
        gift.gid = event.gid;
        gift.nickName = event.nickName;
        gift.headImage = event.headImage;
        gift.playerId = event.playerId;
        gift.image_min = event.image_min;
        gift.image_and_resource = event.giftUrl;
        gift.num = 1;
        if (rewardGiftView == null) {
            getRewardView();
        }
        if (rewardGiftView != null) {
            rewardGiftView.addGift(gift);
        }
        if (svgPlayManager != null) {
            svgPlayManager.addGift(gift);
        }

        if (currentComposition == null) return;
        currentComposition.giftCount += 1;
        compositionMaps.put(currentComposition.uid, currentComposition);
        MainVideoAdapter.MainViewHolder mainViewHolder = getMainViewHolder(mRecordItem);
        if (mainViewHolder != null) {
            mainViewHolder.tv_gift_count.setText(StringUtils.FormatNumber(currentComposition.giftCount));
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddCommentSuccessEvent(AddCommentSuccessEvent event) {
        if (currentComposition == null) return;
        currentComposition.commentCount += 1;
        compositionMaps.put(currentComposition.uid, currentComposition);
        MainVideoAdapter.MainViewHolder mainViewHolder = getMainViewHolder(mRecordItem);
        if (mainViewHolder != null) {
            mainViewHolder.tv_comment_count.setText(StringUtils.FormatNumber(currentComposition.commentCount));
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPauseEvent(VideoPauseEvent event) {
        if (mMainViewHolder == null) {
            mMainViewHolder = getMainViewHolder(mRecordItem);
        }
        if (mMainViewHolder == null) return;
        mMainViewHolder.myVideoView.pauseVideo();
        mMainViewHolder.rewardGiftView.pause();
        if (svgPlayManager != null) {
            svgPlayManager.stopAnimation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoRefreshEvent(VideoRefreshEvent event) {
        if (swipeRecyclerView != null) {
            swipeRecyclerView.setRefreshing(true);
            swipeRecyclerView.refresh();
        }
    }

    /**
     * Returns null when position is -1 or the item is not laid out. The cast assumes every holder
     * in this list is a MainViewHolder.
     */
    public MainVideoAdapter.MainViewHolder getMainViewHolder(int position) {
        if (swipeRecyclerView != null) {
            return (MainVideoAdapter.MainViewHolder) (swipeRecyclerView.getRecyclerView().findViewHolderForAdapterPosition(position));
        }
        return null;
    }

    /**
     * Redraws a holder from entity. The video is set up only when the holder has no path yet, so a
     * playing video is not reset. Only position 0 starts playing from here. The cover prefers
     * videoCover over frontCover, and the avatar prefers the path in playerMessages when that
     * object is present.
     */
    public void updateHolder(MainVideoAdapter.MainViewHolder mainViewHolder, CompositionEntity entity, int position) {
        if (mainViewHolder == null) return;
        if (isFinishing()) return;
        mainViewHolder.compositionEntity = entity;
        //更新视音频url
        if (TextUtils.isEmpty(mainViewHolder.myVideoView.getVideoPath())) {
            mainViewHolder.myVideoView.setUp(entity.path, Constants.MediaType.fromString(entity.mediaType), TextUtils.isEmpty(entity.videoCover) ? entity.frontCover : entity.videoCover, entity.lyricPath, entity.startTime);
            if (position == 0) {
                mainViewHolder.myVideoView.startVideo();
            }
        }

        if (entity.playerMessages != null) {
            AsyncImageManager.downloadAsync(mainViewHolder.iv_avatar, entity.playerMessages.headImgPath, R.mipmap.default_head);
        } else {
            AsyncImageManager.downloadAsync(mainViewHolder.iv_avatar, entity.headImage, R.mipmap.default_head);
        }
        mainViewHolder.tv_gift_count.setText(StringUtils.FormatNumber(entity.giftCount));
        mainViewHolder.tv_like_count.setText(StringUtils.FormatNumber(entity.collectCount));
        mainViewHolder.tv_comment_count.setText(StringUtils.FormatNumber(entity.commentCount));
        if (!TextUtils.isEmpty(entity.nickName)) {
            mainViewHolder.txt_nickname.setText("@" + entity.nickName);
        } else {
            mainViewHolder.txt_nickname.setText("");
        }
        mainViewHolder.tv_remark.setText(StringUtils.parseRemark(entity.remark));
        // Follow button: an empty isFocus, "2", "3" or the user's own work hides it, and any other
        // value shows it.
        if (!TextUtils.isEmpty(entity.isFocus)) {
            if (("2".equals(entity.isFocus)) || ("3".equals(entity.isFocus))) {
                mainViewHolder.iv_add_focus.setVisibility(View.INVISIBLE);
            } else {
                if (Constants.getUser() != null && (Constants.getUser().uid.equals(entity.playerId))) {
                    mainViewHolder.iv_add_focus.setVisibility(View.INVISIBLE);
                } else {
                    mainViewHolder.iv_add_focus.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mainViewHolder.iv_add_focus.setVisibility(View.INVISIBLE);
        }
        // collectedStatus "1" shows the like button as liked. Any other value, including null,
        // shows it as not liked.
        if ("1".equals(entity.collectedStatus)) {
            mainViewHolder.like_button.setLiked(true);
        } else {
            mainViewHolder.like_button.setLiked(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Events posted while the fragment is stopped are missed, apart from the sticky follow
        // event.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Removes the item and resets mRecordItem to -1 so the listener cannot skip the next idle
     * check. After 500 ms a synthetic idle event adopts the item that slid into place. For
     * example, removing position 4 moves item 5 to position 4, which then fails neither guard and
     * starts playing.
     */
    public void removeComposition(int position) {
        if (videoAdapter != null) {
            videoAdapter.remove(position);
        }
        mRecordItem = -1;
        MainHandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                scrollListener.onScrollStateChanged(swipeRecyclerView.getRecyclerView(), RecyclerView.SCROLL_STATE_IDLE);
            }
        }, 500l);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rewardGiftView != null) {
            rewardGiftView.clear();
        }
        if (compositionMaps != null) {
            compositionMaps.clear();
            compositionMaps = null;
        }
        if (svgPlayManager != null) {
            svgPlayManager.clear();
            svgPlayManager = null;
        }
        MediaManagerPool.getInstance().releaseAllMediaPlayer();
    }
}
