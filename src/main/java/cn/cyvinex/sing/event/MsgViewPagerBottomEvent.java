/*
 * Single boolean set by the constructor and kept in needMarginBottom.
 */
package cn.cyvinex.sing.event;

//动态页面用的button和viewpage要分离
public class MsgViewPagerBottomEvent {
    public boolean needMarginBottom;

    public MsgViewPagerBottomEvent(boolean need){
        needMarginBottom = need;
    }
}
