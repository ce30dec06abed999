/*
 * Callback receiving a selected start and end in ms, with the duration.
 */
package lrcview;

public interface OnLyricSelectListener {

    void onLyricSelect(long startMs, long endMs, long duration, long currentPost, boolean isHandUp);

}
