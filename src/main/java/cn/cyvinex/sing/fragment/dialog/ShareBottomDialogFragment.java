/*
 * Bottom sheet that offers sharing and management actions for one composition, identified by the
 * "uid" argument. onCreate creates the WeChat and QQ SDK handles and copies the caller's arguments
 * into fields. onViewCreated gives six action views a quarter of the screen width each, and shows
 * the privacy toggle and delete entries only to the owner. onClick routes each tapped id to an SDK
 * share, a nested dialog, a background task or an activity. Privacy and delete results leave the
 * sheet through EventBus events. onDestroy releases the QQ SDK resources.
 */
package cn.cyvinex.sing.fragment.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.activity.GiftRankActivity;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.event.AddCommentEvent;
import cn.cyvinex.sing.event.CompositionDeleteEvent;
import cn.cyvinex.sing.event.CompositionIsShareEvent;
import cn.cyvinex.sing.task.composition.DeleteCompositionByPlayTask;
import cn.cyvinex.sing.task.composition.UpdateCompositionShareTask;
import cn.cyvinex.sing.widget.BaseDialog;

import com.elbebex.auth.assit.ThirdAPPID;
import com.alnemex.library.listener.OnTaskCompleteListener;
import com.alnemex.library.utils.DipUtils;
import com.alnemex.library.utils.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;

import org.greenrobot.eventbus.EventBus;

public class ShareBottomDialogFragment extends BaseBottomDialogFragment {

    /**
     * WeChat API handle created in onCreate; the share paths null-check it before use.
     */
    private IWXAPI mApi;
    /**
     * QQ SDK handle created in onCreate and released in onDestroy.
     */
    private Tencent mTencent;
    /**
     * Used unchanged as the WeChat message description and the QQ share summary.
     */
    public String description = "更多好听,好看,有趣的K歌作品,尽在唱酱!";
    private String nickName;
    private String songName;
    /**
     * Composition id: the network tasks, the share URL, the posted events and the gift-rank
     * activity all use it.
     */
    private String uid;
    /**
     * The view treats 1 as public and any other value as private; the toggle maps 0 to 1 and every
     * other value to 0.
     */
    private int isShare;
    /**
     * Defaults to false when the argument is absent, which hides the owner-only entries.
     */
    private boolean isSelf;
    /**
     * May be null when the argument does not map to a type; the album case treats null like a
     * non-audio type.
     */
    private Constants.MediaType mediaType;

    @BindView(R.id.txt_composition_is_share)
    TextView txt_composition_is_share;

    @BindView(R.id.txt_composition_delete)
    TextView txt_composition_delete;

    @BindView(R.id.txt_share)
    TextView txt_share;

    @BindView(R.id.txt_album)
    TextView txt_album;

    @BindView(R.id.txt_gift_rank)
    TextView txt_gift_rank;

    @BindView(R.id.txt_jubao)
    TextView txt_jubao;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain every id named in the binding class, because its required
        // lookups throw otherwise.
        View view = inflater.inflate(R.layout.dialog_share_bottom_layout, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(getContext(), ThirdAPPID.getWXAPPID(), true);
        mTencent = Tencent.createInstance(ThirdAPPID.getQQAPPID(), getContext());
        setStyle(STYLE_NO_FRAME, R.style.comment_context_dialog);
        // getArguments() must be non-null here, so callers have to set arguments before the
        // fragment is created.
        nickName = getArguments().getString("nickName");
        songName = getArguments().getString("songName");
        uid = getArguments().getString("uid");
        isShare = getArguments().getInt("isShare");
        isSelf = getArguments().getBoolean("isSelf", false);
        mediaType = Constants.MediaType.fromString(getArguments().getString("mediaType"));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // For example, a 1080 px wide screen gives each of the six action views 270 px.
        int width = DipUtils.getScreenWidth() / 4;
        txt_composition_is_share.getLayoutParams().width = width;
        // The layout params are changed in place, which does not by itself trigger a new layout
        // pass, so each change is followed by requestLayout.
        txt_composition_is_share.requestLayout();
        txt_composition_delete.getLayoutParams().width = width;
        txt_composition_delete.requestLayout();
        txt_share.getLayoutParams().width = width;
        txt_share.requestLayout();
        txt_album.getLayoutParams().width = width;
        txt_album.requestLayout();
        txt_gift_rank.getLayoutParams().width = width;
        txt_gift_rank.requestLayout();
        txt_jubao.getLayoutParams().width = width;
        txt_jubao.requestLayout();

        if (!isSelf) {
            txt_composition_is_share.setVisibility(View.GONE);
            txt_composition_delete.setVisibility(View.GONE);
        } else {
            txt_composition_is_share.setVisibility(View.VISIBLE);
            txt_composition_delete.setVisibility(View.VISIBLE);
            // A selected toggle with the "make private" label marks a public composition; any
            // other value shows the unselected "make public" state.
            if (isShare == 1) {
                txt_composition_is_share.setSelected(true);
                txt_composition_is_share.setText("设为私密");
            } else {
                txt_composition_is_share.setSelected(false);
                txt_composition_is_share.setText("设为公开");
            }
        }
    }

    @OnClick({R.id.txt_wx, R.id.txt_jubao, R.id.txt_circle, R.id.txt_share_hall, R.id.txt_qq, R.id.txt_album, R.id.txt_composition_delete, R.id.txt_composition_is_share, R.id.txt_share, R.id.txt_gift_rank})
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.txt_wx:
                // When the app is missing, the method returns before dismiss, so the sheet stays
                // open. When mApi is null the check is skipped and sendToWx returns without
                // sending.
                if (mApi != null && !mApi.isWXAppInstalled()) {
                    ToastUtil.showErrorToast("请先安装微信");
                    return;
                }
                // The session scene sends to a chat; the txt_circle case below sends the same
                // message to the timeline scene.
                sendToWx(SendMessageToWX.Req.WXSceneSession);
                dismiss();
                break;
            case R.id.txt_circle:
                if (mApi != null && !mApi.isWXAppInstalled()) {
                    ToastUtil.showErrorToast("请先安装微信");
                    return;
                }
                sendToWx(SendMessageToWX.Req.WXSceneTimeline);
                dismiss();
                break;
            case R.id.txt_qq:
                // Same pattern as WeChat: the sheet stays open when QQ is missing, and a null
                // handle makes sendToQQ a no-op.
                if (mTencent != null && !mTencent.isQQInstalled(getContext())) {
                    ToastUtil.showErrorToast("请先安装QQ");
                    return;
                }
                sendToQQ();
                dismiss();
                break;
            case R.id.txt_share_hall:
                ShareCompositionToHallFragment fragment = new ShareCompositionToHallFragment();
                // The hall-sharing fragment receives this sheet's own argument bundle.
                fragment.setArguments(getArguments());
                fragment.show(getFragmentManager(), "share_hall_dialog");
                dismiss();
                break;
            case R.id.txt_composition_is_share:
                // A true result aborts the toggle, so an unauthenticated user never reaches the
                // confirmation dialog.
                if (Constants.needLogin(getContext())) {
                    return;
                }
                String content;
                // The confirmation text comes from the current value: 1 asks to make the
                // composition private, anything else asks to make it public.
                if (isShare == 1) {
                    content = "私密后，您的作品将仅个人可见，且会退出排榜，是否私密?";
                } else {
                    content = "公开后，你的作品对其他用户可见,是否公开?";
                }
                BaseDialog.getDialog(getContext(), "提示", content, "取消", null, "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The new value is computed before the request and stored in the
                                // flag only once the request succeeds, so the toast and the
                                // posted event carry the new value.
                                final int newShare;
                                if (isShare == 0) {
                                    newShare = 1;
                                } else {
                                    newShare = 0;
                                }
                                // The request carries the target value, the composition uid and
                                // the current user's uid.
                                new UpdateCompositionShareTask(v.getContext(), new UpdateCompositionShareTask.UpdateCompositionShareRequet(newShare, uid, Constants.getUser().uid),
                                        new OnTaskCompleteListener<String>() {
                                            @Override
                                            public void onTaskComplete(String data) {
                                                // Only the response "1" counts as success; any other
                                                // completion skips the state change and the event,
                                                // but still dismisses the sheet.
                                                if (data.equals("1") && !isFinishing) {
                                                    if (isFinishing) {
                                                        return;
                                                    }
                                                    isShare = newShare;
                                                    if (isShare == 0) {
                                                        ToastUtil.showOkToast("作品已转成私密，对其他用户不可见！");
                                                    } else {
                                                        ToastUtil.showOkToast("作品已公开，对其他用户可见！");
                                                    }
                                                    // Listeners receive the composition uid with the new
                                                    // value, so lists elsewhere can update without
                                                    // reloading.
                                                    EventBus.getDefault().post(new CompositionIsShareEvent(uid, isShare));
                                                }
                                                dismiss();
                                            }

                                            @Override
                                            public void onTaskFailed(String data, int code) {
                                                // On failure the sheet stays open, and isShare keeps
                                                // its previous value.
                                                ToastUtil.showErrorToast(data);
                                            }

                                            @Override
                                            public void onTaskCancel() {

                                            }

                                            @Override
                                            public void onTaskLoadMoreComplete(String data) {

                                            }
                                        }).start();

                            }
                        }).show();
                break;
            case R.id.txt_composition_delete:
                // Deleting is gated by the same login check as the privacy toggle.
                if (Constants.needLogin(getContext())) {
                    return;
                }
                BaseDialog.getDialog(getContext(), "提示", "确定删除该作品吗?", "取消", null, "删除",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new DeleteCompositionByPlayTask(getContext(), new DeleteCompositionByPlayTask.DeleteCompositionByPlayRequet(uid), new OnTaskCompleteListener<String>() {
                                    @Override
                                    public void onTaskComplete(String data) {
                                        // The delete event is posted only for a "1" response while
                                        // the fragment is not finishing; dismiss runs after every
                                        // completion.
                                        if (data.equals("1")) {
                                            if (!isFinishing) {
                                                CompositionDeleteEvent event = new CompositionDeleteEvent();
                                                // Subscribers match on this id to drop the deleted
                                                // composition.
                                                event.compositionId = uid;
                                                EventBus.getDefault().post(event);
                                            }
                                        }
                                        dismiss();
                                    }

                                    @Override
                                    public void onTaskFailed(String data, int code) {
                                        ToastUtil.showErrorToast(data);
                                    }

                                    @Override
                                    public void onTaskCancel() {

                                    }

                                    @Override
                                    public void onTaskLoadMoreComplete(String data) {

                                    }
                                }).start();
                            }
                        }).show();
                break;
            case R.id.txt_share:
                // Only the value 0 blocks forwarding; any other value continues.
                if (isShare == 0) {
                    ToastUtil.showErrorToast("隐私作品不能转发");
                    return;
                }
                CommentInputDialogFragment commentInputDialogFragment = new CommentInputDialogFragment();
                commentInputDialogFragment.show(getFragmentManager(), "commentInputDialog");
                AddCommentEvent event = new AddCommentEvent();
                event.isSharePlatFrom = true;
                event.compUid = uid;
                // The event is posted sticky because the comment dialog is shown asynchronously
                // and may register after this post; a sticky event still reaches a subscriber that
                // registers later.
                EventBus.getDefault().postSticky(event);
                dismiss();
                break;
            case R.id.txt_album:
                // Only audio is refused; video or a null type goes on to the download dialog with
                // share type 0.
                if (mediaType != null) {
                    if (mediaType == Constants.MediaType.audio) {
                        ToastUtil.showErrorToast("暂不支持保存音频");
                        return;
                    }
                }
                showDountDialog(0);
                dismiss();
                break;
            case R.id.txt_gift_rank:
                Intent intent = new Intent(v.getContext(), GiftRankActivity.class);
                intent.putExtra("uid", uid);
                // The activity is started from the clicked view's context and receives the
                // composition uid under "uid".
                v.getContext().startActivity(intent);
                dismiss();
                break;
            case R.id.txt_jubao:
                // This case only shows a toast and closes the sheet; no request is sent.
                ToastUtil.showErrorToast("举报成功");
                dismiss();
                break;
        }
    }

    /**
     * Builds a webpage message whose link is Constants.SHARE_H5 followed by the composition uid.
     * The type argument selects the WeChat scene (chat or timeline).
     */
    public void sendToWx(int type) {

        if (mApi == null) {
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        String url = Constants.SHARE_H5 + uid;
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = nickName + "为您演唱了一首《" + songName + "》";
        msg.description = description;
        // The app logo is decoded, scaled to a THUMB_SIZE square and then recycled. The scaled
        // copy is PNG-encoded and recycled inside bmpToByteArray.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_app_logo);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
        thumb.recycle();
        msg.thumbData = bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "webpage" followed by the current millisecond count, so each request
        // gets its own id.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = type;

        mApi.sendReq(req);

    }

    /**
     * Shares the same title, link and description as the WeChat path through the QQ SDK's bundle
     * keys, with no result listener.
     */
    public void sendToQQ() {
        if (mTencent == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", nickName + "为您演唱了一首《" + songName + "》");
        bundle.putString("targetUrl", Constants.SHARE_H5 + uid);
        bundle.putString("summary", description);
        bundle.putString("appName", "唱酱");
        mTencent.shareToQQ(getActivity(), bundle, null);
    }


    /**
     * Side length in pixels of the square WeChat thumbnail.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * A null type yields only the millisecond count; otherwise the type is prefixed to it.
     */
    private String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Encodes the bitmap as PNG. PNG is lossless, so the quality value 100 has no effect. When
     * needRecycle is true the bitmap is recycled after encoding, and the caller must not use it
     * again.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect, and the bytes were already copied
            // into result.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Type 0 is the only value passed from this class.
     */
    public void showDountDialog(int type) {
        DownloadDialogFragment downloadDialogFragment = new DownloadDialogFragment();
        // This is the same bundle this fragment holds as its arguments, so shareType is also
        // written into this fragment's arguments, and both fragments share the bundle.
        Bundle bundle = getArguments();
        bundle.putInt("shareType", type);
        downloadDialogFragment.setArguments(bundle);
        downloadDialogFragment.show(getFragmentManager(), "downloadDialog");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTencent != null) {
            // The handle is released only here; none of the share paths release it.
            mTencent.releaseResource();
        }
    }
}
