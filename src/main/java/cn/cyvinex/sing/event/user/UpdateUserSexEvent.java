/*
 * Holds a gender value as a string, set by the constructor.
 */
package cn.cyvinex.sing.event.user;

/**
 * 修改用户性别
 */

public class UpdateUserSexEvent {

    public String gender;

    public UpdateUserSexEvent(String gender){
        this.gender = gender;
    }
}
