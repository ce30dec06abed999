/*
 * Exposes an activity's window, decor view and finishing, plus a flag recording whether finishing
 * plays an animation.
 */
package com.alnemex.library.interfaces;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Activity的接口
 */
public interface ActivityInterface
{
	ViewGroup getDecorView();
	Activity getActivity();
	
	void finish();
	
	boolean hasFinishAnimation();
	void setHasFinishAnimation(boolean hasFinishAnimation);
	
	Window getWindow();
}
