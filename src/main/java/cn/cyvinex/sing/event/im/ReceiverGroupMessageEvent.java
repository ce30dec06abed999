package cn.cyvinex.sing.event.im;

/**
 * 群消息接收事件
 */

public class ReceiverGroupMessageEvent {
}
