/*
 * Registers a song with the cloud composition endpoint, sending the song, file and device details
 * held in CreateCompositionRequet. The whole response body is returned as a JSON string for the
 * caller to parse. One constructor takes a listener and one does not. needRestart is set on top of
 * the base defaults.
 */
package cn.cyvinex.sing.task.composition;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseRequest;
import cn.cyvinex.sing.abs.ZMBaseTask;

import com.alnemex.library.abs.AbsRequest;
import com.alnemex.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

/**
 * 创建歌曲 声音检测
 */
public class CreateCompositionTask extends ZMBaseTask<String> {
    public CreateCompositionTask(Context context, AbsRequest request) {
        super(context, request);
    }

    public CreateCompositionTask(Context context, AbsRequest request,
                                 OnTaskCompleteListener<String> listen) {
        super(context, request, listen);
    }

    @Override
    protected String praseJson(JSONObject json) throws Throwable {
        // Nothing is extracted or checked here, so any error in the body reaches the caller only
        // as text.
        return json.toString();
    }

    @Override
    protected void init() {
        super.init();
        // Base defaults are applied first, then needRestart is set.
        needRestart = true;
    }

    @Override
    protected String getApiMethodName() {
        return "compositionToCloudHandler/createComposition";
    }

    public static final class CreateCompositionRequet extends ZMBaseRequest {
        /**
         * A fixed platform marker sent with every request.
         */
        public String flag = "android";// 标记平台
        public String playerId;//用户ID
        public String songName;//歌曲名称
        public String songId;//自定义歌曲id
        /**
         * Both time fields must use the pattern yyyy-MM-dd HH:mm:ss.
         */
        public String startTime;//评测开始时间（格式：yyyy-MM-dd HH:mm:ss）
        public String endTime;//评测结束时间（格式：yyyy-MM-dd HH:mm:ss）
        public String fileMD5;//文件大小校验
        public String mediaType;//文件类型（格式：如果mp3 上传 2 mp3）
        public String deviceDetail;//上传设备（格式：如果android 上传 1 amd/arm）
        public String tags;//数组字符串类型 上传图片类型 默认大图 big
        public String remark;//备注
        /**
         * Three codes joined by "#", each defaulting to 200.
         */
        public String statuses = "200#200#200";// "默认发三个200开头的表参考http 状态吗"
        public String requestId;//图片  请求id (用户获得文件路径)
        public String fileNames;//文件名称
        /**
         * The comment describes only values 1 and 2.
         */
        public String uploadType;//上传类型 //1:上传至media  2: 上传至ftp
        public String isShare;//2 不分享  1分享
        public String chorusId;//传入需要合唱的Id sing客户端传0
        public String playedTimes;//表演时间戳
        public String activityTag;//标签
        public String city;// 城市id
        public String province;// 省id
        public String cityCode;
    }
}
