/*
 * Carries one int color, set at construction but publicly mutable.
 */
package cn.cyvinex.sing.event;

/**
 * 主页View的颜色渐变
 */

public class MainTabEvent {

    public int color;

    public MainTabEvent(int color){
        this.color=color;
    }
}
