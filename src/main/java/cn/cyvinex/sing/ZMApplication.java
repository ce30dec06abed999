/*
 * Application subclass that starts the app's services at launch and holds a few app-wide helpers.
 * The initApplication hook starts the server address fetch with endless retries. It then sets up
 * maps, video, crash reporting, chat, analytics and third-party login IDs. After that it signs the
 * stored user in to messaging and loads their follow list and free gift data. Other code reaches
 * the object through getInstance and getProxy; the proxy, the retry counter and the follow-list
 * flag are instance state shared by the callbacks below. initFilePath copies bundled effect assets
 * to storage on a separate thread, and initDB maps model classes to their database helpers.
 */
package cn.cyvinex.sing;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;

import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.dbhelper.LocalRecordDbHelper;
import cn.cyvinex.sing.dbhelper.PlayerDbHelper;
import cn.cyvinex.sing.dbhelper.SearchHistoryDbHelper;
import cn.cyvinex.sing.dbhelper.SongDbHelper;
import cn.cyvinex.sing.dbhelper.UserInfoDbHelper;
import cn.cyvinex.sing.manager.ZMActivityCompatManager;
import cn.cyvinex.sing.model.Player;
import cn.cyvinex.sing.model.SearchHistory;
import cn.cyvinex.sing.model.SendGiftBean;
import cn.cyvinex.sing.model.ServerUrl;
import cn.cyvinex.sing.model.SongsAudioEntity;
import cn.cyvinex.sing.model.UserInfo;
import cn.cyvinex.sing.service.MessageService;
import cn.cyvinex.sing.task.GetFreeGiftConfigTask;
import cn.cyvinex.sing.task.GetServerUrlTask;
import cn.cyvinex.sing.task.composition.FindCollectedByPlayerTask;
import cn.cyvinex.sing.task.composition.GetKissCountTask;
import cn.cyvinex.sing.ui.songs.models.SongsEntity;
import cn.cyvinex.sing.utils.FileUtils;
import cn.cyvinex.sing.video_util_impl.rui_dong.DyUIAPIImpl;

import com.baidu.mapapi.SDKInitializer;
import com.danikula.videocache.HttpProxyCacheServer;
import com.elbebex.auth.assit.ThirdAPPID;
import com.alnemex.library.abs.AbsApplication;
import com.alnemex.library.abs.AbsDbHelper;
import com.alnemex.library.listener.OnTaskCompleteListener;
import com.alnemex.library.manager.FileDownLoadManager;
import com.alnemex.library.manager.ThreadPoolManager;
import com.alnemex.library.manager.ViewDefaultSettingManager;
import com.alnemex.library.utils.PreferencesUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.zennora.openapi.WKConfig;
import com.zennora.openapi.common.WKCommon;
import com.zm.lib.chat.listener.CustomTextMessage;

import io.rong.imlib.RongIMClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class ZMApplication extends AbsApplication {

    public static final String TAG = "ZMApplication";//日志

    /**
     * Counts consecutive failures of the server address fetch; it is reset to 0 on success and
     * after every sixth failure in a row.
     */
    private int failCount;
    /**
     * Becomes true only once a follow-list page shorter than the page size has been saved; until
     * then each imLogin call starts the fetch again.
     */
    private boolean hasGetFocusList;
    /**
     * Media cache proxy, built on first use by getProxy and then kept on the application object.
     */
    private HttpProxyCacheServer proxy;

    /**
     * These credentials are passed to WKConfig and WKCommon when initApplication starts those
     * SDKs.
     */
    public static String APP_ID = "YOUR_WK_APP_ID";  //appid
    public static String AES_KEY = "YOUR_AES_KEY";
    public static String AES_IV = "YOUR_AES_IV";
    public static String MD5_KEY = "YOUR_MD5_KEY";

    @Override
    public void onCreate() {
        super.onCreate();
        isOnMainProcess();
    }

    /**
     * Returns the base class's stored instance cast to this type.
     */
    public static ZMApplication getInstance() {
        return (ZMApplication) instance;
    }

    //程序初始化
    @Override
    protected void initApplication() {
        super.initApplication();
        // Started before the other setup steps; its retry behaviour is defined in
        // getServerUrlTask.
        getServerUrlTask();
        ZMActivityCompatManager.init();
        //百度地图
        SDKInitializer.initialize(this);
        DyUIAPIImpl.initialize(this, RD_WORKSPACE, false, 9, 300, null, null);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // Chat client setup is wrapped so that an exception here is only logged and the rest of
        // startup still runs.
        try {
            RongIMClient.init(this);
            RongIMClient.registerMessageType(CustomTextMessage.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //list loadmore text size
        ViewDefaultSettingManager.loadmore_text_size = 12;
        // Does nothing unless a user is already stored; see imLogin.
        imLogin();
        // 您的应用自己启动 SDK
        WKConfig.init(this, APP_ID, AES_KEY, AES_IV, MD5_KEY,Constants.UMENG_CHANNEL);
        WKConfig.build(this,APP_ID, AES_KEY, AES_IV, MD5_KEY, Constants.UMENG_CHANNEL).init();
        WKCommon.getInstance().init(this, APP_ID, AES_KEY, AES_IV, MD5_KEY, Constants.UMENG_CHANNEL, null);

        // Registers the app IDs and redirect address used by the WeChat, QQ and Weibo login
        // helpers.
        ThirdAPPID.setWXAPPID("YOUR_WX_APP_ID");
        ThirdAPPID.setQQAPPID("YOUR_QQ_APP_ID");
        ThirdAPPID.setWBAPPID("YOUR_WB_APP_ID");
        ThirdAPPID.setRetURL("https://api.weibo.com/oauth2/default.html");
        getFreeConfigGift();
    }

    //im 登录
    public void imLogin() {
        if (Constants.getUser() == null) return;
        UserInfo userInfo = Constants.getUser();
        if (userInfo != null && userInfo.uid != null && !userInfo.uid.isEmpty()) { //登陆im
            Intent intent = new Intent(this, MessageService.class);
            intent.putExtra("type", MessageService.ServiceType.login);
            startService(intent);
        }
        if (!hasGetFocusList) {
            getFocusList();
        }
        //get first cishu
        GetFreeGiftCount();
    }

    //获取免费礼物次数
    private void GetFreeGiftCount() {
        if ((Constants.getUser() != null) && Constants.getUser().uid != null && !Constants.getUser().uid.isEmpty()) {
            GetKissCountTask.KissCountRequest request = new GetKissCountTask.KissCountRequest();
            request.playerId = Constants.getUser().uid;
            new GetKissCountTask(this, request, new OnTaskCompleteListener<Integer>() {
                @Override
                public void onTaskComplete(Integer integer) {
                    Constants.zanNumber = integer;
                }

                @Override
                public void onTaskLoadMoreComplete(Integer integer) {

                }

                @Override
                public void onTaskCancel() {

                }

                @Override
                public void onTaskFailed(String msg, int taskId) {
                }
            }).start();
        }
    }

    //媒体缓存代理
    public static HttpProxyCacheServer getProxy(Context context) {
        ZMApplication app = (ZMApplication) context.getApplicationContext();
        // The first call builds the proxy and stores it on the application, so later calls from
        // any context get that same instance.
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    private HttpProxyCacheServer newProxy() {
        // 1024 * 1024 * 1024 is 1,073,741,824 bytes (2^30), which still fits in an int.
        return new HttpProxyCacheServer.Builder(this)
                .maxCacheSize(1024 * 1024 * 1024)       // 1 Gb for cache
                .build();
    }

    //init file path
    @Override
    protected void initFilePath() {
        // The base path setup runs first, and then the copy thread reads MV_EFFECTS.
        super.initFilePath();
        copyMvEffectToSdCard();
    }

    private void getFreeConfigGift() {
        // Started with null arguments, so nothing in this class receives the result.
        GetFreeGiftConfigTask task = new GetFreeGiftConfigTask(this, null, null);
        task.start();
    }

    // get focus list
    private void getFocusList() {
        // Pages through the players the current user follows. Each player is marked as followed
        // and saved in the per-user Player table. The same task is re-run with a larger start
        // offset until a short page arrives.
        if (Constants.getUser() == null) return;
        final String uid = Constants.getUser().uid;
        FindCollectedByPlayerTask.FindCollectedByPlayerRequest request = new FindCollectedByPlayerTask.FindCollectedByPlayerRequest();
        request.playerId = uid;
        final FindCollectedByPlayerTask findCollectedByPlayerTask = new FindCollectedByPlayerTask(this, request);
        findCollectedByPlayerTask.addListenerWithOutPost(new OnTaskCompleteListener<ArrayList<Player>>() {
            @Override
            public void onTaskComplete(final ArrayList<Player> result) {
                // Saving runs on the download thread pool instead of the thread that delivered the
                // result.
                ThreadPoolManager.downloadExecute(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty page stops paging without setting hasGetFocusList, so
                        // the next imLogin starts a new fetch.
                        if (result == null || result.size() <= 0) return;
                        // The helper is built for this user's id and closed once the page has been
                        // written.
                        PlayerDbHelper dbHelper = new PlayerDbHelper(uid);
                        for (Player player : result) {
                            player.isFollow = true;
                            dbHelper.saveOrUpdate(player, false);
                        }
                        dbHelper.close();
                        // 满页时继续拉取下一页
                        if (result.size() >= request.count) {
                            request.start += result.size();
                            findCollectedByPlayerTask.start();
                        } else {
                            hasGetFocusList = true;
                        }
                    }
                });
            }

            @Override
            public void onTaskLoadMoreComplete(ArrayList<Player> players) {

            }

            @Override
            public void onTaskCancel() {

            }

            @Override
            public void onTaskFailed(String msg, int taskId) {

            }
        });
        findCollectedByPlayerTask.start();
    }

    /**
     * Builds the free gift from JSON saved under the "freegiftkeys" preference. Stored paths are
     * turned into media URLs, and a download of the gift resource is started.
     */
    public static SendGiftBean getFreeCommodityEntity() {
        String commodityJson = PreferencesUtil.readString("freegiftkeys");
        SendGiftBean commodity = new SendGiftBean();
        // The opt calls do not throw, so the catch runs only when the stored text cannot be parsed
        // as a JSON object; then every field except the fixed fallback name keeps its default.
        try {
            JSONObject oObject = new JSONObject(commodityJson);
            commodity.uid = oObject.optString("uid");
            commodity.imageAndResource = FileUtils.getMediaUrl(oObject.optString("androidResourcePath"));
            FileDownLoadManager.download(commodity.imageAndResource);
            commodity.fullName = oObject.optString("name");
            commodity.imageMin = FileUtils.getMediaUrl(oObject.optString("imagePath"));
        } catch (JSONException e) {
            e.printStackTrace();
            commodity.fullName = "鲜花";
        }
        return commodity;
    }

    /**
     * Fetches the server address list and keeps trying until it succeeds; a cancel starts a
     * brand-new task, while a failure restarts the same task.
     */
    private void getServerUrlTask() {
        final GetServerUrlTask task = new GetServerUrlTask(this);
        task.addListenerWithOutPost(new OnTaskCompleteListener<ServerUrl>() {
            @Override
            public void onTaskComplete(ServerUrl serverUrl) {
                failCount = 0;
            }

            @Override
            public void onTaskLoadMoreComplete(ServerUrl serverUrl) {

            }

            @Override
            public void onTaskCancel() {
                getServerUrlTask();
            }

            @Override
            public void onTaskFailed(String msg, int taskId) {
                // 连续失败 6 次后等待 5 秒再重试
                failCount++;
                // Trace: failures one to five restart at once. The sixth sets the count back to 0,
                // sleeps 5000 ms on the callback's thread and then restarts, so retrying never
                // stops.
                if (failCount < 6) {
                    task.start();
                } else {
                    failCount = 0;
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    task.start();
                }
            }
        });
        task.start();
    }

    @Override
    public String getDB_NAME() {
        // Name of the app's local database.
        return "zmktv.db";
    }

    @Override
    protected void initDB() {
        super.initDB();
        // Maps each stored model class to the helper class that handles it.
        AbsDbHelper.registerDB(UserInfo.class, UserInfoDbHelper.class);
        AbsDbHelper.registerDB(Player.class, PlayerDbHelper.class);
        AbsDbHelper.registerDB(SongsEntity.class, SongDbHelper.class);
        AbsDbHelper.registerDB(SearchHistory.class, SearchHistoryDbHelper.class);
        AbsDbHelper.registerDB(SongsAudioEntity.class, LocalRecordDbHelper.class);
    }

    /**
     * Copies each file under the "mvs" asset folder into MV_EFFECTS on a new thread pool, skipping
     * files that are already there; nothing is copied unless MV_EFFECTS is an existing directory.
     */
    private void copyMvEffectToSdCard() {
        ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                File file = MV_EFFECTS;

                if (file.exists() && file.isDirectory()) {
                    AssetManager assetManager = getAssets();
                    try {
                        String[] list = assetManager.list("mvs");
                        for (String name : list) {
                            // Presence is the only check, so a file is copied at most once for as
                            // long as it stays on disk.
                            if (!new File(file, name).exists()) {
                                InputStream open = getAssets().open("mvs/" + name);
                                File target = new File(file, name);
                                FileOutputStream fileOutputStream = null;
                                boolean copied = false;
                                try {
                                    fileOutputStream = new FileOutputStream(target);
                                    // 1024-byte buffer: a 3000-byte asset is written as 1024 +
                                    // 1024 + 952 bytes.
                                    byte[] bytes = new byte[1024];
                                    int len = -1;
                                    while ((len = open.read(bytes)) != -1) {
                                        fileOutputStream.write(bytes, 0, len);
                                    }
                                    fileOutputStream.flush();
                                    copied = true;
                                } finally {
                                    try {
                                        open.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if (fileOutputStream != null) {
                                        try {
                                            fileOutputStream.close();
                                        } catch (IOException e) {
                                            copied = false;
                                            e.printStackTrace();
                                        }
                                    }
                                    if (!copied) {
                                        target.delete();
                                    }
                                }
                            }

                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                }

            }
        });
    }
}
