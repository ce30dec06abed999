/*
 * Carries a single message string, which is null until assigned.
 */
package cn.cyvinex.sing.event.im;

/**
 * 账号已经在其他地方登录
 */

public class LoginOutEvent {

    public String message;
}
