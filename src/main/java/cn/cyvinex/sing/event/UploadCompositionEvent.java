/*
 * Upload parameters for one composition: paths for the media, cover and first frame, song id and
 * name, start and end times, remark and share flag as strings, plus media type and video size as
 * ints.
 */
package cn.cyvinex.sing.event;

/**
 * 上传作品事件
 */

public class UploadCompositionEvent {
    public String compositionPath;
    public String coverPath;
    public String songId;
    public String startTime;
    public String endTime;
    public String remark;
    public String songName;
    public String isShare;
    public int mediaType;
    public int videoWidth;
    public int videoHeight;
    public String firstFramePath;//视频第一帧

    /**
     * Builds a debug string from most fields; startTime and endTime are left out, and
     * firstFramePath is printed without quotes.
     */
    @Override
    public String toString() {
        return "UploadCompositionEvent{" +
                "compositionPath='" + compositionPath + '\'' +
                ", coverPath='" + coverPath + '\'' +
                ", songId='" + songId + '\'' +
                ", remark='" + remark + '\'' +
                ", songName='" + songName + '\'' +
                ", isShare='" + isShare + '\'' +
                ", mediaType=" + mediaType +
                ", videoWidth=" + videoWidth +
                ", videoHeight=" + videoHeight +
                ", firstFrame=" + firstFramePath +
                '}';
    }
}
