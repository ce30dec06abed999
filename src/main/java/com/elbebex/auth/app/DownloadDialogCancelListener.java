/*
 * When the dialog's cancel button is pressed, ends the owner's request with code 1005 through its
 * callback, the same code that dismissing the dialog sends.
 */
package com.elbebex.auth.app;

import android.content.DialogInterface;

/** 移动网络下载提示框的取消按钮：请求以取消结束 */
final class DownloadDialogCancelListener implements DialogInterface.OnClickListener {
    final AuthLauncher owner;

    DownloadDialogCancelListener(AuthLauncher owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.callback.run(1005, null, null);
    }
}
