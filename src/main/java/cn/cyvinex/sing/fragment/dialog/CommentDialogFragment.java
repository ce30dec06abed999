/*
 * Shows the comments of one composition in a bottom sheet and lets the signed-in user add new
 * comments or replies. onViewCreated sets up the views once, reads the composition from the
 * arguments and loads the first page through FindCommonByCompositionTask; scrolling then loads
 * more pages from the current item count. Clicks open a shared CommentInputDialogFragment and hand
 * it a sticky AddCommentEvent. The resulting AddCommentSuccessEvent inserts the comment locally,
 * raises the count and messages the composition author or the replied-to user. The root view,
 * adapter and preCompositionUid survive across showings, so reopening for the same composition
 * does not reload.
 */
package cn.cyvinex.sing.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.adapter.CommentAdapter;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.event.AddCommentEvent;
import cn.cyvinex.sing.event.AddCommentSuccessEvent;
import cn.cyvinex.sing.model.Comment;
import cn.cyvinex.sing.model.Player;
import cn.cyvinex.sing.model.UserInfo;
import cn.cyvinex.sing.task.composition.FindCommonByCompositionTask;
import cn.cyvinex.sing.utils.MessageUtils;
import cn.cyvinex.sing.widget.MyBottomSheetDialog;

import com.fenteria.lib.chat.message.ChatMessageCommandType;
import com.fenteria.lib.chat.message.ChatMessageDisplayCategory;
import com.alnemex.library.abs.AbsRecyclerAdapter;
import com.alnemex.library.interfaces.LoadMoreable;
import com.alnemex.library.interfaces.OnLoadMoreListener;
import com.alnemex.library.listener.OnTaskCompleteListener;
import com.alnemex.library.utils.DipUtils;
import com.alnemex.library.utils.MainHandlerUtil;
import com.alnemex.library.utils.ToastUtil;
import com.alnemex.library.widget.refresh.LoadMoreRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作品评论
 */

public class CommentDialogFragment extends BottomSheetDialogFragment implements OnLoadMoreListener, View.OnClickListener, AbsRecyclerAdapter.OnItemClickListener {

    public static final String TAG = "CommentDialogFragment";
    public static final String TAG_INPUT = "input_comment";
    /**
     * Argument keys read in onViewCreated; callers put the composition's uid, name, cover, comment
     * count and author id under them.
     */
    public static final String COMPOSITION_UID = "uid";
    public static final String COMPOSITION_NAME = "composition_name";
    public static final String COMPOSITION_COVER = "composition_cover";
    public static final String COMMENT_COUNT = "comment_count";
    public static final String COMPOSITION_PLAYER_ID = "composition_player_id";
    private TextView txtCommentCount;
    private LoadMoreRefreshRecyclerView loadMoreView;
    private View mView;
    private String compositionUid;
    /**
     * Uid of the composition whose comments are loaded or loading; onViewCreated skips everything
     * when the new uid equals it, and it is reset to null on failure or when a result arrives
     * after destroy, so the next showing loads again.
     */
    private String preCompositionUid;
    private String compositionName;
    private String compositionCover;
    private long commentCount;
    private String authorId;
    private CommentAdapter commentAdapter;
    private FindCommonByCompositionTask.FindCommonByCompositionRequest findCommonByCompositionRequest;
    private FindCommonByCompositionTask findCommonByCompositionTask;
    /**
     * Reference id of the comment being replied to, or null when the next comment is a top-level
     * one on the composition; onAddCommentSuccessEvent picks its branch from it.
     */
    private String refUid;
    /**
     * Adapter position of the comment last tapped for a reply; used afterwards to find the
     * replied-to user and the insertion point.
     */
    private int clickPosition;
    private CommentInputDialogFragment inputDialogFragment;
    private ImageView iv_close;

    protected boolean isFinishing;//代表fragment是否已经被finish了，用于解决线程回调导致的空值问题
    private TextView txt_click_comment;
    private ImageView iv_click_emo;
    /**
     * Set after the first init so the reused root view is not looked up and wired again.
     */
    protected boolean isInit;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        isFinishing = false;
        setStyle(STYLE_NO_FRAME, R.style.CustomBottomSheetDialogTheme);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isFinishing = true;
        EventBus.getDefault().unregister(this);
        Log.d(TAG, "onDestroy");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // The root is inflated only once and reused on later showings; onDestroyView removes it
        // from its old parent so it can be attached again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_comment_list_dialog, container, false);
            // Height is two thirds of the screen with the division done first in integers: a 1920
            // px screen gives 1920/3*2 = 1280.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DipUtils.getScreenHeight() /3*2);
            mView.setLayoutParams(params);
        }
        return mView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.d(TAG, "onCreateDialog");
        // Builds the sheet as MyBottomSheetDialog with this fragment's theme instead of the
        // default bottom sheet dialog.
        return new MyBottomSheetDialog(getContext(), getTheme());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
        if (!isInit) {
            init(view);
            initListener();
            isInit = true;
        }
        Bundle args = getArguments();
        if (args != null) {
            compositionUid = args.getString(COMPOSITION_UID);
            if(!TextUtils.isEmpty(compositionUid)) {
                // Same composition as last time: the list, count and author id already shown are
                // kept, and the remaining arguments are not read again.
                if(compositionUid.equals(preCompositionUid)) {
                    return;
                }
                preCompositionUid = compositionUid;
                startGetCommentTask();
            }
            compositionName = args.getString(COMPOSITION_NAME);
            authorId = args.getString(COMPOSITION_PLAYER_ID);
            commentCount = args.getLong(COMMENT_COUNT, 0);
            // Shows the count passed in, e.g. 12 gives "共12条评论"; onAddCommentSuccessEvent raises
            // it locally afterwards.
            txtCommentCount.setText("共" + commentCount + "条评论");
            commentAdapter.setCompostionPlayerId(authorId);
            compositionCover = args.getString(COMPOSITION_COVER);
        }
    }

    public String getPreCompositionUid() {
        return preCompositionUid;
    }

    @Override
    public void onDestroyView() {
        if(mView != null) {
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
        }
        super.onDestroyView();
    }

    public void init(View view) {
        // Only load-more paging is used; pull-to-refresh is turned off.
        loadMoreView = (LoadMoreRefreshRecyclerView) view.findViewById(R.id.comment_recycler);
        loadMoreView.setPullRefreshEnabled(false);
        txtCommentCount = (TextView) view.findViewById(R.id.txtCommentCount);
        commentAdapter = new CommentAdapter();
        loadMoreView.setAdapter(commentAdapter);
        txt_click_comment = (TextView) view.findViewById(R.id.txt_click_comment);
        iv_click_emo = (ImageView) view.findViewById(R.id.iv_click_emo);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
    }

    public void initListener() {
        loadMoreView.setOnLoadMoreListener(this);
        // Load-more starts enabled and is switched off after an empty page.
        loadMoreView.setHasMore(true);
        commentAdapter.setOnItemClickListener(this);
        txt_click_comment.setOnClickListener(this);
        iv_click_emo.setOnClickListener(this);
        iv_close.setOnClickListener(this);
    }

    public void startGetCommentTask() {
        findCommonByCompositionRequest = new FindCommonByCompositionTask.FindCommonByCompositionRequest(compositionUid);
        findCommonByCompositionTask = new FindCommonByCompositionTask(getContext(), findCommonByCompositionRequest, new OnTaskCompleteListener<ArrayList<Comment>>() {
            @Override
            public void onTaskComplete(final ArrayList<Comment> result) {
                // isFinishing is checked both here and again on the main thread, because the
                // fragment can be destroyed between the post and the run; clearing
                // preCompositionUid makes a later showing reload.
                if (isFinishing) { preCompositionUid = null; return; }
                MainHandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing) { preCompositionUid = null; return; }
                        commentAdapter.setList(result);
                        // An empty page turns off further load-more requests.
                        loadMoreView.setHasMore(result.size() > 0);
                    }
                });
            }

            @Override
            public void onTaskFailed(String message, int code) {
                ToastUtil.showErrorToast(message);
                // Cleared before the destroyed check so any later showing retries the load, even
                // if the view is already gone.
                preCompositionUid=null;
                if (isFinishing) return;
                MainHandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing) return;
                        loadMoreView.loadMoreComplete();
                    }
                });
            }

            @Override
            public void onTaskCancel() {

            }

            @Override
            public void onTaskLoadMoreComplete(final ArrayList<Comment> result) {
                if (isFinishing) return;
                MainHandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing) return;
                        commentAdapter.addAll(result);
                        loadMoreView.setHasMore(result.size() > 0);
                        loadMoreView.loadMoreComplete();
                    }
                });
            }
        });
        findCommonByCompositionTask.start();
    }

    @Override
    public void onLoadMore(LoadMoreable loadMoreable) {
        Log.e(TAG, "onloadMore");
        if (findCommonByCompositionRequest == null || findCommonByCompositionTask == null) {
            return;
        }
        // The next page starts at the number of comments already in the adapter, e.g. 20 loaded
        // comments request from offset 20; the guard above returns while no first request has been
        // made.
        findCommonByCompositionRequest.start = commentAdapter.getSize();
        findCommonByCompositionTask.start(true);
    }

    @Override
    public void onClick(View view) {
        if (view == iv_close) {
            dismiss();
            return;
        }
        // The close button works without login; the comment and emoji triggers stop here when
        // Constants.needLogin returns true.
        if (Constants.needLogin(view.getContext())) return;
        if (inputDialogFragment == null) {
            inputDialogFragment = new CommentInputDialogFragment();
        }
        AddCommentEvent addCommentEvent = new AddCommentEvent();
        if (view.getId() == R.id.iv_click_emo){
            addCommentEvent.showEmoj = true;
        }
        // A null refUid marks the coming comment as a top-level one on the composition.
        refUid = null;
        addCommentEvent.compUid = compositionUid;
        inputDialogFragment.show(getChildFragmentManager(), TAG_INPUT);
        // Posted sticky after show so the input dialog still receives it if it subscribes only
        // once it is created.
        EventBus.getDefault().postSticky(addCommentEvent);
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, int position) {
        if (Constants.needLogin(getContext())) return;
        if (holder != null && position >= 0) {
            Log.e(TAG, "on item click ,position:" + position);
            loadMoreView.getRecyclerView().smoothScrollToPosition(position);
            Comment comment = commentAdapter.getItem(position);
            clickPosition = position;
            // A type 1 comment is on the composition itself, so a reply refers to its own uid; for
            // any other type the reply refers to the uid of the comment it points at.
            int type = comment.commentType;
            AddCommentEvent addCommentEvent = new AddCommentEvent();
            addCommentEvent.compUid = compositionUid;
            addCommentEvent.replyNickName = comment.player.nickName;
            if (type == 1) {//评论作品
                addCommentEvent.refId = comment.uid;
            } else {//评论评论
                addCommentEvent.refId = comment.refComment.uid;
            }
            refUid = addCommentEvent.refId;
            addCommentEvent.replyPlayerId = comment.player.uid;
            if (inputDialogFragment == null) {
                inputDialogFragment = new CommentInputDialogFragment();
            }
            inputDialogFragment.show(getChildFragmentManager(), TAG_INPUT);
            EventBus.getDefault().postSticky(addCommentEvent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddCommentSuccessEvent(AddCommentSuccessEvent successEvent) {
        Comment comment = successEvent.comment;
        if (comment == null) return;
        UserInfo userInfo = Constants.getUser();
        if (userInfo == null) return;
        // The count is raised before the list changes, and a comment without a player uid is
        // filled with the signed-in user so the row can show a name and avatar.
        txtCommentCount.setText("共" + (++commentCount) + "条评论");
        if (comment.player == null || comment.player.uid == null || comment.player.uid.isEmpty()) {
            comment.player = new Player();
            comment.player.uid = userInfo.uid;
        }
        comment.player.nickName = userInfo.nickName;
        comment.player.headImgPath = userInfo.headImgPath;
        // By default the composition's author is notified; a reply redirects the notice to the
        // tapped comment's author.
        String targetPlayerId = authorId;
        String commentUid = comment.uid;
        String notificationTitle;
        if (!TextUtils.isEmpty(refUid)) {//回复评论
            // For a reply the message carries the referenced comment's uid rather than the new
            // comment's.
            commentUid = comment.refComment.uid;
            notificationTitle = "回复了你在作品《" + compositionName + "》中的评论";
            // clickPosition still holds the row tapped in onItemClick.
            Comment clickComment = commentAdapter.getItem(clickPosition);
            if (clickComment.player != null && clickComment.player.uid != null) {
                targetPlayerId = clickComment.player.uid;
            }
            if (comment.replyPlayer == null || comment.replyPlayer.uid == null || comment.replyPlayer.uid.isEmpty()) {
                comment.replyPlayer = new Player();
                comment.replyPlayer.uid = clickComment.player.uid;
            }
            comment.replyPlayer.nickName = clickComment.player.nickName;
            List<Comment> comments = commentAdapter.getList();
            int insertPosition = clickPosition;
            String parentId = null;
            if (clickComment.commentType == 1) parentId = clickComment.uid;
            else if (clickComment.refComment != null && clickComment.refComment.uid != null && !clickComment.refComment.uid.isEmpty()) {
                parentId = clickComment.refComment.uid;
            }
            // The reply goes after the last row whose refComment.uid equals parentId, that is
            // after the existing replies of the same thread, or right after the tapped row if none
            // match. Example: thread head at 3 with replies at 4 and 5 gives insertPosition 5, and
            // the new reply lands at 6.
            if (parentId != null) {
                if (comments != null && comments.size() > 0) {
                    int size = comments.size();
                    for (int i = 0; i < size; i++) {
                        Comment c = comments.get(i);
                        if (c != null) {
                            if (c.refComment != null) {
                                if (parentId.equals(c.refComment.uid)) {
                                    insertPosition = i;
                                }
                            }
                        }
                    }
                }
            }
            commentAdapter.add(insertPosition + 1, comment);
            loadMoreView.getRecyclerView().scrollToPosition(insertPosition);
        } else {//评论作品
            notificationTitle = "评论了你的作品 《" + compositionName + "》";
            // A new top-level comment goes to the top of the list.
            commentAdapter.add(0, comment);
            clickPosition = 0;
            loadMoreView.getRecyclerView().scrollToPosition(0);
        }
        // No message is sent when the target is unknown or is the signed-in user themself.
        if (targetPlayerId != null && !userInfo.uid.equals(targetPlayerId)) {
            JSONObject ext = new JSONObject();
            try {
                ext.put("content", comment.comment + "_*#_" + notificationTitle);//此处格式为评论内容_*#_通知的内容
                ext.put("uid", commentUid);
                ext.put("cover", compositionCover);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The message links to the composition page and is shown as a comment notice; ext
            // carries the chosen uid and the composition cover alongside the combined text.
            MessageUtils.sendUserMessage(targetPlayerId, notificationTitle + ":" + comment.comment,
                    ext.toString(), compositionUid, ChatMessageCommandType.REDIRECT_TO_COMPOSITION_PAGE, ChatMessageDisplayCategory.COMMENT);
        }
    }


}
