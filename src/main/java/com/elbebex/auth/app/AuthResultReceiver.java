/*
 * Handles the two broadcasts that AuthLauncher registers this receiver for. For a finished
 * download it checks the broadcast id and status against the saved download before installing. For
 * an auth-SDK message it passes the code, or a failure, to the launcher's callback.
 */
package com.elbebex.auth.app;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zennora.openapi.common.log.WkLog;

final class AuthResultReceiver extends BroadcastReceiver {

    final AuthLauncher owner;

    AuthResultReceiver(AuthLauncher owner) { this.owner = owner; }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        WkLog.d("get action " + action);

        // The completion event is logged for every completion broadcast received, before the id
        // check.
        if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // check if the broadcast message is for our enqueued download
            FunDC.onEvent(FunDC.PAY_DOWN_FIN, FunDC.genExt("param", AuthLauncher.buildParamsJson(owner.mReq)));
            // Installs only when the broadcast id equals the saved id and the saved download
            // reports success; any mismatch or other status gives 1006.
            long dlid = intent.getLongExtra("extra_download_id", -1);
            long prevdl = AuthLauncher.getDownloadId(owner.activity);

            int status = owner.queryDownloadStatus();
            if (prevdl == dlid && status == DownloadManager.STATUS_SUCCESSFUL)
                owner.installDownloadedApk();
            else
                owner.callback.run(1006, null, null);
        }

        // 接收授权结果，返回授权码
        if (action.equals("wifi.intent.action.AUTHSDK_MESSAGE")) {
            Bundle bundle = intent.getExtras();
            String authcode = (String) bundle.getSerializable("auth_sdk_code");
            // A code counts only when it is longer than ten characters: an 11-character code gives
            // result 1, while an empty or 10-character code gives 1001.
            if (!TextUtils.isEmpty(authcode) && authcode.length() > 10)
                owner.callback.run(1, authcode, null);
            else
                owner.callback.run(1001, null, null);
        }

    }
}
