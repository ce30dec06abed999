/*
 * Handles the confirm button of the download dialog. It logs whether the host app is installed,
 * then acts on the current network. On Wi-Fi it starts the download at once, on mobile data it
 * asks again, and with no network it reports 1006 through the launcher's callback.
 */
package com.elbebex.auth.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elbebex.auth.assit.ResourceResolver;
import com.elbebex.auth.util.NetworkChecker;

final class DownloadRetryListener implements DialogInterface.OnClickListener {

    final AuthLauncher owner;

    DownloadRetryListener(AuthLauncher owner) { this.owner = owner; }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (owner.isWkAppInstalled())
            FunDC.onEvent(FunDC.PAY_DOWN_C_I, FunDC.genExt("param", AuthLauncher.buildParamsJson(owner.mReq)));
        else
            FunDC.onEvent(FunDC.PAY_DOWN_C_NI, FunDC.genExt("param", AuthLauncher.buildParamsJson(owner.mReq)));

        if (NetworkChecker.isNetworkAvailable(owner.activity)) {
            // 判断是否移动数据网络下
            ConnectivityManager conn = (ConnectivityManager) owner.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = conn.getActiveNetworkInfo();
            // On mobile data a second dialog is shown. Its continue button goes to
            // DownloadDialogInstallListener and its cancel button to DownloadDialogCancelListener;
            // this branch does not start the download itself.
            boolean isWifiMaster = (net != null && net.getType() == ConnectivityManager.TYPE_MOBILE);
            if (isWifiMaster) {
                // 移动数据网络下提示用户是否继续下载
                int tr = ResourceResolver.getResourceId(owner.activity, "string", "auth_alert_title");
                int st = ResourceResolver.getResourceId(owner.activity, "string", "auth_download_network");
                int cr = ResourceResolver.getResourceId(owner.activity, "string", "auth_ssl_continue");
                int cl = ResourceResolver.getResourceId(owner.activity, "string", "auth_ssl_cancel");
                AlertDialog.Builder ab = new AlertDialog.Builder(owner.activity);
                ab.setTitle(owner.activity.getString(tr));
                ab.setMessage(owner.activity.getString(st));
                ab.setNegativeButton(owner.activity.getString(cl), new DownloadDialogCancelListener(owner));
                ab.setPositiveButton(owner.activity.getString(cr), new DownloadDialogInstallListener(owner));
                ab.show();
            }
            // 判断wifi下自动下载
            ConnectivityManager connMgr = (ConnectivityManager) owner.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            isWifiMaster = (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
            if (isWifiMaster) {
                // wifi下执行下载操作
                owner.startDownload();
            }
        } else {
            // 提示出错，无网络，需要重试
            owner.callback.run(1006, null, null);
        }
    }
}
