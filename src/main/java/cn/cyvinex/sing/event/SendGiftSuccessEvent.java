/*
 * Gift and user details held as public strings; num is text, not a number.
 */
package cn.cyvinex.sing.event;

public class SendGiftSuccessEvent {
    public String nickName;
    public String playerId;
    public String headImage;
    public String giftUrl;
    public String num;
    public String image_min;
    public String gid;
}
