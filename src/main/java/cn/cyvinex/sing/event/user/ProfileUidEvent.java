/*
 * Pairs a user uid with a head image path string; both come from the constructor.
 */
package cn.cyvinex.sing.event.user;

public class ProfileUidEvent {
    public String uid;
    /** 这是头像路径，不是图片对象**/
    public String headImagePath;
    public ProfileUidEvent(String uid, String headImagePath) {
        this.uid = uid;
        this.headImagePath = headImagePath;
    }
}
