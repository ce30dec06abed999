/*
 * Adds to MusicInfo a duration probed from local files and a trim window capped by that duration
 * and by DyUIAPIImpl.setting.maxVideoDuration. Both constructors probe the file first and then
 * call setTrimRange, so the window they set fits the current duration. The parcel carries only the
 * trim points on top of the parent's fields.
 */
package cn.cyvinex.sing.video_util_impl.rui_dong.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.cyvinex.sing.video_util_impl.rui_dong.DyUIAPIImpl;

import com.rd.vecore.VirtualVideo;

public class MusicInfoImpl extends MusicInfo implements Parcelable {
    private float mTrimStart;
    private float mTrimEnd;

    private float mDuration;    //本地音乐时长 单位秒

    public float getDuration() {
        return mDuration;
    }

    /**
     * Truncates toward zero, so 12.3456 gives 12345.
     */
    public int getDurationMs() {
        return (int) (mDuration * 1000);
    }

    public boolean isLocal() {
        // Any path starting with "/" counts as local, and that already covers "/assets/".
        return !TextUtils.isEmpty(mMusicPath) && (mMusicPath.startsWith("/") || mMusicPath.startsWith("/assets/"));
    }

    public MusicInfoImpl(MusicInfo old) {
        this(old.getMusicPath(), old.getMusicIconUrl(), old.getTitle(), old.getAuthor(), old.getExtraInfo());
    }

    public MusicInfoImpl(String mMusicPath, String mMusicIconUrl, String mTitle, String mAuthor, Object mExtraInfo) {
        super(mMusicPath, mMusicIconUrl, mTitle, mAuthor, mExtraInfo);
        // Remote music keeps duration 0, so setTrimRange clamps both trim points to 0.
        if (isLocal())
            mDuration = VirtualVideo.getMediaInfo(mMusicPath, null);
        setTrimRange(0, DyUIAPIImpl.setting.maxVideoDuration);
    }

    public float getTrimStart() {
        return mTrimStart;
    }

    public float getTrimEnd() {
        return mTrimEnd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 设置音乐处理范围。
     *
     * @param trimStart 裁剪开始，单位 秒
     * @param trimEnd   裁剪结束，单位 秒
     */
    public void setTrimRange(float trimStart, float trimEnd) {
        // Because && binds before ||, only a non-negative start below the end, or both zero, is
        // accepted; anything else keeps the old range. The end is then start plus
        // maxVideoDuration, capped at the duration. With a limit of 15 and a duration of 40, (10,
        // 12) gives 10 to 25.
        if (trimStart < trimEnd && trimStart >= 0 || trimStart == 0 && trimEnd == 0) {
            mTrimStart = Math.min(trimStart, mDuration);
            this.mTrimEnd = Math.min(mTrimStart + DyUIAPIImpl.setting.maxVideoDuration, mDuration);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(this.mTrimStart);
        dest.writeFloat(this.mTrimEnd);
    }

    protected MusicInfoImpl(Parcel in) {
        super(in);
        this.mTrimStart = in.readFloat();
        this.mTrimEnd = in.readFloat();
        // Probing before setTrimRange re-clamps the parcelled window to the file as it is now.
        if (isLocal())
            mDuration = VirtualVideo.getMediaInfo(mMusicPath, null);
        setTrimRange(this.mTrimStart, this.mTrimEnd);
    }

    public static final Creator<MusicInfoImpl> CREATOR = new Creator<MusicInfoImpl>() {
        @Override
        public MusicInfoImpl createFromParcel(Parcel source) {
            return new MusicInfoImpl(source);
        }

        @Override
        public MusicInfoImpl[] newArray(int size) {
            return new MusicInfoImpl[size];
        }
    };
}
