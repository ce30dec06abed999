/*
 * Holds lyric text and stroke colours as public non-final statics, so any code can read or replace
 * them at runtime; nothing here applies them.
 */
package com.fenteria.Utils;

import android.graphics.Color;

/**
 * 全局配置歌词的颜色
 */
public class LyricConfig {

    public static int mLyricColor = Color.WHITE;
    public static int mLyricStroke = Color.parseColor("#00ffffff");
    public static int mLyricColor2 = Color.parseColor("#FFFFFF");
    public static int mLyricColorStroke2 = Color.parseColor("#00FFFFFF");
    public static int mLyricPassColor = Color.parseColor("#f45c43");
    public static int mLyricPassStroke = Color.parseColor("#00ffffff");
}
