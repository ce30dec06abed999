/*
 * Single boolean set by the constructor, true for a scroll start and false for a stop.
 */
package cn.cyvinex.sing.event;

/**
 * 标记SeekBar滚动状态
 */

public class SeekBarScrollEvent {

    public boolean startScroll;

    public SeekBarScrollEvent(boolean isStart){
        this.startScroll = isStart;
    }
}
