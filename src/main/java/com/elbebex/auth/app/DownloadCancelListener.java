/*
 * When the download dialog is dismissed by cancelling, ends the owner's request with code 1005
 * through its callback.
 */
package com.elbebex.auth.app;

import android.content.DialogInterface;

/** 下载提示框被取消：请求以取消结束 */
final class DownloadCancelListener implements DialogInterface.OnCancelListener {
    final AuthLauncher owner;

    DownloadCancelListener(AuthLauncher owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        owner.callback.run(1005, null, null);
    }
}
