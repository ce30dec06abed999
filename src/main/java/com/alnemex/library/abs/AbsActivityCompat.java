/*
 * Declares an abstract activity helper whose subclasses handle creation and content-view setup for
 * an ActivityInterface, reached through a static getInstance that returns null until something
 * assigns the instance field. The nested frame layout turns a positive bottom system-window inset
 * into its bottom padding and restores its own earlier bottom padding once the inset returns to
 * zero.
 */
package com.alnemex.library.abs;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.alnemex.library.interfaces.ActivityInterface;

public abstract class AbsActivityCompat {

	protected static AbsActivityCompat instance;

	public static AbsActivityCompat getInstance() {
		return instance;
	}

	public abstract void onCreate(ActivityInterface context, Bundle savedInstanceState);

	public abstract void onSetContentView(ActivityInterface context);

	public static  final class MyFrameLayout extends FrameLayout {

		private boolean isChanged;
		private int paddingBottom;

		public MyFrameLayout(Context context) {
			super(context);
		}

		@Override
		protected boolean fitSystemWindows(Rect insets) {
			int paddingBottom = insets.bottom;
			if(paddingBottom > 0) {
				// The original padding is saved only on the first positive inset, so repeated
				// insets do not overwrite it; e.g. padding 8 with inset 48 gives 48, and a later
				// inset of 0 restores 8.
				if(!isChanged) {
					isChanged = true;
					this.paddingBottom = getPaddingBottom();
				}
				setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), paddingBottom);
			} else if(isChanged) {
				isChanged = false;
				setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), this.paddingBottom);
			}
			// Returning true reports the insets as consumed.
			return true;
		}
	}

}
