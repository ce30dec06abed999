/*
 * Holds app-wide static settings and the cached logged-in user: server and media base URLs, a
 * channel string, a task map and a list of media hosts. getUser fills the cached user from the
 * user table when it is missing. setUser, and UserInfoDbHelper's save and logout, write that
 * cache. needLogin relies on getUser to decide whether to open the login screen. changeMediaUrl
 * rotates the media host list so the current host moves to the end, and keeps the three media URL
 * fields equal.
 */
package cn.cyvinex.sing.common;

import android.content.Context;
import android.content.Intent;

import cn.cyvinex.sing.ZMApplication;
import cn.cyvinex.sing.abs.ZMBaseTask;
import cn.cyvinex.sing.activity.LoginMainActivity;
import cn.cyvinex.sing.dbhelper.UserInfoDbHelper;
import cn.cyvinex.sing.model.UserInfo;
import cn.cyvinex.sing.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Constants {
    public static final String FREEGIFTKEYS = "freegiftkeys";
    public static final String LOCAL_UID = "fffffffffffffffffffffff";
    public static final String NO_ACCOMPANIMENT_UID = "ffffffffffffffffffffff0";
    public static final String GIFT_TIEMSTAMP = "gift_timestamp";

    /**
     * Shared cached user; it stays null until getUser loads a row or setUser assigns one.
     */
    public static UserInfo mUser = null;

    /**
     * When the sing.server system property is set, it replaces the default host; the gateway path
     * is appended in both cases. doMainurl below follows the same rule.
     */
    public static String REQUEST_URL = System.getProperty("sing.server") == null ? "http://203.0.113.10/app-server/gateway/" : System.getProperty("sing.server") + "/app-server/gateway/";
    public static String mediaMainUrl = "http://media1.example/quku/";
    /**
     * lrcurl and mp3url start out equal to mediaMainUrl, and changeMediaUrl keeps all three equal.
     */
    public static String lrcurl = mediaMainUrl;
    public static String mp3url = mediaMainUrl;
    public static String mediaurl = "http://media1.example/mystyle/";
    public static String QiNiuUrl = "http://media2.example/";

    public static String SHARE_H5 = "http://share.example/h5/#/play/";
    public static String TERM_SERVICE = "http://media1.example/h5/#/se";
    public static String TERM_PRIVATE = "http://media1.example/h5/#/sy";

    public static String searchMainurl = "http://search.example/solr/";
    /**
     * Candidate media hosts; while this list is empty, changeMediaUrl does nothing.
     */
    public static List<String> list_mediaUrl = new ArrayList<>();
    public static String doMainurl = System.getProperty("sing.server") == null ? "http://203.0.113.10/app-server/" : System.getProperty("sing.server") + "/app-server/";
    public static String registerurl = "";
    public static String appAboutH5Url = "";
    public static String webShareurl = "";
    public static int zanNumber = 0;
    public static String UMENG_CHANNEL = StringUtils.getMeta_Data("UMENG_CHANNEL").toLowerCase();
    public static HashMap<String, ZMBaseTask<String>> map_task = new HashMap<String, ZMBaseTask<String>>();


    /**
     * The table is read only when there is no cached user or its uid is null. If the table is
     * empty, the old value is kept, so a user whose uid is null can still be returned. Exceptions
     * are printed, and the cached value, possibly null, is returned.
     */
    public static UserInfo getUser() {
        try {
            if (mUser == null || mUser.uid == null) {
                UserInfoDbHelper userInfoDbHelper = new UserInfoDbHelper();
                UserInfo user = userInfoDbHelper.searchOne();
                // The helper is closed as soon as the single row has been read.
                userInfoDbHelper.close();
                if (user != null) {
                    mUser = user;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mUser;
    }

    public static void setUser(UserInfo user) {
        mUser = user;
    }

    /**
     * Returns true after starting the login activity, so callers should abandon their action. Any
     * non-null user counts as logged in.
     */
    public static boolean needLogin(Context mcontext) {
        if (getUser() == null) {
            mcontext.startActivity(new Intent(mcontext, LoginMainActivity.class));
            return true;
        } else {
            return false;
        }
    }

    /**
     * 改变歌曲资源地址
     */
    public static void changeMediaUrl() {
        // Example: list [A, B, C] with current host B becomes [A, C, B], and A is the new host. If
        // the current host is not in the list, the order stays the same and the first entry
        // becomes current. Duplicates of the current host collapse into one entry at the end.
        if (list_mediaUrl.size() > 0) {
            List<String> items = new ArrayList<>();
            String temp = "";
            for (String url : list_mediaUrl) {
                if (url.equals(mediaMainUrl)) {
                    temp = url;
                } else {
                    items.add(url);
                }
            }
            if (temp.length() > 0) {
                items.add(temp);
            }
            mediaMainUrl = items.get(0);
            mp3url = mediaMainUrl;
            lrcurl = mp3url;
            // The list is replaced by the reordered copy, so the next call moves on to the
            // following host.
            list_mediaUrl = items;
        }
    }


    /**
     * The directory path is built by appending ".zip/" to the app's file directory. The result of
     * mkdirs is ignored, and File.getPath returns the path without the trailing slash.
     */
    public static String getHtml5Path() {
        String cachePath = ZMApplication.getInstance().getFileDirPath() + ".zip/";
        File path = new File(cachePath);
        path.mkdirs();
        return path.getPath();
    }

    public enum MediaType {
        audio("0"), video("1");

        private String type;

        MediaType(String type) {
            this.setType(type);
        }

        public String getType() {
            return type;
        }

        /**
         * The setter is public, so a caller can change the code stored on a shared enum constant.
         */
        public void setType(String type) {
            this.type = type;
        }

        /**
         * Input that is unknown or null falls back to audio. For example, "1" gives video and "2"
         * gives audio.
         */
        public static MediaType fromString(String type) {
            MediaType rType = audio;
            for (int i = 0; i < MediaType.values().length; i++) {
                MediaType mediaType = MediaType.values()[i];
                if (mediaType.getType().equals(type)) {
                    rType = mediaType;
                    break;
                }
            }
            return rType;
        }
    }

    public static final class PlatForm {
        public static final int SINA = 2;
        public static final int QQ = 3;
        public static final int WEIXIN = 6;
        public static final int WIFI = 7;
    }

}
