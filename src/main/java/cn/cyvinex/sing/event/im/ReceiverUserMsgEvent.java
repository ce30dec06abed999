package cn.cyvinex.sing.event.im;

/**
 * 接收用户通知消息事件
 */

public class ReceiverUserMsgEvent {
}
