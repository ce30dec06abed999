/*
 * Carries no data; it has only a public no-argument constructor.
 */
package cn.cyvinex.sing.event.im;

public class LoginSuccessEvent {
    /**
     * 登录成功
     */

    public LoginSuccessEvent(){
    }
}
