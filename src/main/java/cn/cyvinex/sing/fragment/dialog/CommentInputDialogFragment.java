/*
 * Shows a bottom-anchored text panel that either posts a comment, posts a reply, or shares the
 * composition with the typed text, depending on a sticky AddCommentEvent. The fragment registers
 * with EventBus in onCreate, so a pending sticky event fills the composition id, reply target,
 * emoji flag and share flag before onViewCreated reads them to set the hint and panel mode.
 * onStart turns the dialog window into a full-width, bottom-aligned strip and opens the keyboard
 * after a short delay. InputPanelView calls back into onSubmit, which picks the share task or the
 * comment task. A size listener on the root layout closes the dialog when the keyboard goes away.
 */
package cn.cyvinex.sing.fragment.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.event.AddCommentEvent;
import cn.cyvinex.sing.event.AddCommentSuccessEvent;
import cn.cyvinex.sing.event.FriendDynamicUpdateEvent;
import cn.cyvinex.sing.model.Comment;
import cn.cyvinex.sing.model.UserInfo;
import cn.cyvinex.sing.task.composition.AddCommentTask;
import cn.cyvinex.sing.task.composition.ShareCompositionByType2Task;
import cn.cyvinex.sing.widget.InputPanelView;

import com.alnemex.library.interfaces.OnSizeChangedListener;
import com.alnemex.library.listener.OnTaskCompleteListener;
import com.alnemex.library.utils.DipUtils;
import com.alnemex.library.utils.MainHandlerUtil;
import com.alnemex.library.utils.ToastUtil;
import com.alnemex.library.view.MyRelativeLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentInputDialogFragment extends AppCompatDialogFragment implements InputPanelView.ImInputListener, OnSizeChangedListener, View.OnClickListener {
    private InputPanelView inputPanelView;
    private MyRelativeLayout my_rl;
    /**
     * Pixel threshold, set to one third of the screen height in onViewCreated; a root height jump
     * larger than this is read as the keyboard closing.
     */
    private int softKeyboardHeight;
    /**
     * These fields are written only by onAddCommentEvent, so they stay null or false if no sticky
     * event was posted before the fragment was created.
     */
    private boolean showEmoj;
    private String compositionId;
    private String refId;
    private String refPlayId;
    private String replyNickName;

    private boolean sharePlatForm;//是否是分享到平台

    @Override
    public void onInputMethodOpen() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("input", "onCreateView");
        return inflater.inflate(R.layout.dialog_comment_input_layout, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("input", "onCreate");
        // Registering here, before the view exists, makes EventBus hand over any pending sticky
        // AddCommentEvent now, so onViewCreated and onStart see its values.
        EventBus.getDefault().register(this);

        setStyle(STYLE_NO_FRAME, R.style.comment_context_dialog);

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Log.e("input", "onCreateDialog");
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touching outside the panel or pressing back cancels the dialog.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        return dialog;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    @Override
    public void onStart() {
        super.onStart();

        // The window exists only once the dialog is started, so it is sized here: full width,
        // content height, bottom gravity, transparent background, and adjust-resize so the
        // keyboard resizes the layout that sizeChanged watches.
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        dialogWindow.setStatusBarColor(Color.TRANSPARENT);

        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Waits 200 ms so the window is showing before the keyboard is requested; skipped if the
        // fragment was detached meanwhile or emoji mode was asked for.
        MainHandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDetached()) return;
                if (!showEmoj)
                    inputPanelView.showInputMethod();
            }
        }, 200);


        dialogWindow.setGravity(Gravity.BOTTOM);//底部
        // The edited width and height on lp take effect only when the attributes are set back on
        // the window.
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inputPanelView = (InputPanelView) view.findViewById(R.id.input_panel);
        my_rl = (MyRelativeLayout) view.findViewById(R.id.my_rl);
        inputPanelView.setNeedVoice(false);
        inputPanelView.setIsComment(true);
        inputPanelView.setNeedActionMore(false);
        inputPanelView.setImInputListener(this);
        my_rl.setOnSizeChangedListener(this);
        my_rl.setOnClickListener(this);

        // Emoji mode from the event opens the emoji layout instead of the keyboard; onStart skips
        // the keyboard in the same case.
        if (showEmoj) {
            inputPanelView.showEmojiLayout();
        }

        // Hint priority: share mode first, then a reply hint when a nickname is present, otherwise
        // the plain comment hint.
        if (sharePlatForm) {
            inputPanelView.setHint("有爱转发,说点好听的");
        } else if (TextUtils.isEmpty(replyNickName)) {
            inputPanelView.setHint("有爱评论，说点好听的～");
        } else {
            inputPanelView.setHint("回复@" + replyNickName);
        }

        // For example a 1920 px tall screen gives a threshold of 640 px.
        softKeyboardHeight = DipUtils.getScreenHeight() / 3;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("input", "onDestroy");
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread; removing the sticky event afterwards stops a later instance of this
     * dialog from reusing the same reply target.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onAddCommentEvent(AddCommentEvent event) {
        showEmoj = event.showEmoj;
        compositionId = event.compUid;
        refId = event.refId;
        refPlayId = event.replyPlayerId;
        replyNickName = event.replyNickName;
        sharePlatForm = event.isSharePlatFrom;
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void onTouchVoiceRecord() {

    }

    @Override
    public void onSubmit(String content) {

        // Returns without sending anything when needLogin reports true.
        if (Constants.needLogin(getContext()))
            return;

        // Share mode wins; otherwise a non-empty refId makes a reply with comment type "2" and the
        // replied player's id, and anything else is a top-level comment with type "1" and empty
        // reference fields.
        if (sharePlatForm) {
            sharePlatForm(content);
        } else if (!TextUtils.isEmpty(refId)) {
            startAddCommentTask(content, "2", refId, refPlayId);
        } else {
            startAddCommentTask(content, "1", "", "");
        }
    }


    /**
     * The request takes the composition from compositionId and the author from the current user's
     * uid; the result goes to addCompleteListener.
     */
    private void startAddCommentTask(String text, String commentType, String refId, String replyPlayerId) {
        AddCommentTask.AddCommentRequet requst = new AddCommentTask.AddCommentRequet();
        requst.uid = compositionId;
        requst.playId = Constants.getUser().uid;
        requst.comment = text;
        requst.commentType = commentType;
        requst.refId = refId;
        requst.replyPlayer = replyPlayerId;
        new AddCommentTask(getContext(), requst, addCompleteListener).start();
    }

    /**
     * Result handler for every comment sent: a failure toasts the server message, success posts
     * AddCommentSuccessEvent carrying the new Comment for subscribers and then closes; any
     * exception from posting or closing is printed.
     */
    private OnTaskCompleteListener<Comment> addCompleteListener = new OnTaskCompleteListener<Comment>() {
        @Override
        public void onTaskFailed(String error, int errorCode) {
            ToastUtil.showErrorToast(error);
        }

        @Override
        public void onTaskLoadMoreComplete(Comment data) {

        }

        @Override
        public void onTaskComplete(Comment data) {
            ToastUtil.showErrorToast("评论成功");
            try {
                AddCommentSuccessEvent event = new AddCommentSuccessEvent();
                event.comment = data;
                EventBus.getDefault().post(event);
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTaskCancel() {

        }
    };

    @Override
    public void sizeChanged(View view, int w, int h, int oldw, int oldh) {
        // An old height of 0 is the first layout pass, not a keyboard change.
        if (oldh == 0) return;
        // With a 640 px threshold, growing from 600 to 1400 px (800 px) counts as the keyboard
        // closing; the dialog then stays open only if the emoji panel is showing.
        if (h - oldh > softKeyboardHeight) {
            inputPanelView.hideInputMethod();
            if (inputPanelView.isEmojShow()) {
                return;
            }
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on the root layout around the panel close the dialog.
        dismiss();
    }

    /**
     * Shares with type "1" and a null last argument, and does nothing when there is no current
     * user. On success the sticky FriendDynamicUpdateEvent is kept by EventBus, so a subscriber
     * registering later still receives it.
     */
    public void sharePlatForm(String content) {
        UserInfo userInfo = Constants.getUser();
        if (userInfo == null) return;

        new ShareCompositionByType2Task(getContext(),
                new ShareCompositionByType2Task.ShareCompositionByType2Requet(compositionId,
                        userInfo.uid, content, "1", null), new OnTaskCompleteListener<String>() {
            @Override
            public void onTaskFailed(String error, int errorCode) {
                ToastUtil.showErrorToast(error);
            }

            @Override
            public void onTaskLoadMoreComplete(String data) {

            }

            @Override
            public void onTaskComplete(String data) {
                dismissAllowingStateLoss();
                ToastUtil.showErrorToast("分享成功");
                /**
                 * 通知朋友圈页面刷新
                 */
                EventBus.getDefault().postSticky(new FriendDynamicUpdateEvent());
            }

            @Override
            public void onTaskCancel() {

            }
        }).start();
    }
}
