/*
 * When the dialog's download button is pressed, starts the owner's download; neither the dialog
 * nor which is read.
 */
package com.elbebex.auth.app;

import android.content.DialogInterface;

/** 移动网络下载提示框的下载按钮：开始下载，下载完成后安装 */
final class DownloadDialogInstallListener implements DialogInterface.OnClickListener {
    final AuthLauncher owner;

    DownloadDialogInstallListener(AuthLauncher owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.startDownload();
    }
}
