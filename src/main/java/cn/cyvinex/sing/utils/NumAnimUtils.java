/*
 * Plays a three-phase pop on a view. Scale drops from 3x to 0.5x while alpha fades toward 0.8 over
 * 70 ms; then it grows to 1.2x at full alpha over 140 ms; then it settles at 1.0x over 140 ms.
 * Each instance remembers its last animation and stops it before starting a new one.
 */
package cn.cyvinex.sing.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * @Description 数字缩放动画
 */
public class NumAnimUtils {
	
	/**
	 * Only the animation started by this instance is stopped, so separate instances do not
	 * interfere.
	 */
	private Animator lastAnimator=null;
	public void start(View view) {
		if(lastAnimator!=null){
			// Listeners are removed first so ending the old animation fires no callbacks. end()
			// applies its final values, so the alpha phases below, which give only a target, start
			// from full alpha.
			lastAnimator.removeAllListeners();
			lastAnimator.end();
			lastAnimator.cancel();
		}
		ObjectAnimator animX2 = ObjectAnimator.ofFloat(view, "scaleX",3.0f,0.5f);
        ObjectAnimator animY2 = ObjectAnimator.ofFloat(view, "scaleY",3.0f,0.5f);
		ObjectAnimator AnimAlp2 = ObjectAnimator.ofFloat(view, "alpha", 0.8f);
		AnimatorSet animSetXY2 = new AnimatorSet();
		animSetXY2.setDuration(70);
		animSetXY2.setInterpolator(new LinearInterpolator());
		animSetXY2.playTogether(animX2, animY2, AnimAlp2);
		
		ObjectAnimator animX3 = ObjectAnimator.ofFloat(view, "scaleX",1.2f);
        ObjectAnimator animY3 = ObjectAnimator.ofFloat(view, "scaleY",1.2f);
		ObjectAnimator AnimAlp3 = ObjectAnimator.ofFloat(view, "alpha", 1f);
		AnimatorSet animSetXY3 = new AnimatorSet();
		animSetXY3.setDuration(140);
		animSetXY3.setInterpolator(new LinearInterpolator());
		animSetXY3.playTogether(animX3, animY3, AnimAlp3);
		
		ObjectAnimator animX4 = ObjectAnimator.ofFloat(view, "scaleX",1.0f);
        ObjectAnimator animY4 = ObjectAnimator.ofFloat(view, "scaleY",1.0f);
		AnimatorSet animSetXY4 = new AnimatorSet();
		animSetXY4.setDuration(140);
		animSetXY4.setInterpolator(new LinearInterpolator());
		animSetXY4.playTogether(animX4, animY4);
		
		AnimatorSet animatorYX = new AnimatorSet();
		animatorYX.playSequentially(animSetXY2, animSetXY3, animSetXY4);
		animatorYX.playSequentially();
		animatorYX.start();
		lastAnimator=animatorYX;
	}
}
