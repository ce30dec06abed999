/*
 * Wraps one boolean, passed to the constructor and kept in showTopShadow.
 */
package cn.cyvinex.sing.event;

public class MainTabShdowEvent {
    public boolean showTopShadow;
    public MainTabShdowEvent(boolean show){
        showTopShadow=show;
    }
}
