/*
 * Settings screen: on open, it adds up the on-disk size of three cache folders on a pooled
 * background thread and shows the formatted total. It also sends taps on six rows to the profile,
 * cache clearing, the upgrade check, the help page, the about page and logout. The background scan
 * in onCreate assigns the folder fields and the running total. The clear-cache task reads those
 * same folder fields later, so clearing uses whatever folders the scan has set. Cache clearing and
 * logout each wait for a confirmation dialog, and text changes made from worker threads are posted
 * back through the size TextView.
 */
package cn.cyvinex.sing.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.ZMApplication;
import cn.cyvinex.sing.abs.AbsWebActivity;
import cn.cyvinex.sing.abs.ZMBaseActivity;
import cn.cyvinex.sing.dbhelper.UserInfoDbHelper;
import cn.cyvinex.sing.manager.MyActivityManager;
import cn.cyvinex.sing.service.MessageService;
import cn.cyvinex.sing.widget.BaseDialog;

import com.elbebex.sdk.upgrade.openapi.WKUpgrade;
import com.alnemex.library.manager.ThreadPoolManager;
import com.alnemex.library.utils.ToastUtil;

import java.io.File;

/**
 * 设置界面
 */

public class SystemSettingActivity extends ZMBaseActivity {

    /**
     * Shows the summed cache size; the binding class assigns it, and the code here writes it only
     * inside post so that the write happens on the UI thread.
     */
    @BindView(R.id.txt_cache_size)
    TextView txt_cache_size;

    /**
     * 缓存路径
     */
    private File imageFileDir, videoCacheDir, uploadCache;

    /**
     * 缓存总大小
     */
    long maxCacheSize = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_setting_layout);
        setTitle("设置");

        // Walking the cache directories can be slow, so the scan runs on a pooled worker. The
        // isFinishing checks between folders stop the scan once the screen is closing, which also
        // skips the final text update.
        ThreadPoolManager.cacheExecute(new Runnable() {
            @Override
            public void run() {
                //子线程加载
                if (isFinishing()) return;
                // The three subfolders sit under the app cache directory, and each one adds to the
                // total only if it exists, so a missing folder counts as 0.
                File cacheDir = ZMApplication.getInstance().getCacheDir();

                imageFileDir = new File(cacheDir, "image_manager_disk_cache");
                if (imageFileDir.exists()) {
                    // For example, 3,145,728 bytes of images plus 10,485,760 bytes of video with
                    // no upload folder gives a total of 13,631,488 bytes.
                    maxCacheSize += ZMApplication.getInstance().getCacheFileSize(imageFileDir);
                }

                if (isFinishing()) return;
                videoCacheDir = new File(cacheDir, "video-cache");
                if (videoCacheDir.exists()) {
                    maxCacheSize += ZMApplication.getInstance().getCacheFileSize(videoCacheDir);
                }

                if (isFinishing()) return;
                uploadCache = new File(cacheDir, "upload");
                if (uploadCache.exists()) {
                    maxCacheSize += ZMApplication.getInstance().getCacheFileSize(uploadCache);
                }
                // Posting through the view moves the text update onto the main thread, because
                // views must not be touched from the worker.
                txt_cache_size.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) return;
                        // Formatter turns the raw byte total into a readable size string for the
                        // current locale.
                        txt_cache_size.setText(Formatter.formatFileSize(SystemSettingActivity.this, maxCacheSize));
                    }
                });
            }
        });
    }


    /**
     * A single handler serves all six rows that the binding class wires up, and it tells them
     * apart by view id.
     */
    @OnClick({R.id.rl_user_info, R.id.rl_clean_cache, R.id.rl_update_version, R.id.rl_help, R.id.rl_about, R.id.txt_loginOut})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_user_info:
                //个人信息
                startActivity(new Intent(SystemSettingActivity.this, SettingUserInfoActivity.class));
                break;
            case R.id.rl_clean_cache:
                //清除缓存
                BaseDialog.getDialog(SystemSettingActivity.this, "提示", "确定清除缓存吗?", "取消", null
                        , "清除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletion runs on a worker after the user confirms. It clears the
                                // app's disk cache and then the three folders found by the size
                                // scan.
                                ThreadPoolManager.cacheExecute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isFinishing()) return;
                                        //清理磁盘缓存数据
                                        ZMApplication.getInstance().clearDiskCache(SystemSettingActivity.this);
                                        ZMApplication.getInstance().clearCacheFolder(imageFileDir);
                                        ZMApplication.getInstance().clearCacheFolder(videoCacheDir);
                                        ZMApplication.getInstance().clearCacheFolder(uploadCache);
                                        ToastUtil.showErrorToast("清理完成");
                                        txt_cache_size.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (isFinishing()) return;
                                                // The label is set to fixed text here; the size is
                                                // not scanned again.
                                                txt_cache_size.setText("0M");
                                            }
                                        });
                                    }
                                });
                            }
                        }).show();
                break;
            case R.id.rl_update_version:   //更新版本
                // The toast appears only when, after checkUpgrade is called, the upgrade info
                // reports no new version.
                WKUpgrade.checkUpgrade();
                if (!WKUpgrade.getUpgradeInfo().hasNewVersion) {
                    ToastUtil.showErrorToast("已经是最新版本");
                }
                break;
            case R.id.rl_about:
                //关于我们
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.rl_help:
                //帮助
                Intent intent = new Intent(this, AbsWebActivity.class);
                // The help page opens in the shared web activity, which receives the page address
                // and title as the "url" and "title" extras.
                intent.putExtra("url", "http://cdn1.help.example/h5/#/h");
                intent.putExtra("title", "帮助");
                startActivity(intent);
                break;
            case R.id.txt_loginOut:
                //退出
                BaseDialog.getDialog(SystemSettingActivity.this, "提示", "确定退出?", "取消", null, "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Logout order: clear the stored user through the db helper and
                                // close it, tell MessageService with the loginOut type, then
                                // finish activities back to the main screen.
                                UserInfoDbHelper userInfoDbHelper = new UserInfoDbHelper();
                                userInfoDbHelper.logout();
                                userInfoDbHelper.close();

                                Intent intent = new Intent(SystemSettingActivity.this, MessageService.class);
                                intent.putExtra("type", MessageService.ServiceType.loginOut);
                                startService(intent);

                                MyActivityManager.getInstance().finishActivitiesToMain();
                            }
                        }).show();
                break;
        }
    }


}
