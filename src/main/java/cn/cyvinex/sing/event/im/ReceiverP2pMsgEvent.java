package cn.cyvinex.sing.event.im;

/**
 *  IM服务端返回的点对点消息
 */

public class ReceiverP2pMsgEvent {
}
