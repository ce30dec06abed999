/*
 * Shows a progress ring while a file from the "path" argument downloads into the DCIM Camera
 * folder, then, by the "shareType" argument, either saves it to the album or tells the user it is
 * saved and should be uploaded from another app. onViewCreated starts the download through
 * FileDownLoadManager; its observer updates the ring, closes the dialog on success, and on failure
 * shows a message and closes five seconds later. onDestroy marks the fragment as finishing and
 * stops a download still running for the same URL.
 */
package cn.cyvinex.sing.fragment.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.ZMApplication;
import cn.cyvinex.sing.widget.BaseDialog;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.alnemex.library.manager.FileDownLoadManager;
import com.alnemex.library.manager.OkHttpManager;
import com.alnemex.library.manager.ThreadPoolManager;
import cn.cyvinex.sing.utils.FileUtils;
import com.alnemex.library.utils.MainHandlerUtil;
import com.alnemex.library.utils.ToastUtil;

import java.io.File;

public class DownloadDialogFragment extends AppCompatDialogFragment {

    DonutProgress donutProgress;
    TextView txt_tip;

    private String downloadUrl;
    /**
     * Reset to false in onCreate, set to true in onDestroy, and read only by the delayed close
     * after a failure.
     */
    private boolean isFinishing;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_download_progress_layout, container, false);
        donutProgress = (DonutProgress) contentView.findViewById(R.id.donut_progress);
        txt_tip = (TextView) contentView.findViewById(R.id.txt_tip);
        return contentView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.transparent_dialog);
        isFinishing = false;
    }

    /**
     * Read from the arguments; 0 saves locally, 1 to 3 show an upload hint, and any other value
     * shows a dialog with empty text.
     */
    private int mShareType;//0保存到本地 1微信 2朋友圈 3qq

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touches outside are ignored, but back still cancels, which triggers onDestroy and stops
        // the download.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // The arguments are required here; a missing shareType reads as 0, which takes the
        // save-to-album path.
        final Bundle bundle = getArguments();
        mShareType = bundle.getInt("shareType");
        downloadUrl = bundle.getString("path");
        // With no path nothing is downloaded and the ring stays at its start value.
        if (downloadUrl != null) {

            // Without a network only a toast is shown and the download is not started.
            if (!OkHttpManager.isNetworkAvailable()) {
                ToastUtil.showErrorToast("无法连接到网络,请稍后再试");
                return;
            }


            // Download target is the Camera subfolder of the public DCIM directory.
            File cameraFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");

            FileDownLoadManager.download(downloadUrl, null, cameraFile.getPath(), new FileDownLoadManager.DownloadObserver() {
                @Override
                public void onDownloadFinish(String path, final File file) {

                    dismissAllowingStateLoss();

                    if (mShareType == 0) {//保存到本地
                        //  vivo
                        final File vivoCamera = new File(Environment.getExternalStorageDirectory(), "相机");
                        if (vivoCamera.exists()) {
                            ThreadPoolManager.cacheExecute(new Runnable() {
                                @Override
                                public void run() {
                                    File target = new File(vivoCamera, file.getName());
                                    FileUtils.copyFile(file, target);

                                    ZMApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
                                    ToastUtil.showOkToast("已导出至相册");
                                }
                            });
                        } else {
                            FileUtils.saveVideoToSystemAlbum(file, null, true);
                        }
                        // Type 0 ends here without showing a dialog.
                        return;
                    }

                    // Types 1 to 3 pick the first and second text for a BaseDialog with a single
                    // confirm button; any other value passes two empty strings.
                    String[] shareType;
                    switch (mShareType) {
                        case 1:
                            shareType = new String[]{
                                    "分享到微信",
                                    "已保存到相册\n请到微信上传视频分享",
                            };
                            break;
                        case 2:
                            shareType = new String[]{
                                    "分享到微信朋友圈",
                                    "已保存到相册\n请到微信朋友圈上传视频分享",
                            };
                            break;
                        case 3:
                            shareType = new String[]{
                                    "分享到QQ",
                                    "已保存到相册\n请到QQ上传视频分享",
                            };
                            break;
                        default:
                            shareType = new String[]{"", ""};
                            break;
                    }
                    BaseDialog.getDialog(getContext(), shareType[0], shareType[1],
                            null, null, "确定", null).show();

                }

                @Override
                public void onDownloadInProgress(String path, int progress) {
                    super.onDownloadInProgress(path, progress);
                    // Progress is passed to the ring as the manager reports it; the checks skip it
                    // if the views were never inflated.
                    if (donutProgress != null)
                        donutProgress.setProgress(progress);
                }

                @Override
                public void onDownloadFail(String path, int code, String desc) {
                    super.onDownloadFail(path, code, desc);
                    if (txt_tip != null)
                        txt_tip.setText("下载失败,请重试");
                    // Keeps the failure text visible for 5 * 1000 ms, five seconds, then closes
                    // unless onDestroy has already run.
                    MainHandlerUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing) return;
                            dismissAllowingStateLoss();

                        }
                    }, 5 * 1000);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isFinishing = true;
        // Stops the download only when a URL was given and the manager still reports it as
        // downloading, so a finished download is left alone.
        if (!TextUtils.isEmpty(downloadUrl)) {
            if (FileDownLoadManager.isDownloading(downloadUrl))
                FileDownLoadManager.stopDownload(downloadUrl);
        }
    }
}
