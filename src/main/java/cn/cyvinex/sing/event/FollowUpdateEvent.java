/*
 * Follow change: a boolean for the direction plus the affected uid, both set by the constructor.
 */
package cn.cyvinex.sing.event;

public class FollowUpdateEvent {
    /** 加关注还是取消关注*/
    public boolean isFollow;
    public String uid;
    public FollowUpdateEvent(boolean isFollow,String uid){
        this.isFollow=isFollow;
        this.uid = uid;
    }
}
