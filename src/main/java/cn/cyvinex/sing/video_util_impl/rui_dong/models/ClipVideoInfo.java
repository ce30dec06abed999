/*
 * Describes one recorded clip (a video file, an optional audio file, a playback speed and a
 * fast-reverse flag) and passes it between Android components as a Parcelable. Setting the video
 * path probes the file through VirtualVideo.getMediaInfo to fill duration, width and height, so
 * these are not parcelled and are rebuilt by probing again on reading. isValid checks the clip,
 * deleteFiles removes its files, and moveToDraft renames them into a draft folder and rewrites the
 * stored paths.
 */
package cn.cyvinex.sing.video_util_impl.rui_dong.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.rd.vecore.VirtualVideo;
import com.rd.vecore.models.VideoConfig;

import java.io.File;

/**
 * 片段视频信息
 */
public class ClipVideoInfo implements Parcelable {
    private String mVideoPath;
    private String mAudioPath;
    private float mSpeed;                       //速度
    private float mDuration;                    //视频时长
    private boolean mSupportFastReverse;        //是否支持闪回
    private int mVideoWidth;
    private int mVideoHeight;

    public ClipVideoInfo() {
    }

    public ClipVideoInfo(String mVideoPath, String mAudioPath, float mSpeed, boolean mSupportFastReverse) {
        setVideoPath(mVideoPath);
        setAudioPath(mAudioPath);
        setSpeed(mSpeed);
        setSupportFastReverse(mSupportFastReverse);
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public void setVideoPath(String mVideoPath) {
        this.mVideoPath = mVideoPath;
        // A fresh VideoConfig receives the probed width and height, and the value returned by the
        // probe becomes the duration.
        final VideoConfig config = new VideoConfig();
        mDuration = VirtualVideo.getMediaInfo(mVideoPath, config);
        mVideoWidth = config.getVideoWidth();
        mVideoHeight = config.getVideoHeight();
    }

    public String getAudioPath() {
        return mAudioPath;
    }

    public void setAudioPath(String mAudioPath) {
        this.mAudioPath = mAudioPath;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public void setSpeed(float mSpeed) {
        // Only speeds from 1/3 to 3 inclusive are kept; 0.25 or 4, for example, is ignored and the
        // earlier speed stays.
        if (mSpeed >= 1 / 3f && mSpeed <= 3)
            this.mSpeed = mSpeed;
    }

    public boolean isSupportFastReverse() {
        return mSupportFastReverse;
    }

    public void setSupportFastReverse(boolean mSupportFastReverse) {
        this.mSupportFastReverse = mSupportFastReverse;
    }

    public float getDuration() {
        return mDuration;
    }

    public boolean isValid() {
        // A clip is usable only when probing gave a positive duration and the video file still
        // exists; after deleteFiles the zeroed duration alone makes this false.
        return mDuration > 0 && !TextUtils.isEmpty(mVideoPath) && new File(mVideoPath).exists();
    }

    /**
     * 清空该段视频的文件
     */
    public void deleteFiles() {
        if (!TextUtils.isEmpty(mVideoPath))
            new File(mVideoPath).delete();
        if (!TextUtils.isEmpty(mAudioPath))
            new File(mAudioPath).delete();
        // Zeroing the duration removes this clip's share from ShortVideoInfoImpl.getDuration,
        // while the paths, width and height stay as they were.
        mDuration = 0;
    }

    /**
     * 移动到草稿目录
     *
     * @param draftPath 草稿目录
     * @return true 成功 fasle 失败
     */
    public boolean moveToDraft(String draftPath) {
        File draftDir = new File(draftPath);
        // The result of mkdirs is not checked, so a directory that cannot be created shows up as a
        // failed rename below.
        if (!draftDir.exists())//草稿目录不存在
            draftDir.mkdirs();
        if (!TextUtils.isEmpty(mVideoPath)) {
            File file = new File(mVideoPath);
            File dst = new File(draftPath, file.getName());
            // Each path changes only after its own rename succeeds, and the file name is kept; if
            // the audio rename fails after the video rename worked, false comes back with the
            // video path already inside the draft directory.
            if (file.renameTo(dst))
                mVideoPath = dst.getAbsolutePath();
            else
                return false;
        }
        if (!TextUtils.isEmpty(mAudioPath)) {
            File file = new File(mAudioPath);
            File dst = new File(draftPath, file.getName());
            if (file.renameTo(dst))
                mAudioPath = dst.getAbsolutePath();
            else
                return false;
        }
        return true;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor.
        dest.writeString(this.mVideoPath);
        dest.writeString(this.mAudioPath);
        dest.writeFloat(this.mSpeed);
        dest.writeByte(this.mSupportFastReverse ? (byte) 1 : (byte) 0);
    }

    protected ClipVideoInfo(Parcel in) {
        // Going through setVideoPath takes duration and size from the file as it is at read time,
        // not from the writing side.
        setVideoPath(in.readString());
        setAudioPath(in.readString());
        setSpeed(in.readFloat());
        setSupportFastReverse(in.readByte() != 0);
    }

    public static final Creator<ClipVideoInfo> CREATOR = new Creator<ClipVideoInfo>() {
        @Override
        public ClipVideoInfo createFromParcel(Parcel source) {
            return new ClipVideoInfo(source);
        }

        @Override
        public ClipVideoInfo[] newArray(int size) {
            return new ClipVideoInfo[size];
        }
    };

    @Override
    public String toString() {
        return "ClipVideoInfo{" +
                "mVideoPath='" + mVideoPath + '\'' +
                ", mAudioPath='" + mAudioPath + '\'' +
                ", mSpeed=" + mSpeed +
                ", mDuration=" + mDuration +
                ", mSupportFastReverse=" + mSupportFastReverse +
                ", mVideoWidth=" + mVideoWidth +
                ", mVideoHeight=" + mVideoHeight +
                '}';
    }
}
