/*
 * Plays view animations from the app's anim resources. Fades use two shared Animation objects
 * loaded once, when the class loads; slides load a fresh animation on each call. Short overloads
 * fill in 200 ms for fades and 400 ms for slides. createAnimationSet groups animations under one
 * duration and listener, and isAnimation reports whether a view is mid-animation.
 */
package cn.cyvinex.sing.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import cn.cyvinex.sing.R;

import com.alnemex.library.abs.AbsApplication;

/**
 * 全局动画工具
 */
public final class MyAnimationUtil {

    /**
     * Loaded at class initialisation, so AbsApplication.getInstance() must already return the
     * application when this class is first used.
     */
    private static final Animation showAnimation = AnimationUtils.loadAnimation(AbsApplication.getInstance(), R.anim.alpha_show);
    private static final Animation hideAnimation = AnimationUtils.loadAnimation(AbsApplication.getInstance(), R.anim.alpha_hide);

    /**
     * Passing false lets each child keep its own interpolator. The given animations are changed in
     * place to the shared duration, and passing none yields an empty set.
     */
    public static AnimationSet createAnimationSet(int duration, Animation.AnimationListener listener, Animation... animations) {
        AnimationSet mAnimationSet = new AnimationSet(false);
        if (listener != null) {
            mAnimationSet.setAnimationListener(listener);
        }
        for (Animation animation : animations) {
            animation.setDuration(duration);
            mAnimationSet.addAnimation(animation);
        }
        return mAnimationSet;
    }

    /**
     * 显示
     */
    public static void show(View view) {
        show(view, 200);
    }

    /**
     * 隐藏
     */
    public static void hide(View view) {
        hide(view, 200);
    }

    /**
     * 显示
     */
    public static void show(View view, int duration, Animation.AnimationListener listener) {
        // The shared animation is reconfigured on every call, so a later show() replaces the
        // duration and listener of one still running. The two-argument overload passes null, which
        // clears any earlier listener.
        showAnimation.setDuration(duration);
        showAnimation.setAnimationListener(listener);
        view.startAnimation(showAnimation);
    }

    /**
     * 隐藏
     */
    public static void hide(View view, int duration, Animation.AnimationListener listener) {

        hideAnimation.setDuration(duration);
        hideAnimation.setAnimationListener(listener);

        view.startAnimation(hideAnimation);
    }

    /**
     * 显示
     */
    public static void show(View view, int duration) {
        show(view, duration, null);
    }

    /**
     * 隐藏
     */
    public static void hide(View view, int duration) {
        hide(view, duration, null);
    }

    /**
     * 左到右
     */
    public static void in_left_to_right(View view) {
        in_left_to_right(view, 400);
    }

    /**
     * 左到右
     */
    public static void in_left_to_right(View view, int duration) {
        // Loaded anew each time, so the duration set here affects only this call.
        Animation anim = AnimationUtils.loadAnimation(AbsApplication.getInstance(), R.anim.in_left_to_right);
        anim.setDuration(duration);
        view.startAnimation(anim);
    }

    /**
     * 右到左
     */
    public static void in_right_to_left(View view) {
        in_right_to_left(view, 400);
    }

    /**
     * 右到左
     */
    public static void in_right_to_left(View view, int duration) {
        Animation anim = AnimationUtils.loadAnimation(AbsApplication.getInstance(), R.anim.in_right_to_left);
        anim.setDuration(duration);
        view.startAnimation(anim);
    }

    /**
     * 是否正在动画
     */
    public static boolean isAnimation(View view) {

        // True only while the view holds an animation that has started and not yet ended. A
        // finished animation, or one not yet started, gives false.
        return view.getAnimation() != null && view.getAnimation().hasStarted() &&
                !view.getAnimation().hasEnded();
    }


    /**
     * 左到右出
     */
    public static void out_left_to_right(View view) {
        out_left_to_right(view, 400);
    }

    public static void out_left_to_right(View view, int duration) {
        Animation anim = AnimationUtils.loadAnimation(AbsApplication.getInstance(), R.anim.out_left_to_right);
        anim.setDuration(duration);
        view.startAnimation(anim);
    }

    /**
     * 右到左出
     */
    public static void out_right_to_left(View view) {
        out_right_to_left(view, 400);
    }

    public static void out_right_to_left(View view, int duration) {
        Animation anim = AnimationUtils.loadAnimation(AbsApplication.getInstance(), R.anim.out_right_to_left);
        anim.setDuration(duration);
        view.startAnimation(anim);
    }

}
