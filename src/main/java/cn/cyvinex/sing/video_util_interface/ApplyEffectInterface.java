package cn.cyvinex.sing.video_util_interface;

import android.view.View;

/**
 * 视频特效接口
 */
public interface ApplyEffectInterface {
    /**
     * 应用效果
     */
    void applyEffect(String uuid, String effectPath, int startOffset);

    /**
     * 应用静态图片
     */
    void applyStaticImage(View image);

    /**
     * 应用静态图片尺寸
     */
    void applyStaticImageSize(int effectSize);
}
