package cn.cyvinex.sing.event;

/**
 * 朋友圈页面更新
 */

public class FriendDynamicUpdateEvent {
}
