/*
 * Holds a play count as a long, together with a song name.
 */
package cn.cyvinex.sing.event;

public class CompositionTitleEvent {
    public long playCount;
    public String songName;
}
