/*
 * Loads lyric text and reports range selections to an OnLyricSelectListener.
 */
package lrcview;

public interface SelectableLrcInterface {

    void loadLrc(String lyc);

    void setLyricSelectListener(OnLyricSelectListener l);
}
