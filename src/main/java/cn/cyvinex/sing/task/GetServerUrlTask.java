/*
 * Fetches the server address table and copies its entries into shared static fields of Constants,
 * which other code reads for requests, playback, uploads and sharing. Most fields are overwritten
 * only when the server sends a non-empty value. The Qiniu upload URL is always assigned. A
 * non-empty media address also rebuilds the list of media servers. The parsed ServerUrl is
 * returned as the result.
 */
package cn.cyvinex.sing.task;

import android.content.Context;
import android.text.TextUtils;

import cn.cyvinex.sing.abs.ZMBaseTask;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.model.ServerUrl;

import org.json.JSONObject;

public class GetServerUrlTask extends ZMBaseTask<ServerUrl> {

    public GetServerUrlTask(Context context) {
        // No request parameters and no listener are given; the results take effect through
        // Constants.
        super(context, null);
    }

    @Override
    protected ServerUrl praseJson(JSONObject json) throws Throwable {
        ServerUrl serverUrl = new ServerUrl(json.optJSONObject("items"));
        String domain = serverUrl.interfaceUrl;
        String media = serverUrl.media;
        String webShare = serverUrl.webShare;
        String doMainurl = serverUrl.domain;
        String register = serverUrl.register;
        String fullTextSearchUrl = serverUrl.fullTextSearchUrl;
        if (!TextUtils.isEmpty(serverUrl.appAboutH5Url))
            Constants.appAboutH5Url = serverUrl.appAboutH5Url;
        // The equals calls require these ServerUrl fields to be non-null; an empty string keeps
        // the previous value.
        if (!domain.equals("")) {
            Constants.REQUEST_URL = domain;
        }

        if (!fullTextSearchUrl.equals("")) {
            Constants.searchMainurl = fullTextSearchUrl;
        }
        // 客户播放音频文件url
        if (!media.equals("")) {
            Constants.mp3url = media;
        }

        // lrc文件
        if (!media.equals("")) {
            // The lyric URL takes the same media address as the audio URL.
            Constants.lrcurl = media;
        }

        // 上传到media
        if (!TextUtils.isEmpty(serverUrl.ftp)) {
            Constants.mediaurl = serverUrl.ftp;
        }

        if (!media.equals("")) {
            // The list is rebuilt from scratch. The alternative server goes first when present,
            // then the lyric URL with "/mystyle/" collapsed to "/", so "a/mystyle/b" becomes
            // "a/b".
            Constants.list_mediaUrl.clear();
            if (serverUrl.alternativeMediaServers.length() > 0)
                Constants.list_mediaUrl.add(serverUrl.alternativeMediaServers);
            Constants.list_mediaUrl.add(Constants.lrcurl.replace("/mystyle/", "/"));
        }

        // 分享网页页面url
        if (!webShare.equals("")) {
            Constants.webShareurl = webShare;
        }

        // 域名
        if (!doMainurl.equals("")) {
            Constants.doMainurl = doMainurl;
        }

        // 注册链接
        if (!register.equals("")) {
            Constants.registerurl = register;
        }
        // Assigned without a check, so an empty value from the server replaces the old one.
        Constants.QiNiuUrl = serverUrl.qiniuUploadUrl;
        return serverUrl;
    }

    @Override
    protected String getApiMethodName() {
        return "userHandler/getServerUrl";
    }
}
