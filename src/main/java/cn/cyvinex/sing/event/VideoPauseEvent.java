package cn.cyvinex.sing.event;

/**
 * 停止播放视频
 */

public class VideoPauseEvent {
}
