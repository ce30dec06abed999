/*
 * Holds one song entry, built from JSON, from a ChorusEntity, or from a uid and type. The JSON
 * constructor expands relative audio and lyric paths into URLs, derives noLrcx, and checks for
 * local copies through FileUtils.urlToFilename. When the needed files exist, it marks the song
 * downloaded and saves it with SongDbHelper, so creating an entity can write to the database.
 * noLrcx must follow lyricPath, and setLyricPath keeps it in step. Equality and hashing depend
 * only on songName.
 */
package cn.cyvinex.sing.ui.songs.models;

import cn.cyvinex.sing.abs.ZMBaseModel;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.dbhelper.SongDbHelper;
import cn.cyvinex.sing.utils.FileUtils;
import cn.cyvinex.sing.utils.StringUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * 歌曲信息
 */
public final class SongsEntity extends ZMBaseModel {
    private static final long serialVersionUID = 1829119859865494026L;

    public Long currentTime = 0L;//当前时间

    public String singerId;
    public String singerName;
    public String songName;
    public String fileSize;
    public String filePath;
    public String lyricPath;
    public String isDown;//下载状态：0==未下载，1==已下载
    /**
     * True when lyricPath is null, empty, or ends with "lrc/default.lrcx" in any letter case.
     * Assigning lyricPath directly skips this update, while setLyricPath does it.
     */
    public Boolean noLrcx;//歌词是否为空或默认的default.lrcx
    public String type;
    public Boolean isSendChorus;

    public Integer chorusCount; //分唱的数量
    public String parentId; //分唱的父ID
    //是否是合唱歌曲
    public Boolean ischorus;
    // 人气
    public Integer attention;
    // 歌曲ID
    public String songId;
    public Integer parentsCount;
    public Integer source;

    //添加当前选中
    public boolean isSelected;
    public Long lastUpdateTime;

    public String original;//源文件

    public int songType;

    public SongsEntity() {

    }

    /**
     * The text fields are set to "" so getters don't return null. noLrcx and ischorus stay null,
     * and isChorus() turns null into false.
     */
    public SongsEntity(String uid, String type) {
        this.uid = uid;
        this.type = type;
        this.singerId = "";
        this.songName = "";
        this.fileSize = "";
        this.filePath = "";
        this.lyricPath = "";
        this.isDown = "";
        this.isSendChorus = false;
        this.chorusCount = 0;
    }

    /**
     * Maps author fields to the singer fields and compositions to chorusCount. It always marks the
     * entry as an online chorus.
     */
    public SongsEntity(ChorusEntity entity) {
        this.uid = entity.uid;
        this.singerId = entity.authorId;
        this.singerName = entity.authorName;
        this.filePath = entity.originalPath;
        this.lyricPath = entity.lyricPath;
        this.type = "online";
        this.chorusCount = entity.compositions;
        this.parentId = entity.parentId;
        this.ischorus = true;
        this.songName = entity.songName;
        this.songId = entity.songId;
        this.parentsCount = 0;
        // parentsCount counts comma-separated ids; for example, "a,b,c" gives 3, and "a," gives 1
        // because split drops trailing empty parts.
        if (entity.parents != null && entity.parents.trim().length() > 0) {
            this.parentsCount = entity.parents.trim().split(",").length;
        }
        if (lyricPath == null || this.lyricPath.length() == 0 || this.lyricPath.toLowerCase().endsWith("lrc/default.lrcx")) {
            this.noLrcx = true;
        } else {
            this.noLrcx = false;
        }
    }

    public SongsEntity(JSONObject json) {
        super(json);
        singerId = json.optString("singerId");
        singerName = json.optString("singerName");
        songName = json.optString("songName");
        fileSize = StringUtils.ConvertNull(json.optString("fileSize"));
        filePath = json.optString("filePath", "").trim();
        chorusCount = json.optInt("chorusCount", 0);
        attention = json.optInt("attention");

        source = json.optInt("source");
        songType = json.optInt("songType");
        original = StringUtils.ConvertNull(json.optString("original"));

        // A relative path loses one leading slash before Constants.mp3url is prepended, so
        // "/x.mp3" becomes mp3url + "x.mp3", while "http…" paths and empty paths are kept as they
        // are.
        if(!filePath.isEmpty() && !filePath.startsWith("http")){
            if(filePath.startsWith("/")){
                filePath = filePath.substring(1);
            }
            filePath = Constants.mp3url + filePath;
        }
        lyricPath = StringUtils.ConvertNull(json.optString("lyricPath", "")).trim();

        // The same rule applies to lyrics, with Constants.lrcurl as the prefix.
        if(!lyricPath.isEmpty() && !lyricPath.startsWith("http")){
            if(lyricPath.startsWith("/")){
                lyricPath = lyricPath.substring(1);
            }
            lyricPath = Constants.lrcurl + lyricPath;
        }

        // The entry starts as not downloaded; only the local-file check below can change this to
        // "1".
        isDown = "0";
        if (lyricPath == null || this.lyricPath.length() == 0 || this.lyricPath.toLowerCase().endsWith("lrc/default.lrcx")) {
            this.noLrcx = true;
        } else {
            this.noLrcx = false;
        }
        this.lastUpdateTime = json.optLong("lastUpdateTime", 0);
        // 本地已有文件时标记为已下载并写入数据库
        if (new File(FileUtils.urlToFilename(filePath, false)).exists()) {

            // When real lyrics are expected, both the audio and lyric files must exist before the
            // entry counts as downloaded. Otherwise isDown stays "0" and nothing is saved. Each
            // save opens its own SongDbHelper and closes it right after.
            if (!noLrcx) {
                if (new File(FileUtils.urlToFilename(lyricPath, false)).exists()) {
                    isDown = "1";
                    SongDbHelper songHelper = new SongDbHelper();
                    songHelper.saveOrUpdate(this, false);
                    songHelper.close();
                }
            } else {
                isDown = "1";
                SongDbHelper songHelper = new SongDbHelper();
                songHelper.saveOrUpdate(this, false);
                songHelper.close();
            }
        }

    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Joins uid and songType as text, so uid "42" with songType 1 gives "421". A null uid gives
     * "null1".
     */
    public String getUniqueUid() {
        return uid + songType;
    }


    public String getSingerId() {
        return singerId;
    }

    public void setSingerId(String singerId) {
        this.singerId = singerId;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    /**
     * Only "local" and "noaccompaniment" entries are cut to their first 30 characters; other types
     * return the full name.
     */
    public String getSongName() {
        if (type != null && (type.equals("local") || type.equals("noaccompaniment"))) {
            if (songName != null && songName.length() > 30) {
                return songName.substring(0, 30);
            }
        }
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Returns "" instead of null, so callers can use string methods without a check.
     */
    public String getLyricPath() {
        return lyricPath == null ? "" : lyricPath;
    }

    public void setLyricPath(String lyricPath) {
        this.lyricPath = lyricPath;
        if (lyricPath == null || lyricPath.length() == 0 || lyricPath.toLowerCase().endsWith("lrc/default.lrcx")) {
            this.noLrcx = true;
        } else {
            this.noLrcx = false;
        }
    }

    public String getIsDown() {
        return isDown;
    }

    public void setIsDown(String isDown) {
        this.isDown = isDown;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns false when ischorus was never set, as with the uid/type and JSON constructors.
     */
    public boolean isChorus() {
        return ischorus == null ? false : ischorus;
    }

    /**
     * Hashes only songName, to match equals; two entries with the same name but different uids
     * land in the same bucket.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((songName == null) ? 0 : songName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SongsEntity other = (SongsEntity) obj;
        if (songName == null) {
            if (other.songName != null)
                return false;
        } else if (!songName.equals(other.songName))
            return false;
        return true;
    }

    /**
     * True only when songId equals this fixed literal; a null songId gives false.
     */
    public boolean isNoMusic() {
        return "ffffffffffffffffffffff0".equals(this.songId);
    }

    @Override
    public String toString() {
        return "SongsEntity{" +
                "singerId='" + singerId + '\'' +
                ", singerName='" + singerName + '\'' +
                ", songName='" + songName + '\'' +
                ", fileSize='" + fileSize + '\'' +
                ", filePath='" + filePath + '\'' +
                ", lyricPath='" + lyricPath + '\'' +
                ", isDown='" + isDown + '\'' +
                ", type='" + type + '\'' +
                ", noLrcx=" + noLrcx +
                ", isSendChorus=" + isSendChorus +
                ", chorusCount=" + chorusCount +
                ", parentId='" + parentId + '\'' +
                ", ischorus=" + ischorus +
                ", attention=" + attention +
                ", songId='" + songId + '\'' +
                ", parentsCount=" + parentsCount +
                ", currentTime=" + currentTime +
                ", source=" + source +
                ", isSelected=" + isSelected +
                ", lastUpdateTime=" + lastUpdateTime +
                ", original='" + original + '\'' +
                ", songType=" + songType +
                '}';
    }


}
