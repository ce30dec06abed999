/*
 * Converts between emoji indexes, their bracketed text and their drawables, and turns bracketed
 * names in a message into inline pictures. The index is the position in NAMES. getDisplayText, the
 * drawable lookup and replaceEmoticons all share it, so the array order must stay in step with the
 * emoji drawables.
 */
package cn.cyvinex.sing.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情: each emoji is written in text as "[name]" and drawn from drawable emoji_<index>.
 */
public class EmojiManager {

    /**
     * Order matters: entry i is drawn from emoji_i, so inserting a name shifts the picture of
     * every later one.
     */
    private static final String[] NAMES = {
            "微笑", "大笑", "偷笑", "害羞", "调皮", "得意", "酷", "色",
            "亲亲", "飞吻", "憨笑", "愉快", "可爱", "鼓掌", "惊讶", "疑问",
            "晕", "衰", "流泪", "大哭", "难过", "委屈", "撇嘴", "发怒",
            "抓狂", "尴尬", "冷汗", "流汗", "擦汗", "睡", "困", "打哈欠",
            "闭嘴", "嘘", "吐", "坏笑", "奸笑", "鄙视", "白眼", "傲慢",
            "再见", "拥抱", "握手", "胜利", "强", "弱", "OK", "拳头",
            "爱心", "心碎", "玫瑰", "凋谢", "蛋糕", "礼物", "太阳", "月亮",
            "咖啡", "啤酒", "音乐", "话筒"
    };

    /**
     * Matches a bracket pair with no bracket inside it and captures the inside. "[a[b]" matches
     * only "[b]", and "[]" is never matched.
     */
    private static final Pattern EMOTICON = Pattern.compile("\\[([^\\[\\]]+)\\]");

    public static int getDisplayCount() {
        return NAMES.length;
    }

    /**
     * @return the text of the emoji at index, e.g. "[微笑]", or "" outside the range
     */
    public static String getDisplayText(int index) {
        return index >= 0 && index < NAMES.length ? "[" + NAMES[index] + "]" : "";
    }

    public static Drawable getDisplayDrawable(Context context, int index) {
        int id = context.getResources().getIdentifier("emoji_" + index, "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable of that name exists, and that becomes null
        // here.
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }

    /**
     * Shows each known "[name]" of the text as its emoji, scaled from the picture's own size.
     */
    public static SpannableString replaceEmoticons(Context context, String text, float scale) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Matcher matcher = EMOTICON.matcher(spannable);
        while (matcher.find()) {
            // Unknown names and missing drawables leave the text exactly as written.
            int index = indexOf(matcher.group(1));
            Drawable drawable = index < 0 ? null : getDisplayDrawable(context, index);
            if (drawable != null) {
                // Example: a 48×48 picture with scale 0.5 gets 24×24 bounds; the int cast
                // truncates any fraction.
                drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * scale), (int) (drawable.getIntrinsicHeight() * scale));
                // The span covers the whole "[name]" including the brackets, so the picture
                // replaces all of it.
                spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * Linear search that returns the first equal name, or -1.
     */
    private static int indexOf(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
