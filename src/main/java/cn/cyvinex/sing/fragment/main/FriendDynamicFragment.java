/*
 * Shows the signed-in user's friend activity feed in a pull-to-refresh list, and runs the upload
 * of a new composition into that feed. startTask fetches the feed with this fragment as the
 * listener, so results arrive in onTaskComplete and later pages are merged in
 * onTaskLoadMoreComplete; sticky EventBus events for follow and feed changes re-run it. An upload
 * event first requests upload tokens, then sends three files (composition, cover, first frame)
 * through UploadFileManager while a placeholder trend sits at the top of the list. Once all three
 * files report completion, it submits the composition record and reloads the feed. mIsUploading,
 * fileUploadMap and mTokenTask carry the upload's state between these asynchronous callbacks.
 */
package cn.cyvinex.sing.fragment.main;

import android.content.DialogInterface;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.abs.ZMBaseFragment;
import cn.cyvinex.sing.adapter.MainFriendStatusAdapter;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.event.FollowUpdateEvent;
import cn.cyvinex.sing.event.FriendDynamicUpdateEvent;
import cn.cyvinex.sing.event.UploadCompositionEvent;
import cn.cyvinex.sing.event.UploadCompositionEvent2;
import cn.cyvinex.sing.manager.UploadFileManager;
import cn.cyvinex.sing.model.Player;
import cn.cyvinex.sing.model.Trend;
import cn.cyvinex.sing.model.UserInfo;
import cn.cyvinex.sing.model.file.Token;
import cn.cyvinex.sing.model.file.TokenModel;
import cn.cyvinex.sing.task.GetRecommendPlayerTask;
import cn.cyvinex.sing.task.composition.CreateCompositionTask;
import cn.cyvinex.sing.task.userinfo.GetPlayerTrendsHistoryListTask;
import cn.cyvinex.sing.task.userinfo.GetUploadTokenTask;
import cn.cyvinex.sing.utils.LocationUtil;
import cn.cyvinex.sing.utils.LogUtil;
import cn.cyvinex.sing.utils.StringUtils;
import cn.cyvinex.sing.widget.AddFocusView;
import cn.cyvinex.sing.widget.BaseDialog;

import com.alnemex.library.abs.AbsRecyclerAdapter;
import com.alnemex.library.listener.OnTaskCompleteListener;
import com.alnemex.library.utils.DigestUtils;
import com.alnemex.library.utils.DipUtils;
import com.alnemex.library.widget.decoration.GridSpacingItemDecoration;
import com.alnemex.library.widget.decoration.LinearLayoutColorDivider;
import com.alnemex.library.widget.refresh.LoadMoreSwipeRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 朋友页面
 */
public class FriendDynamicFragment
        extends ZMBaseFragment
        implements OnTaskCompleteListener<ArrayList<Trend>>, AbsRecyclerAdapter.OnItemClickListener {

    public static final String TAG = "FriendDynamicFragment";

    /**
     * The list view and the upload header views are filled in from the layout by
     * FriendDynamicFragment_ViewBinding.
     */
    @BindView(R.id.load_more) LoadMoreSwipeRecyclerView loadMoreSwipeRecyclerView;
    MainFriendStatusAdapter friendStatusAdapter;
    @BindView(R.id.upload_head) ConstraintLayout upload_head;
    @BindView(R.id.txt_composition_name) TextView txt_composition_name;
    @BindView(R.id.upload_progress) ProgressBar upload_progress;
    @BindView(R.id.txt_progress) TextView txt_progress;

    /**
     * emptyContainer, viewStub and addFocusView stay null until the first empty feed result
     * inflates the stub, which is why code touching emptyContainer checks for null first.
     */
    LinearLayout emptyContainer;
    ViewStub viewStub;
    AddFocusView addFocusView;

    @Override
    protected int getViewId() {
        return R.layout.fragment_love_layout;
    }

    @Override
    protected void init() {
        super.init();

        // The adapter is created here and initListeners reads it, so initListeners must run after
        // init.
        friendStatusAdapter = new MainFriendStatusAdapter();
        loadMoreSwipeRecyclerView.setAdapter(friendStatusAdapter);

        LinearLayoutColorDivider linearLayoutColorDivider =
                new LinearLayoutColorDivider(
                        getResources(),
                        R.color.color_f6f6f6,
                        R.dimen.dp_05, 1);
        loadMoreSwipeRecyclerView.getRecyclerView().addItemDecoration(linearLayoutColorDivider);
        // The feed is requested before registering. Registering then replays any pending sticky
        // FriendDynamicUpdateEvent, FollowUpdateEvent or UploadCompositionEvent2 to the handlers
        // below, which can start the feed task again or begin an upload.
        startTask();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        friendStatusAdapter.setOnItemClickListener(this);
    }

    /**
     * Sticky events are delivered on the main thread, so a feed change posted before this fragment
     * registered still triggers a reload, and the handler may touch views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onFriendDynamicUpdateEvent(FriendDynamicUpdateEvent event) {
        startTask();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onFollowUpdateEvent(FollowUpdateEvent event) {
        startTask();
    }

    /**
     * Kept in a field so the retry button of the token failure dialog can start the same request
     * again.
     */
    private GetUploadTokenTask mTokenTask;
    /**
     * Holds the names of files that finished in the current upload, and its size reaching 3
     * signals that every file is done. Because names are keys, a name reported twice counts once.
     */
    private HashMap<String, Boolean> fileUploadMap = new HashMap<>();
    /**
     * Set when an upload begins and cleared when it completes or is cancelled. While it is set,
     * further upload events are ignored, so only one upload runs at a time.
     */
    private boolean mIsUploading = false;

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUploadCompositionEvent(UploadCompositionEvent2 wraper) {
        final UploadCompositionEvent event = wraper.event;
        if (TextUtils.isEmpty(event.compositionPath)
                || Constants.getUser() == null || mIsUploading) {
            return;
        }

        final File compositionFile = new File(event.compositionPath);

        if (!compositionFile.exists()) {
            Log.d(TAG, "composition not exists stop upload");
            return;
        }

        // Clears completion marks left from an earlier run before claiming the upload slot.
        fileUploadMap.clear();
        mIsUploading = true;

        // Builds a local placeholder trend, flagged as uploading and authored by the current user,
        // so the new work shows in the list before the server has it. The same object is removed
        // later by identity.
        final Trend trend = new Trend();
        trend.trendsDesc = event.remark;
        trend.createDate = new Date(System.currentTimeMillis());
        trend.trendsImg = event.coverPath;
        trend.trendsType = 5;
        trend.isUploding = true;
        trend.trendsTitle = event.songName;

        Player player = new Player();
        player.uid = Constants.getUser().uid;
        player.headImgPath = Constants.getUser().headImgPath;
        player.nickName = Constants.getUser().nickName;

        trend.playerVo = player;

        friendStatusAdapter.add(0, trend);

        if (emptyContainer != null) {
            emptyContainer.setVisibility(View.GONE);
        }

        // Scrolls to show the placeholder and disables the swipe view. Only the completion path
        // and the cancel paths enable it again.
        if (loadMoreSwipeRecyclerView != null) {
            loadMoreSwipeRecyclerView.getRecyclerView().scrollToPosition(0);
            loadMoreSwipeRecyclerView.setEnabled(false);
        }

        // The header starts at 0% with the song name. A mediaType of 1 adds the icon_mv drawable
        // on the right; any other value clears the compound drawables.
        upload_head.setVisibility(View.VISIBLE);
        upload_progress.setProgress(0);
        txt_progress.setText("已上传0%");
        txt_composition_name.setText(event.songName);

        if (event.mediaType == 1) {
            txt_composition_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_mv, 0);
        } else {
            txt_composition_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // A null cover path becomes an empty path instead of a null File. coverCount tells the
        // token request whether a cover is included, and file_last carries its extension: for
        // "/a/b/cover.jpg", lastIndexOf(".") + 1 yields "jpg", while a path with no dot yields the
        // whole path, since lastIndexOf returns -1.
        final File coverFile = new File(event.coverPath == null ? "" : event.coverPath);
        int coverCount = 0;
        String file_last = "";

        if (!TextUtils.isEmpty(event.coverPath)) {
            coverCount = 1;
            file_last = event.coverPath.substring(event.coverPath.lastIndexOf(".") + 1);
        }

        final File firstFrameFile = new File(event.firstFramePath == null ? "" : event.firstFramePath);
        // Requests upload tokens matched to the media type and video size. The anonymous listener
        // drives the rest of the upload, and the task is kept in mTokenTask so a retry can restart
        // it.
        mTokenTask = new GetUploadTokenTask(getContext(),
                new GetUploadTokenTask.GetUploadTokenRequest(file_last, coverCount, event.mediaType
                        , event.videoWidth, event.videoHeight),
                new OnTaskCompleteListener<TokenModel>() {
                    @Override
                    public void onTaskComplete(final TokenModel model) {
                        upload_head.setVisibility(View.VISIBLE);
                        final CreateCompositionTask.CreateCompositionRequet request = new
                                CreateCompositionTask.CreateCompositionRequet();

                        // Token positions are fixed: 0 is the composition, 1 the cover and 2 the
                        // first frame. All three are read without a size check, so the model must
                        // return at least three tokens.
                        final List<Token> list_token = model.token_list;
                        list_token.get(0).file = compositionFile;
                        list_token.get(1).file = coverFile;
                        list_token.get(2).file = firstFrameFile;

                        // Collects "#"-prefixed file names, adding the cover and first-frame names
                        // only when those local files exist. For example, composition "a.mp4" with
                        // cover "c.jpg" and no frame gives "#a.mp4#c.jpg", which substring(1)
                        // trims to "a.mp4#c.jpg".
                        String fileNames = "#" + list_token.get(0).fileName;

                        if (event.coverPath != null && event.coverPath.length() > 0
                                && new File(event.coverPath).exists()) {
                            if (list_token.size() >= 2) {
                                fileNames += "#" + list_token.get(1).fileName;
                            }
                        }

                            if (event.firstFramePath != null && event.firstFramePath.length() > 0
                                    && new File(event.firstFramePath).exists()) {
                                if (list_token.size() >= 3) {
                                    fileNames += "#" + list_token.get(2).fileName;
                                }
                        }

                        if (fileNames != null && fileNames.length() > 1) {
                            request.fileNames = fileNames.substring(1);
                        }

                        // Fills the create request from the token model and the event. Times and
                        // media type are sent as strings, uploadType is always "0", and the MD5 is
                        // taken from the composition file before any upload starts.
                        request.requestId = model.requestId;
                        request.deviceDetail = StringUtils.getDeviceInfo(getContext());

                        request.songId = event.songId;
                        request.isShare = event.isShare;
                        request.startTime = event.startTime + "";
                        request.endTime = event.endTime + "";
                        request.songName = event.songName;
                        request.fileMD5 = DigestUtils.getMd5ByFile(compositionFile);
                        request.mediaType = event.mediaType + "";
                        request.uploadType = "0";
                        request.remark = event.remark;
                        request.playerId = Constants.getUser().uid;

                        // Location is added only when a province is known. Inside China, city
                        // becomes "province city" along with a city code; elsewhere, province is a
                        // fixed label and city becomes "country province city".
                        String[] location_str = LocationUtil.getProvinceAndCity();
                        if (location_str[0] != null) {
                            if (LocationUtil.isChina()) {
                                request.province = location_str[0];
                                request.city = location_str[0] + " " + location_str[1];
                                request.cityCode = LocationUtil.getCityCode();
                            } else {
                                request.province = "国际";
                                request.city = LocationUtil.getCountry()
                                        + " " + location_str[0] + " " + location_str[1];
                            }
                        }

                        // All three tokens are queued, including the cover and frame when their
                        // paths were empty or missing, and completion is counted over all three.
                        final UploadFileManager uploadFileManager = new UploadFileManager();
                        uploadFileManager.addUploadFile(list_token.get(0));
                        uploadFileManager.addUploadFile(list_token.get(1));
                        uploadFileManager.addUploadFile(list_token.get(2));

                        uploadFileManager
                                .setListener(new UploadFileManager.UploadFileListener() {
                                    @Override
                                    public void onUploadFileComplete(final String fileName) {
                                        // Every upload callback returns early once isFinishing()
                                        // reports true, so it does not touch views that are going
                                        // away.
                                        if (isFinishing()) {
                                            return;
                                        }
                                        fileUploadMap.put(fileName, true);

                                        // The header is hidden as soon as the composition file
                                        // itself completes, even while the cover or frame is still
                                        // uploading.
                                        if (fileName.equals(list_token.get(0).fileName)) {
                                            if (upload_head != null) {
                                                upload_head.setVisibility(View.GONE);
                                            }
                                        }

                                        // The upload ends only when three distinct names have
                                        // completed: the slot is freed, swipe is re-enabled and
                                        // the composition record is created. If that record
                                        // succeeds the feed is reloaded; if it fails the
                                        // placeholder is removed.
                                        if (fileUploadMap.size() == 3) {
                                            mIsUploading = false;
                                            if (loadMoreSwipeRecyclerView != null) {
                                                loadMoreSwipeRecyclerView.setEnabled(true);
                                            }
                                            new CreateCompositionTask(getContext(),
                                                    request, new OnTaskCompleteListener<String>() {
                                                @Override
                                                public void onTaskComplete(String result) {
                                                    startTask();
                                                }

                                                @Override
                                                public void onTaskFailed(String errorMsg, int resultCode) {
                                                    if (isFinishing()) {
                                                        return;
                                                    }
                                                    removeUploadPlaceholder(trend);
                                                }

                                                @Override
                                                public void onTaskCancel() {
                                                }

                                                @Override
                                                public void onTaskLoadMoreComplete(String result) {
                                                }
                                            }).start();
                                        }
                                    }

                                    @Override
                                    public void transferred(final String fileName, final int progress) {
                                        if (isFinishing()) {
                                            return;
                                        }
                                        // Only the composition file's progress drives the header
                                        // label and bar; progress for the cover and frame is
                                        // ignored.
                                        if (fileName.equals(list_token.get(0).fileName)) {
                                            if (txt_progress != null && upload_progress != null) {
                                                txt_progress.setText("已上传" + progress + "%");
                                                upload_progress.setProgress(progress);
                                            }
                                        }
                                    }

                                    @Override
                                    public void failed(final String fileName) {
                                        if (isFinishing()) {
                                            return;
                                        }
                                        BaseDialog.getDialog(getContext(), "提示", "上传失败,是否重试?",
                                                "取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        mIsUploading = false;
                                                        if (loadMoreSwipeRecyclerView != null) {
                                                            loadMoreSwipeRecyclerView.setEnabled(true);
                                                        }
                                                        removeUploadPlaceholder(trend);
                                                        if (upload_head != null) {
                                                            upload_head.setVisibility(View.GONE);
                                                        }
                                                    }
                                                }, "上传", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        if (uploadFileManager != null && list_token != null) {
                                                            for (int i = 0; i < list_token.size(); i++) {
                                                                Token token = list_token.get(i);
                                                                if (token.fileName.equals(fileName)) {
                                                                    uploadFileManager.addUploadFile(token);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }).show();
                                    }
                                });
                    }

                    @Override
                    public void onTaskFailed(String errorMsg, int resultCode) {
                        if (isFinishing()) {
                            return;
                        }
                        if (upload_head != null) {
                            upload_head.setVisibility(View.GONE);
                        }
                        BaseDialog.getDialog(getContext(), "提示", "上传失败,是否重试?",
                                "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mIsUploading = false;
                                        if (loadMoreSwipeRecyclerView != null) {
                                            loadMoreSwipeRecyclerView.setEnabled(true);
                                        }
                                        removeUploadPlaceholder(trend);
                                        upload_head.setVisibility(View.GONE);
                                    }
                                }, "上传", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (mTokenTask != null) mTokenTask.start();
                                    }
                                }).show();
                    }

                    @Override
                    public void onTaskCancel() {
                    }

                    @Override
                    public void onTaskLoadMoreComplete(TokenModel result) {
                    }
                });
        mTokenTask.start();
    }

    /**
     * Removes the local placeholder trend from the feed, if it is still there.
     */
    private void removeUploadPlaceholder(Trend trend) {
        List<Trend> list = friendStatusAdapter.getList();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            // Compares by identity, so only the exact placeholder object is removed and never a
            // server trend with equal fields. It removes the first match only, then passes the
            // changed list back through setList.
            if (list.get(i) == trend) {
                list.remove(i);
                friendStatusAdapter.setList(list);
                return;
            }
        }
    }

    /**
     * 获取朋友圈数据
     */
    private void startTask() {

        // Skipped when no user is signed in or the list view is not bound. The task gets the list
        // view and reports back to this fragment's listener methods.
        UserInfo user = Constants.getUser();

        if (user == null) {
            return;
        }

        if (loadMoreSwipeRecyclerView != null) {

            new GetPlayerTrendsHistoryListTask(loadMoreSwipeRecyclerView,
                    new GetPlayerTrendsHistoryListTask.
                            GetPlayerTrendsHistoryListRequest(user.uid), FriendDynamicFragment.this).start();
        }
    }

    @Override
    public void onTaskComplete(ArrayList<Trend> result) {

        if (result.isEmpty()) {
            if (emptyContainer == null) {
                // A ViewStub can be inflated only once, so the empty view is built on the first
                // empty result and reused after that. Its recommendation grid has 3 columns with
                // 10dp spacing.
                viewStub = ((ViewStub) findViewById(R.id.view_stub));
                emptyContainer = (LinearLayout) viewStub.inflate();

                addFocusView = emptyContainer.findViewById(R.id.focus_view);
                addFocusView.getRecyclerView().setLayoutManager(new GridLayoutManager(getContext(), 3));
                GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(3,
                        DipUtils.getIntDip(10), true, 0);
                addFocusView.getRecyclerView().addItemDecoration(itemDecoration);
            }
            // Each empty result refreshes the recommendations inside the empty view. A non-empty
            // result hides that view and loads recommendations into the feed adapter instead.
            addFocusView.getRecommendPlayTask();
            emptyContainer.setVisibility(View.VISIBLE);
        } else {
            if (emptyContainer != null) {
                emptyContainer.setVisibility(View.GONE);
            }
            getRecommendPlayTask();
        }
    }

    @Override
    public void onTaskLoadMoreComplete(ArrayList<Trend> result) {

        try {
            List<Trend> sourceData = friendStatusAdapter.getList();

            // Deduplicates by uid using a comma-joined string. For existing uids 7 and 12 the
            // string is ",7,12", checked as ",7,12,". An incoming uid 2 looks for ",2," and is
            // appended, while uid 12 matches ",12," and is skipped; the trailing comma stops uid 1
            // from matching ",12".
            String str_uids = "";
            for (Trend temp : sourceData) {
                str_uids += "," + temp.uid;
            }

            for (int i = 0; i < result.size(); i++) {
                Trend temp = result.get(i);
                if (!(str_uids + ",").contains("," + temp.uid + ",")) {
                    sourceData.add(temp);
                }
            }

            friendStatusAdapter.setList(sourceData);

        } catch (Exception e) {
            // Any exception during the merge is printed and the merge stops, without reporting to
            // the user.
            e.printStackTrace();
        }
    }

    /**
     * Feed failures and cancellations are ignored, and the list keeps its current contents.
     */
    @Override
    public void onTaskFailed(String errorMsg, int resultCode) {

    }

    @Override
    public void onTaskCancel() {

    }

    /**
     * Fetches recommended players and hands them to the feed adapter; failure, cancel and
     * load-more results are ignored.
     */
    private void getRecommendPlayTask() {

        new GetRecommendPlayerTask(getContext()
                , new OnTaskCompleteListener<ArrayList<Player>>() {
            @Override
            public void onTaskComplete(ArrayList<Player> result) {
                if (friendStatusAdapter != null) {
                    friendStatusAdapter.setRecommendPlayer(result);
                }
            }

            @Override
            public void onTaskFailed(String errorMsg, int resultCode) {

            }

            @Override
            public void onTaskCancel() {

            }

            @Override
            public void onTaskLoadMoreComplete(ArrayList<Player> result) {

            }
        }).start();
    }

    @Override
    public void onDestroy() {
        LogUtil.e(TAG, "onDestroy: -----------------");
        // Drops the sticky update and upload events, so a new instance of this fragment does not
        // replay them when it registers.
        EventBus.getDefault().removeStickyEvent(UploadCompositionEvent2.class);
        EventBus.getDefault().removeStickyEvent(FriendDynamicUpdateEvent.class);
        EventBus.getDefault().removeStickyEvent(FollowUpdateEvent.class);
        // Unregistering stops all further event deliveries to this destroyed instance.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            getRecommendPlayTask();
        }
    }
}
