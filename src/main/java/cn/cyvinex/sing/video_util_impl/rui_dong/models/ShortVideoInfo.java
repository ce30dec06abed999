package cn.cyvinex.sing.video_util_impl.rui_dong.models;

/**
 * 短视频信息接口
 */
public interface ShortVideoInfo {
    /**
     * 获取背景音乐信息
     */
    MusicInfo getMusicInfo();

    /**
     * @return 时长
     */
    float getDuration();

    /**
     * 清空文件
     */
    void delete();
}
