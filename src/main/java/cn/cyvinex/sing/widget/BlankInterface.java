/*
 * Sets and reads the heights of blank header and footer padding areas.
 */
package cn.cyvinex.sing.widget;

/**
 * 补白接口
 */
public interface BlankInterface {
    void setBlankHeaderHeight(int height);

    void setBlankFooterHeight(int height);

    int getBlankHeaderHeight();

    int getBlankFooterHeight();
}
