package com.alnemex.library.abs;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * 应用的抽象类: keeps the instance and the app's facts, makes its folders and opens its database
 * once, on the app's main process.
 */
public abstract class AbsApplication extends Application {

    protected static AbsApplication instance;

    public static String APPNAME;
    public static String PACKAGENAME;
    /** 设备号 */
    public static String DEVICEDID;
    public static int VERSION_CODE;

    /** MV特效素材 */
    public File MV_EFFECTS;
    /** 滤镜素材 */
    public File FILTER_EFFECTS;
    /** 视频帧缓存 */
    public File FRAME_CACHE;
    /** 歌词 */
    public File LYRIC;
    /** 视频编辑的工作目录 */
    public File RD_WORKSPACE;
    /** 录音录像 */
    public File RECORD_FOLDER;

    private File fileDir;
    private File cacheDir;
    private File personal;

    public static AbsApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PACKAGENAME = getPackageName();
        APPNAME = getApplicationInfo().loadLabel(getPackageManager()).toString();
        DEVICEDID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(PACKAGENAME, 0);
            VERSION_CODE = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isOnMainProcess()) {
            initFilePath();
            initDB();
            initApplication();
        }
    }

    /**
     * The app's own setup, after its folders and database are ready.
     */
    protected void initApplication() {
    }

    /**
     * Makes the app's folders: on external storage when it is there, else in internal storage.
     */
    protected void initFilePath() {
        File external = hasSdCard() ? getExternalFilesDir(null) : null;
        fileDir = external != null ? external : getFilesDir();
        File externalCache = hasSdCard() ? getExternalCacheDir() : null;
        cacheDir = externalCache != null ? externalCache : getCacheDir();
        personal = mkdirs(new File(fileDir, "personal"));
        MV_EFFECTS = mkdirs(new File(fileDir, "mv_effects"));
        FILTER_EFFECTS = mkdirs(new File(fileDir, "filter_effects"));
        LYRIC = mkdirs(new File(fileDir, "lyric"));
        RD_WORKSPACE = mkdirs(new File(fileDir, "rd_workspace"));
        RECORD_FOLDER = mkdirs(new File(fileDir, "record"));
        FRAME_CACHE = mkdirs(new File(cacheDir, "frames"));
    }

    /**
     * Registers the tables; AbsDbHelper opens getDB_NAME() when first used.
     */
    protected void initDB() {
    }

    public abstract String getDB_NAME();

    public boolean isOnMainProcess() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return getPackageName().equals(process.processName);
                }
            }
        }
        return true;
    }

    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * @return the cache folder, without a trailing separator
     */
    public String getCachePath() {
        return cacheDir.getPath();
    }

    /**
     * @return the app's file folder, with a trailing separator
     */
    public String getFileDirPath() {
        return fileDir.getPath() + File.separator;
    }

    /**
     * 个人作品目录
     */
    public File getPersonal() {
        return personal;
    }

    public String getPersonalPath() {
        return personal.getPath();
    }

    /**
     * @return the size in bytes of a file or of all files in a folder
     */
    public long getCacheFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getCacheFileSize(child);
            }
        }
        return size;
    }

    /**
     * Deletes everything inside a folder, keeping the folder.
     */
    public void clearCacheFolder(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    clearCacheFolder(child);
                }
                child.delete();
            }
        }
    }

    /**
     * Clears the image loader's disk cache; call it off the main thread.
     */
    public void clearDiskCache(Context context) {
        Glide.get(context).clearDiskCache();
    }

    private static File mkdirs(File dir) {
        dir.mkdirs();
        return dir;
    }
}
