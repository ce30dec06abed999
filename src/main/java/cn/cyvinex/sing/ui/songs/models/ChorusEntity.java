/*
 * Builds a chorus (分唱) record from a JSON object. Relative audio and lyric paths become full URLs,
 * and display fields get fallbacks: the author name replaces name, and the avatar replaces an
 * empty cover. The JSON is passed to the base model first, then each key is read, and missing
 * numbers default to 0. SongsEntity can copy this record's author, path, lyric, parent and
 * composition fields into a song entry.
 */
package cn.cyvinex.sing.ui.songs.models;

import cn.cyvinex.sing.abs.ZMBaseModel;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.utils.FileUtils;
import cn.cyvinex.sing.utils.StringUtils;

import org.json.JSONObject;

/**
 * 歌曲分唱的实体类
 */
public final class ChorusEntity extends ZMBaseModel {
    private static final long serialVersionUID = 3288393739896008312L;
    public String name;//名字
    public String songName;//歌曲名字
    public String
            originalPath;//音频网络地址
    public String
            lyricPath; //歌词文件
    public String
            parentId;
    public String
            authorId;
    public String
            comment;
    public String
            songId;
    public String
            authorName;
    public String
            avatar;
    public String
            cover; //封面
    public String
            parents;
    public Long eventDate;
    public Integer
            deletedFlag;
    public Integer
            opened;
    public Long currentTime;

    public Integer compositions;
    //是否下载
    public Integer isDown = 0;

    public ChorusEntity() {
        super();
    }

    public ChorusEntity(JSONObject json) {
        super(json);
        name = StringUtils.ConvertNull(json.optString("name"));
        songId = json.optString("songId");
        songName = StringUtils.ConvertNull(json.optString("songName"));
        String url = json.optString("originalPath", "").trim();
        // A non-empty path that doesn't start with "http" (which also matches https) is treated as
        // relative and prefixed with Constants.mediaurl, so "a/b.mp3" becomes mediaurl +
        // "a/b.mp3". An empty path stays empty, and unlike SongsEntity a leading slash is kept.
        originalPath = ((!url.isEmpty() && !url.startsWith("http")) ? Constants.mediaurl : "") + url;
        // Lyric paths follow the same rule, with Constants.lrcurl as the prefix.
        String lrcurl = StringUtils.ConvertNull(json.optString("lyricPath", "")).trim();
        if (lrcurl.length() > 0) {
            if (!lrcurl.startsWith("http")) {
                lrcurl = Constants.lrcurl + lrcurl;
            }
        }
        lyricPath = lrcurl;
        parentId = StringUtils.ConvertNull(json.optString("parentId"));
        authorId = json.optString("authorId");
        comment = StringUtils.ConvertNull(json.optString("comment"));
        authorName = json.optString("authorName");
        // A non-empty authorName overrides name, so name keeps the JSON "name" only when no author
        // is given.
        if (authorName.length() > 0) {
            name = authorName;
        }
        avatar = FileUtils.getMediaUrl(StringUtils.ConvertNull(json.optString("avatar")));
        cover = FileUtils.getMediaUrl(StringUtils.ConvertNull(json.optString("cover")));

        // An empty cover falls back to the avatar URL.
        if (cover.length() == 0) {
            cover = avatar;
        }
        parents = StringUtils.ConvertNull(json.optString("parents"));

        eventDate = json.optLong("eventDate", 0);

        deletedFlag = json.optInt("deletedFlag", 0);
        opened = json.optInt("opened", 0);
        compositions = json.optInt("compositions", 0);
    }
}
