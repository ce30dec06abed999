/*
 * Sends a login, third-party login or payment request either to an in-app H5 screen or to an
 * installed host app. For a payment when the host app is missing or lacks the payment activity, it
 * runs an APK download and install through DownloadManager instead. sendReq stores the request in
 * mReq and picks the route; startSdkAuth, startH5Auth, handleDownloadStatus and the receiver and
 * listeners then read that shared request. The download id is saved in the "wk_sdk_download"
 * preferences so that queryDownloadStatus, installDownloadedApk and AuthResultReceiver can find
 * the same download later. onRelease unregisters the shared receiver, and the instance methods
 * need activity set by the constructor.
 */
package com.elbebex.auth.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.elbebex.auth.assit.ResourceResolver;
import com.elbebex.auth.callback.ResultCallback;
import com.elbebex.auth.openapi.IWkAPI;
import com.elbebex.auth.openapi.WkSDKParams;
import com.elbebex.auth.stub.WkSDKReq;
import com.elbebex.auth.util.ActivityLauncher;
import com.elbebex.auth.util.DeviceInfo;
import com.zennora.openapi.common.log.WkLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

/** 授权启动器，启动登录、支付界面 */
public final class AuthLauncher implements IWkAPI {

    /** IWkAPI转调登录、支付Facade的请求对象 */
    WkSDKParams mReq = null;
    /**
     * Shared with the receiver and the dialog listeners, which report through it: 1 with an auth
     * code, 1001 when the code is missing or too short, 1006 for a failed download or no network.
     */
    ResultCallback callback = new AuthCallback(this);
    Activity activity = null;
    /**
     * One receiver instance serves both download-complete and auth-message broadcasts.
     * startSdkAuth, handleDownloadStatus and startDownload register it under different filters,
     * and onRelease unregisters it.
     */
    private BroadcastReceiver downloadReceiver = new AuthResultReceiver(this);

    @Override
    public final boolean isWkAppInstalled() {
        return DeviceInfo.isPackageInstalled(activity, "com.snda.wifilocating");
    }

    /**
     * Counts the API as supported only if an explicit intent for the host's payment activity
     * resolves to at least one activity; a host without that component gives an empty list and
     * false.
     */
    @Override
    public final boolean isWkAppSupportAPI() {
        /** 查询WKActivity是否存在 */
        PackageManager packageManager = activity.getPackageManager();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.snda.wifilocating", "com.wifipay.sdk.app.WifiPayActivity"));
        List list = packageManager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        if (list.size() > 0)
            return true;
        else
            return false;
    }

    @Override
    public final void sendReq(WkSDKParams req) {
        // The request is stored first because every later helper, the receiver and the listeners
        // read mReq rather than taking the request as a parameter.
        mReq = req;
        // Used only for logging and event extras; each launch path rebuilds the parameter string
        // itself before sending.
        String jsonstr = buildParamsJson(mReq);
        WkLog.d("sendReq  " + jsonstr);

        // There are three routes by mWhat. "third_login" always opens the local third-login
        // screen. "pay" needs a capable installed host or goes to the download flow. Any other
        // value uses the host's auth activity when present and falls back to H5.
        if ("third_login".equals(mReq.mWhat)) {
            // 第三方跳转到H5 WIFI万能钥匙
            mReq.mParams = buildParamsJson(mReq);
            Intent intent = new Intent(activity, ThirdLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("what", mReq.mWhat);
            intent.putExtra("appid", mReq.mAppId);
            intent.putExtra("pkg", mReq.mPackageName);
            intent.putExtra("param", mReq.mParams);
            // A separate JSON extra that carries the third-login type and a fixed source value,
            // built from the request just stored.
            intent.putExtra("third_login_params", buildThirdLoginExtra());
            ActivityLauncher.launch(activity, intent);
        } else {
            if ("pay".equals(mReq.mWhat)) {
                WkLog.d("send req what is pay");
                FunDC.onEvent(FunDC.PAY_START, FunDC.genExt("param", jsonstr));

                // A missing host and a host without the payment activity both lead to the same
                // download handling; only the logged event differs.
                if (!isWkAppInstalled()) {
                    WkLog.d("wk is not installed");
                    FunDC.onEvent(FunDC.PAY_NOINSTALL, FunDC.genExt("param", jsonstr));
                    handleDownloadStatus();
                } else if (!isWkAppSupportAPI()) {
                    WkLog.d("wk is low version");
                    FunDC.onEvent(FunDC.PAY_UNSUPPORT, FunDC.genExt("param", jsonstr));
                    handleDownloadStatus();
                } else {
                    WkLog.d("wk is valid");
                    FunDC.onEvent(FunDC.PAY_NORMAL, FunDC.genExt("param", jsonstr));
                    startSdkAuth();
                }
            } else {
                FunDC.onEvent(FunDC.AUTH_START);

                // Unlike payment, this route never downloads: a missing host goes straight to the
                // H5 page.
                if (!isWkAppInstalled()) {
                    FunDC.onEvent(FunDC.AUTH_START_NO);
                    startH5Auth();
                } else {
                    // 查询已安装的WiFi万能钥匙是否支持授权界面
                    PackageManager packageManager = activity.getPackageManager();
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.snda.wifilocating", "com.elbebex.auth.ui.AuthActivity"));
                    // Explicit component query; an empty result means the installed host has no
                    // SDK auth screen, so the older-version H5 fallback is taken.
                    List noauthlist = packageManager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
                    if (noauthlist.size() > 0) {
                        FunDC.onEvent(FunDC.AUTH_START_I);
                        startSdkAuth();
                    } else {
                        FunDC.onEvent(FunDC.AUTH_START_L);
                        // 老版本登录也用H5
                        startH5Auth();
                    }
                }
            }
        }
    }

    /**
     * Refreshes mParams from the current request, then passes the same what, appid, pkg and param
     * extras to the H5 screen in a new task.
     */
    private void startH5Auth() {
        // 启动H5授权界面
        mReq.mParams = buildParamsJson(mReq);
        Intent intent = new Intent(activity, H5AuthActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("what", mReq.mWhat);
        intent.putExtra("appid", mReq.mAppId);
        intent.putExtra("pkg", mReq.mPackageName);
        intent.putExtra("param", mReq.mParams);
        ActivityLauncher.launch(activity, intent);
    }

    private void startSdkAuth() {
        // Only payments wait for an auth broadcast here. The receiver is registered before the
        // request is sent, so the result message can be handled when the host replies.
        if ("pay".equals(mReq.mWhat)) {
            IntentFilter intents = new IntentFilter();
            intents.addAction("wifi.intent.action.AUTHSDK_MESSAGE");
            WkLog.d("registerReceiver here");
            activity.registerReceiver(downloadReceiver, intents);
        }
        // 新版本启动WKAPI中sdk界面
        mReq.mParams = buildParamsJson(mReq);
        WkSDKReq.sendChina(activity, mReq);
    }

    /**
     * Picks the next payment step from the saved download's status. A finished download is
     * installed, and a queued or running one waits for the completion broadcast. A failed one
     * reports 1006. Anything else, including -1 when no matching download row exists, shows a
     * dialog asking whether to download.
     */
    private void handleDownloadStatus() {
        int status = queryDownloadStatus();
        WkLog.d("query download state is " + status);

        if (status == DownloadManager.STATUS_SUCCESSFUL) { // 下载已成功，启动安装
            WkLog.d("download success");
            FunDC.onEvent(FunDC.PAY_DOWN_OK, FunDC.genExt("param", buildParamsJson(mReq)));
            installDownloadedApk();
        } else if (status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING) {
            WkLog.d("download is pending");
            // 下载队列中或已在下载中，提示用户等待，由receiver来处理下载后的安装启动
            FunDC.onEvent(FunDC.PAY_DOWN_PDI, FunDC.genExt("param", buildParamsJson(mReq)));
            // Registering for completion lets AuthResultReceiver install the APK once the running
            // download ends, so nothing is enqueued again here.
            IntentFilter intents = new IntentFilter();
            intents.addAction("android.intent.action.DOWNLOAD_COMPLETE");
            activity.registerReceiver(downloadReceiver, intents);
            int resid = ResourceResolver.getResourceId(activity, "string", "auth_file_downloading");
            ActivityLauncher.showToast(activity, activity.getString(resid));
        } else if (status == DownloadManager.STATUS_FAILED) {
            WkLog.d("download failed");
            FunDC.onEvent(FunDC.PAY_DOWN_ERR, FunDC.genExt("param", buildParamsJson(mReq)));
            // The caller receives 1006 and no dialog is shown; the saved download id is left as it
            // is.
            callback.run(1006, null, null);
        } else {
            WkLog.d("download init");
            FunDC.onEvent(FunDC.PAY_DOWN_DIA_SHOW, FunDC.genExt("param", buildParamsJson(mReq)));
            int tr, st, cr;
            // For login, both the message and the button text depend on whether the host is
            // installed. For any other request the button is always the pay button, and only the
            // message changes with installation.
            if ("login".equals(mReq.mWhat)) {
                tr = ResourceResolver.getResourceId(activity, "string", "auth_alert_title");
                if (!isWkAppInstalled()) {
                    st = ResourceResolver.getResourceId(activity, "string", "auth_alert_uninstalled");
                    cr = ResourceResolver.getResourceId(activity, "string", "auth_pay_posbtn");
                } else {
                    st = ResourceResolver.getResourceId(activity, "string", "auth_alert_msgs");
                    cr = ResourceResolver.getResourceId(activity, "string", "auth_alert_posbtn");
                }
            } else {
                tr = ResourceResolver.getResourceId(activity, "string", "auth_alert_title");
                cr = ResourceResolver.getResourceId(activity, "string", "auth_pay_posbtn");
                if (isWkAppInstalled())
                    st = ResourceResolver.getResourceId(activity, "string", "auth_pay_installed");
                else
                    st = ResourceResolver.getResourceId(activity, "string", "auth_pay_uninstalled");
            }
            // 提示是否需要下载apk
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(tr));
            builder.setMessage(activity.getString(st));
            // Confirming goes to DownloadRetryListener, which checks the network before
            // startDownload; a cancel is handled by DownloadCancelListener.
            builder.setPositiveButton(activity.getString(cr), new DownloadRetryListener(this));
            builder.setOnCancelListener(new DownloadCancelListener(this));
            builder.show();
        }
    }

    /**
     * Registers for completion before enqueueing, so the broadcast for this download reaches the
     * receiver. It then saves the new id so queryDownloadStatus and the receiver can match it.
     */
    final void startDownload() {
        IntentFilter intents = new IntentFilter();
        intents.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        activity.registerReceiver(downloadReceiver, intents);

        // 启动下载
        int sid = ResourceResolver.getResourceId(activity, "string", "auth_download_running");
        ActivityLauncher.showToast(activity, activity.getString(sid));
        Context context = activity;
        // Default used when the auth_download_url string resource cannot be read.
        String fileurl = "https://static.apphost.example/apk/app-official-release.apk";
        try {
            try {
                int srcid = ResourceResolver.getResourceId(context, "string", "auth_download_url");
                fileurl = context.getString(srcid);
            } catch (Exception e) {
                // 不处理，用默认地址
            }

            // start download task
            DownloadManager downmgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(fileurl);
            if ("http".equalsIgnoreCase(uri.getScheme())) {
                uri = uri.buildUpon().scheme("https").build();
            }
            DownloadManager.Request req = new DownloadManager.Request(uri);
            try {
                // Prefers the app-specific external Downloads folder; if that throws, the same
                // file name is used in the public Downloads folder.
                req.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "WiFiMasterKey.apk");
            } catch (Exception e) {
                // 失败时改存到公共下载目录
                req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "WiFiMasterKey.apk");
            }
            req.setMimeType("application/vnd.android.package-archive");
            WkLog.d("start enqueue");
            // The returned id is the only handle for later status queries, file access and
            // matching the completion broadcast.
            long did = downmgr.enqueue(req);

            // save download id
            Context ctx = context;
            // Uses the preferences file and key that getDownloadId reads. commit writes
            // synchronously, so the id is stored before this method returns.
            SharedPreferences.Editor editor = ctx.getSharedPreferences("wk_sdk_download", 0).edit();
            editor.putLong("auth_download", did);
            editor.commit();
        } catch (Throwable e) {
            WkLog.e("start download failed" + e.getMessage());
            Context ctx = context;
            int resid = ResourceResolver.getResourceId(ctx, "string", "auth_download_fail");
            if (resid != 0) {
                ActivityLauncher.showToast(ctx, ctx.getString(resid));
            }
            FunDC.onEvent(FunDC.PAY_DOWN_EXC);
        }
    }

    /**
     * Returns the DownloadManager status of the saved id, or -1 when the query gives no cursor or
     * no row. It is synchronized on the launcher, and the cursor is always closed in finally.
     */
    final synchronized int queryDownloadStatus() {
        DownloadManager downmgr = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(getDownloadId(activity));

        int status = -1;

        Cursor cur = downmgr.query(query);
        if (cur != null) {
            try {
                if (cur.moveToFirst()) {
                    int col = cur.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
                    status = cur.getInt(col);
                }
            } finally {
                cur.close();
            }
        }

        return status;
    }

    /**
     * Returns the last saved download id, or 0 when none was ever saved; callers compare it with
     * broadcast ids and pass it to DownloadManager calls.
     */
    static long getDownloadId(Context context) {
        // retrieve previous download id from preferences
        SharedPreferences prefs = context.getSharedPreferences("wk_sdk_download", 0);
        long prevdl = prefs.getLong("auth_download", 0);

        return prevdl;
    }

    final void installDownloadedApk() {
        try {
            DownloadManager downmgr = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // 检查下载的apk文件是否仍存在
            try {
                // Opening the file only checks that it still exists; the descriptor is closed at
                // once and a close failure is ignored.
                ParcelFileDescriptor fd = downmgr.openDownloadedFile(getDownloadId(activity));
                try {
                    fd.close();
                } catch (IOException e) {
                }
            } catch (FileNotFoundException e) {
                // 文件不存在，那么需要重新下载
                WkLog.d("file not found reload");
                int resid = ResourceResolver.getResourceId(activity, "string", "auth_file_notexist");
                ActivityLauncher.showToast(activity, activity.getString(resid));
                // The stale entry is removed before a fresh download starts, and that download
                // saves a new id.
                downmgr.remove(getDownloadId(activity));
                startDownload();
                return;
            }

            WkLog.d("start install osversion " + Build.VERSION.SDK_INT);
            FunDC.onEvent(FunDC.PAY_DOWN_FI, FunDC.genExt("param", buildParamsJson(mReq)));
            Uri uri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                long downId = getDownloadId(activity);
                String filePath = null;
                if (downId != -1L) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downId);
                    query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
                    Cursor cursor = downloadManager.query(query);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            String fileUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            if (!TextUtils.isEmpty(fileUri)) {
                                filePath = Uri.parse(fileUri).getPath();
                            }
                        }
                        cursor.close();
                    }
                }
                // With no local path the install stops quietly: no toast, no event and no
                // callback.
                if (filePath == null) {
                    return;
                }
                File file = new File(filePath);
                uri = Uri.fromFile(file);
            } else {
                uri = downmgr.getUriForDownloadedFile(getDownloadId(activity));
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // 新任务启动安装界面，并授予读取uri的权限
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            ActivityLauncher.launch(activity, intent);
        } catch (Exception e) {
            Context ctx = activity;
            int resid = ResourceResolver.getResourceId(ctx, "string", "auth_install_fail");
            WkLog.d("start install failed " + e.getMessage() + e.getStackTrace() + "show msg " + resid);
            if (resid != 0) {
                ActivityLauncher.showToast(ctx, ctx.getString(resid));
            }
            FunDC.onEvent(FunDC.PAY_INST_EXC, FunDC.genExt("param", buildParamsJson(mReq)));
        }
    }

    @Override
    public final void onRelease() {
        // unregisterReceiver throws if the receiver is not registered, for example when no
        // download or payment step ran, so the exception is caught and logged.
        try {
            activity.unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
            WkLog.e(e);
        }
    }

    /**
     * @param activity 发起请求的界面
     */
    AuthLauncher(Activity activity) {
        this.activity = activity;
    }

    /**
     * Pay requests serialize the nine order fields, and every other request serializes scope, app
     * name and icon. Any JSON error leaves the empty string as the result.
     */
    static String buildParamsJson(WkSDKParams req) {
        String json = "";
        try {
            JSONObject jo = new JSONObject();
            if ("pay".equals(req.mWhat)) {
                jo.put("appName", req.mAppName);
                jo.put("openId", req.mOpenId);
                jo.put("sign", req.mSign);
                jo.put("goodsName", req.mGoodsName);
                jo.put("orderAmount", req.mOrderAmount);
                jo.put("merchantNo", req.mMerchantNo);
                jo.put("merchantOrderNo", req.mMerchantOrderNo);
                jo.put("notifyUrl", req.mNotifyUrl);
                jo.put("ext", req.mExt);
                json = jo.toString();
            } else {
                jo.put("scope", req.mScope);
                jo.put("appName", req.mAppName);
                jo.put("appIcon", req.mAppIcon);;
                json = jo.toString();
            }
        } catch (Exception e) {
            // 出错时返回空串
        }
        return json;
    }
    
    /**
     * Reads mReq, so it needs a request already stored by sendReq; it returns an empty string if
     * building the JSON fails.
     */
    private String buildThirdLoginExtra() {
        String params = "";
        try {
            JSONObject jo = new JSONObject();
            jo.put("thirdType", mReq.mThirdLoginType);
            jo.put("fromSource", "third_empty");
            
            params = jo.toString();
        } catch (Exception e) {
        }
        return params;
    }
}
