/*
 * Holds one short-video session: the recorded clips, the background music, the music filter, pitch
 * and volumes, and the path of a temporary file being edited. The total duration is summed from
 * the clips. delete removes every clip's files and then the temporary file.
 */
package cn.cyvinex.sing.video_util_impl.rui_dong.models;

import android.text.TextUtils;

import com.rd.vecore.models.MusicFilterType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 短视频信息
 */
public class ShortVideoInfoImpl implements ShortVideoInfo {
    private MusicFilterType mMusicFilter;   //音乐滤镜
    private float mMusicPitch = 0.5f;       //音乐音调 默认0.5
    private int mMusicVolume = 75;          //音乐音量 默认75
    private int mMicVolume = 50;            //麦克风音量 默认50
    private MusicInfoImpl mMusicInfo;
    private List<ClipVideoInfo> mClipVideos;
    private String editingVideoPath;     //正在编辑中的视频

    public MusicFilterType getMusicFilter() {
        return mMusicFilter;
    }

    public void setMusicFilter(MusicFilterType mMusicFilter) {
        this.mMusicFilter = mMusicFilter;
    }

    public float getMusicPitch() {
        return mMusicPitch;
    }

    public void setMusicPitch(float mMusicPitch) {
        this.mMusicPitch = mMusicPitch;
    }

    public int getMusicVolume() {
        return mMusicVolume;
    }

    public void setMusicVolume(int musicVolume) {
        this.mMusicVolume = musicVolume;
    }

    public int getMicVolume() {
        return mMicVolume;
    }

    public void setMicVolume(int mMicVolume) {
        this.mMicVolume = mMicVolume;
    }

    @Override
    public MusicInfo getMusicInfo() {
        return mMusicInfo;
    }

    public void setMusicInfo(MusicInfoImpl mMusicInfo) {
        this.mMusicInfo = mMusicInfo;
    }

    public List<ClipVideoInfo> getClipVideos() {
        // Created lazily and returned live, so it is never null and callers add or remove clips on
        // it directly.
        if (mClipVideos == null) {
            mClipVideos = new ArrayList<>();
        }
        return mClipVideos;
    }

    @Override
    public void delete() {
        delete(false);
    }

    public void delete(boolean filterAudio) {
        // Each clip zeroes its own duration, so afterwards getDuration returns 0 even though the
        // clips are still in the list.
        for (ClipVideoInfo video : getClipVideos()) {
            video.deleteFiles();
        }
        deleteTempFiles();
    }

    public void deleteTempFiles() {
        if (!TextUtils.isEmpty(editingVideoPath)) {
            new File(editingVideoPath).delete();
            // Clearing the path makes a repeated call do nothing.
            editingVideoPath = null;
        }
    }

    @Override
    public float getDuration() {
        float duration = 0;
        // Clips of 3.5 and 2.0 give 5.5, and an empty list gives 0.
        for (ClipVideoInfo video : getClipVideos()) {
            duration += video.getDuration();
        }
        return duration;
    }


    public String getEditingVideoPath() {
        return editingVideoPath;
    }

    public void setEditingVideoPath(String editingVideoPath) {
        this.editingVideoPath = editingVideoPath;
    }
}
