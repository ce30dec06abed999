/*
 * Carries a changed birthday as year, month and day fields for whatever handles the event.
 */
package cn.cyvinex.sing.event.user;

/**
 * 修改用户生日
 */
public class UpdateUserDateEvent {

    public int year;
    public int month;
    public int day;

    public UpdateUserDateEvent(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
