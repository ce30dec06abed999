package com.alnemex.library.manager;

/**
 * Static, mutable defaults for a refresh icon and load-more text; each starts as zero or null.
 */
public class ViewDefaultSettingManager {
    public static int refresh_icon_res;
    public static int loadmore_text_color;
    public static int loadmore_text_size;
    public static String loadmore_text_loading;
    public static String loadmore_text_nomore;
}
