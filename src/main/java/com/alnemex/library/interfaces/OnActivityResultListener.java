/*
 * Callback forwarding an activity result along with the activity that received it.
 */
package com.alnemex.library.interfaces;

import android.content.Intent;

/**
 * Activity的onActivityResult回调接口
 */
public interface OnActivityResultListener
{
	public void onActivityResult(ActivityInterface activityInterface, int requestCode, int resultCode, Intent intent);
}
