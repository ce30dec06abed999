/*
 * Holds the process-wide state for building a short video with the RdVECore SDK. initialize sets
 * up the SDK and its working directories, stores the recording settings and marks the class ready.
 * setMusic then starts a fresh ShortVideoInfoImpl holding the chosen music, and the clip, duration
 * and music getters all read that static object. joinAndReverse collects the clips on a background
 * thread, exports them with ExportUtils.fastSave as one temporary mp4, and writes the resulting
 * path back into that same object.
 */
package cn.cyvinex.sing.video_util_impl.rui_dong;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import cn.cyvinex.sing.video_util_impl.rui_dong.models.ClipVideoInfo;
import cn.cyvinex.sing.video_util_impl.rui_dong.models.MusicInfo;
import cn.cyvinex.sing.video_util_impl.rui_dong.models.MusicInfoImpl;
import cn.cyvinex.sing.video_util_impl.rui_dong.models.ShortVideoInfoImpl;
import cn.cyvinex.sing.video_util_impl.rui_dong.utils.PathUtils;

import com.rd.lib.utils.LogUtil;
import com.rd.lib.utils.ThreadPoolUtils;
import com.rd.vecore.RdVECore;
import com.rd.vecore.VirtualVideo;
import com.rd.vecore.exception.InvalidArgumentException;
import com.rd.vecore.listener.ExportListener;
import com.rd.vecore.models.MediaObject;
import com.rd.vecore.utils.ExportUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DyUIAPIImpl {
    public static final String TAG = "dyUIAPI";
    private static final String TEMP_EDIT = "editing";

    private static boolean mInitialized = false;
    private static DyUIAPIImpl mInstance;
    /**
     * Stays null until initialize reaches the point where it builds the settings.
     */
    public static DyUIAPISetting setting;


    public interface ClipVideoJoinListener {
        void onJoinStart();

        /**
         * @param progress 合并进度
         * @param total    总进度
         */
        void onJoining(int progress, int total);

        void onJoinPost(boolean success);

    }

    /**
     * 分段视频（ClipVideo）列表
     */
    private static ShortVideoInfoImpl mShortVideoInfo;

    /**
     * Creates the single instance lazily, checking again inside a lock on the class so that
     * concurrent first callers share one object; all the state its methods use is static anyway.
     */
    public static DyUIAPIImpl getInstance() {
        if (mInstance == null) {
            synchronized (DyUIAPIImpl.class) {
                if (mInstance == null) {
                    mInstance = new DyUIAPIImpl();
                }
            }
        }

        return mInstance;
    }

    public static boolean isInitialized() {
        return mInitialized;
    }

    /**
     * Reads the static mShortVideoInfo, which stays null until setMusic runs after a successful
     * initialize, so calling this earlier throws NullPointerException.
     */
    public List<ClipVideoInfo> getClipVideos() {
        return mShortVideoInfo.getClipVideos();
    }

    public float getShortVideoDuration() {
        return mShortVideoInfo.getDuration();
    }

    public ShortVideoInfoImpl getShortVideoInfo() {
        return mShortVideoInfo;
    }

    public MusicInfoImpl getMusicInfo() {
        // The cast holds because setMusic always stores a MusicInfoImpl.
        return (MusicInfoImpl) mShortVideoInfo.getMusicInfo();
    }

    public boolean existsMusic() {
        MusicInfoImpl musicInfo = getMusicInfo();
        if (musicInfo == null) {
            return false;
        }
        // Only local music counts; music that is not local returns false even if a file exists at
        // its path.
        if (musicInfo.isLocal()) {
            return new File(musicInfo.getMusicPath()).exists();

        }
        return false;
    }

    /**
     * Any exception from SDK or directory setup is printed and swallowed, so callers must check
     * isInitialized afterwards instead of expecting a throw.
     */
    public static void initialize(Context context, File appRoot, boolean can_use_login, float minRecordDuration, float maxRecordDuration, String license_key, String license) {
        try {
            /**初始化SDK */
            RdVECore.initialize(context, appRoot.getAbsolutePath(), license_key, license, can_use_login);
            /**初始化目录*/
            PathUtils.initialize(context, appRoot);

            // Set only after the SDK and PathUtils have both initialized without throwing; if
            // either throws, the flag keeps its previous value.
            mInitialized = true;

            DyUIAPIImpl.setting = new DyUIAPISetting(minRecordDuration, maxRecordDuration);
            /**清理上次缓存的编辑视频*/
            PathUtils.cleanTempFilesByPrefix(DyUIAPIImpl.TEMP_EDIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMusic(MusicInfo musicInfo) {
        // Without initialization the call is ignored apart from a log, and any earlier video state
        // stays as it was.
        if (!DyUIAPIImpl.checkInitialized()) {
            return;
        }
        // Replaces the whole ShortVideoInfoImpl, so choosing music discards any clips and editing
        // path gathered before.
        mShortVideoInfo = new ShortVideoInfoImpl();
        MusicInfoImpl music = new MusicInfoImpl(musicInfo);
        mShortVideoInfo.setMusicInfo(music);

    }

    /**
     * 合并全部段落视频
     */
    public void joinAndReverse(final Context context, final ClipVideoJoinListener listener) {
        // Runs on the caller's thread and needs mShortVideoInfo to be set; otherwise it throws
        // before any background work starts.
        LogUtil.e(TAG, "joinAndReverse: clipVideosSize:" + getClipVideos().size());
        // The runnable's fields carry the temp path, the MediaObject list and the rejection flag
        // from onBackground to onEnd.
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            private String editingVideoPath;
            private ArrayList<MediaObject> mediaObjects;
            private boolean clipRejected;

            @Override
            public void onBackground() {
                // The TEMP_EDIT prefix lets the cleanup in a later initialize find and delete this
                // file.
                editingVideoPath = PathUtils.getTempFileNameForSdcard(TEMP_EDIT, "mp4");
                mediaObjects = new ArrayList<>();
                for (ClipVideoInfo video : getClipVideos()) {
                    LogUtil.e(TAG, "onBackground: " + video.toString());
                    try {
                        // A clip whose path MediaObject rejects fails the whole join, so the
                        // joined video never silently lacks a clip. An empty list is still
                        // exported.
                        mediaObjects.add(new MediaObject(video.getVideoPath()));
                    } catch (InvalidArgumentException e) {
                        LogUtil.e(TAG, "onBackground: clip rejected: " + video.getVideoPath());
                        clipRejected = true;
                    }
                }

            }

            @Override
            public void onEnd() {
                // Failure is reported without exporting and without onJoinStart, so the listener
                // may get onJoinPost(false) on its own.
                if (clipRejected) {
                    listener.onJoinPost(false);
                    return;
                }
                ExportUtils.fastSave(context, mediaObjects, editingVideoPath, new ExportListener() {

                    @Override
                    public void onExportStart() {
                        listener.onJoinStart();
                    }

                    @Override
                    public boolean onExporting(int progress, int total) {
                        listener.onJoining(progress, total);
                        // Always returning true lets the export run to completion; the listener
                        // has no way to cancel it.
                        return true;
                    }

                    @Override
                    public void onExportEnd(int result) {
                        // A result equal to or greater than RESULT_SUCCESS counts as success, and
                        // anything below it counts as failure.
                        Boolean success = result >= VirtualVideo.RESULT_SUCCESS;
                        LogUtil.e(TAG, "onExportEnd: ------------>>>>" + success + "  result->>" + result);

                        // The path is stored only on success, so a failed export leaves the
                        // previous editing path in place.
                        if (success)
                            mShortVideoInfo.setEditingVideoPath(editingVideoPath);

                        listener.onJoinPost(success);
                    }
                });
            }
        });

    }

    String getRecordMp4FileName() {
        return PathUtils.getRecordMp4FileName(PathUtils.getTempPath());
    }

    String getRecordM4aFileName() {
        return PathUtils.getRecordM4aFileName(PathUtils.getTempPath());
    }

    void onEditVideo(AppCompatActivity context, int requestCode) {

    }

    /**
     * The public constructor takes only the duration limits and fixes the rest at 544 by 960
     * pixels, 24 frames per second, 1,000,000 bps for recording and 1,200,000 bps for publishing.
     */
    public static class DyUIAPISetting {
        public final int videoWidth;
        public final int videoHeight;
        public final int videoRecordBitrate;
        public final int videoPublishBitrate;
        public final int videoFrameRate;
        public float minVideoDuration, maxVideoDuration;

        public DyUIAPISetting(float minVideoDuration, float maxVideoDuration) {
            this(544, 960, 1000 * 1000, 1200 * 1000, 24, minVideoDuration, maxVideoDuration);
        }

        DyUIAPISetting(int videoWidth, int videoHeight, int videoRecordBitrate, int videoPublishBitrate, int videoFrameRate, float minVideoDuration, float maxVideoDuration) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.videoRecordBitrate = videoRecordBitrate;
            this.videoPublishBitrate = videoPublishBitrate;
            this.videoFrameRate = videoFrameRate;
            this.minVideoDuration = minVideoDuration;
            this.maxVideoDuration = maxVideoDuration;
        }
    }

    /**
     * Logs and returns false instead of throwing, so callers just return early.
     */
    private static boolean checkInitialized() {
        if (!DyUIAPIImpl.isInitialized()) {
            LogUtil.e("dyUIAPI not initialized!");
            return false;
        }
        return true;
    }


}
