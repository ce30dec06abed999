/*
 * Posts and cancels app notifications that all share one fixed id, so the tag alone decides which
 * notification a call replaces or removes. sendNotification throttles sound and vibration and
 * opens the given intent as an activity when tapped.
 */
package com.alnemex.library.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.alnemex.library.abs.AbsApplication;

public class MyNotificationManager {
    public final static int notifyId = 632452352;

    /**
     * Time in ms of the last notification that got sound and vibration. It is guarded by the
     * synchronized send method.
     */
    private static long lastTime;

    public static synchronized void sendNotification(int drawableId, String tag, String contentTitle, Bitmap bitmap,
                                                     String text, Intent intent) {
        Notification.Builder builder = new Notification.Builder(AbsApplication.getInstance());
        // 状态栏图标
        builder.setSmallIcon(drawableId);
        builder.setTicker(text);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        // 设置LED灯光
        builder.setLights(Color.GREEN, 1000, 1000);
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }
        // 设置声音和振动
        long currTime = System.currentTimeMillis();
        // Sound and vibration are added only when more than 3000 ms have passed since they were
        // last used. For example, two calls 1 s apart make the second one silent, and the silent
        // call does not move lastTime.
        if (currTime - lastTime > 3 * 1000) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
            // Off and on durations in ms: wait 50, vibrate 300, wait 50, vibrate 300.
            long[] vibrates = {50, 300, 50, 300};
            builder.setVibrate(vibrates);
            lastTime = currTime;
        }
        Context context = AbsApplication.getInstance();
        // Request code 0 with FLAG_UPDATE_CURRENT means intents that compare equal share one
        // PendingIntent, and its extras are replaced by those of the newest call.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        // A null title falls back to the app name.
        if (contentTitle == null) {
            builder.setContentTitle(AbsApplication.APPNAME);
        } else {
            builder.setContentTitle(contentTitle);
        }
        builder.setContentText(text);
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // tag和notifyId允许你稍后通过它来更新通知或者将其取消
        Notification notification = builder.getNotification();
        mNotificationManager.notify(tag, notifyId, notification);
    }

    /**
     * Removes the notification posted with the same tag, using the shared id.
     */
    public static void cancel(String tag) {
        NotificationManager mNotificationManager = (NotificationManager) AbsApplication.getInstance
                ().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(tag, notifyId);
    }
}
