/*
 * Carries a uid; SearchUserResultFragment looks it up to refresh its followed-player map.
 */
package cn.cyvinex.sing.event.user;

/**
 * 关注用户
 */

public class UpdateUserFocusEvent {
   public String uid;
}
