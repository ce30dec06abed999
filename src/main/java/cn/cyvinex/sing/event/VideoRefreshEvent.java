/*
 * Empty class with no fields; only its type carries meaning.
 */
package cn.cyvinex.sing.event;

public class VideoRefreshEvent {
}
