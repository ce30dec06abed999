/*
 * Handles push notification events from the io.rong push library: an arrival is only logged, and a
 * click opens MainActivity.
 */
package cn.cyvinex.sing.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.cyvinex.sing.activity.MainActivity;

import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class SendNotificationReceiver extends PushMessageReceiver {
    public static final String TAG = "SendNotificationReceiver";
    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        Log.e(TAG,"onNotificationMessageArrived");
        // Returning false leaves the arrived notification for the push library to handle in its
        // usual way.
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        Log.e(TAG,"onNotificationMessageClicked");
        // The receiver's context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to start
        // one from it.
        context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // true reports the click as handled here.
        return true;
    }
}
