/*
 * Data for a comment; refId, compUid and replyPlayerId start as empty strings, replyNickName as
 * null.
 */
package cn.cyvinex.sing.event;

public class AddCommentEvent {

    public String refId="";
    public String compUid="";
    public String replyNickName;
    public String replyPlayerId="";
    public boolean showEmoj;
    public boolean isSharePlatFrom;
}
