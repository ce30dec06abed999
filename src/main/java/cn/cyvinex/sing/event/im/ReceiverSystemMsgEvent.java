package cn.cyvinex.sing.event.im;

/**
 * 系统通知消息事件
 */

public class ReceiverSystemMsgEvent {
}
