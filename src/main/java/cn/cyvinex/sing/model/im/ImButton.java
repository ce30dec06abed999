/*
 * Describes a button on the chat screen: each ImButtonType maps to a display label and a drawable
 * from the app's resources, and both are fixed when the button is built.
 */
package cn.cyvinex.sing.model.im;

import android.graphics.drawable.Drawable;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.ZMApplication;
import cn.cyvinex.sing.abs.ZMBaseModel;

/**
 * 畅聊界面里面的按钮
 *
 */
public class ImButton extends ZMBaseModel {
    public final ImButtonType type;
    public final String name;
    public final Drawable drawable;

    public ImButton(ImButtonType type) {
        this.type = type;
        this.name = getName(type);
        // The resource id is resolved through the application singleton, so the application
        // instance must exist before any ImButton is built.
        this.drawable = ZMApplication.getInstance().getResources().getDrawable(getDrawable(type));
    }

    /**
     * Static so a label can be looked up without loading a drawable; for example, photo gives
     * "拍摄".
     */
    public static String getName(ImButtonType type) {
        if (type != null) {
            switch (type) {
                case album:
                    return "图片";
                case photo:
                    return "拍摄";
                case video:
                    return "视频";
                case composition:
                    return "作品";
                case group:
                    return "群组";
            }
        }
        // A null type, or a constant with no case above, falls through to null, so a new enum
        // constant needs a case in both switches.
        return null;
    }

    private int getDrawable(ImButtonType type) {
        if (type != null) {
            switch (type) {
                case album:
                    return R.mipmap.ic_menu_image;
                case photo:
                    return R.mipmap.ic_menu_camera;
                case video:
                    return R.mipmap.ic_menu_video;
                case composition:
                    return R.mipmap.ic_menu_composition;
                case group:
                    return R.mipmap.ic_menu_group;
            }
        }
        // A null or unmatched type gives 0 here rather than a resource id.
        return 0;
    }

    public enum ImButtonType {
        album, photo, video, composition,group
    }
}
