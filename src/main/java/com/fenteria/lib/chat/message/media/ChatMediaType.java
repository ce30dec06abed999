package com.fenteria.lib.chat.message.media;

/**
 * 消息的媒体类型
 */
public enum ChatMediaType {
    TEXT,           //文字
    IMAGE,          //图片
    VOICE,          //语音
    VIDEO,          //视频
    COMPOSITION,    //作品分享
    GROUPSHARE,     //群分享
    NOTICE,         //通知
    GROUP_CHECK     //群验证
}
