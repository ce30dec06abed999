/*
 * Plain Parcelable holder for a music track's path, icon URL, title, author and an untyped extra
 * object, with getters and setters that check nothing. The fields are protected so MusicInfoImpl
 * can read the path directly and append its own fields to the same parcel layout.
 */
package cn.cyvinex.sing.video_util_impl.rui_dong.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 音乐接口解析数据
 */
public class MusicInfo implements Parcelable {

    protected String mMusicPath;
    protected String mMusicIconUrl;
    protected String mTitle;
    protected String mAuthor;
    protected Object mExtraInfo;    //给用得着的地方使用 一般情况不要使用这个参数
    /**
     * Fixed key name for passing a MusicInfo; nothing in this class reads it.
     */
    public static final String INTENT_EXTRA_KEY_NAME = "music_info";

    public MusicInfo() {
    }

    public MusicInfo(String mMusicPath, String mMusicIconUrl, String mTitle, String mAuthor, Object mExtraInfo) {
        this.mMusicPath = mMusicPath;
        this.mMusicIconUrl = mMusicIconUrl;
        this.mTitle = mTitle;
        this.mAuthor = mAuthor;
        this.mExtraInfo = mExtraInfo;
    }

    public Object getExtraInfo() {
        return mExtraInfo;
    }

    public void setExtraInfo(Object mExtraInfo) {
        this.mExtraInfo = mExtraInfo;
    }

    public String getMusicPath() {
        return mMusicPath;
    }

    public void setMusicPath(String mMusicPath) {
        this.mMusicPath = mMusicPath;
    }

    public String getMusicIconUrl() {
        return mMusicIconUrl;
    }

    public void setMusicIconUrl(String mMusicIconUrl) {
        this.mMusicIconUrl = mMusicIconUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public void setAuthor(String mAuthor) {
        this.mAuthor = mAuthor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // MusicInfoImpl appends its fields after these five, so this order and the Parcel
        // constructor must stay aligned.
        dest.writeString(this.mMusicPath);
        dest.writeString(this.mMusicIconUrl);
        dest.writeString(this.mTitle);
        dest.writeString(this.mAuthor);
        // writeValue handles only types Parcel knows how to write, so an extra object of any other
        // type makes writing fail at runtime.
        dest.writeValue(this.mExtraInfo);
    }

    protected MusicInfo(Parcel in) {
        this.mMusicPath = in.readString();
        this.mMusicIconUrl = in.readString();
        this.mTitle = in.readString();
        this.mAuthor = in.readString();
        // getClass() gives the runtime subclass, so a MusicInfoImpl reads the extra value with its
        // own class loader.
        this.mExtraInfo = in.readValue(getClass().getClassLoader());
    }

    public static final Creator<MusicInfo> CREATOR = new Creator<MusicInfo>() {
        @Override
        public MusicInfo createFromParcel(Parcel source) {
            return new MusicInfo(source);
        }

        @Override
        public MusicInfo[] newArray(int size) {
            return new MusicInfo[size];
        }
    };
}
