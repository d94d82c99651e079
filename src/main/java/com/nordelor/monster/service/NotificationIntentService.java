/*
 * Builds and posts one sound-playing notification that opens the splash screen when tapped, doing
 * the work on the IntentService's background thread.
 */
package com.nordelor.monster.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.nordelor.monster.R;
import com.nordelor.monster.activity.SplashActivity;

public class NotificationIntentService extends IntentService {

    public NotificationIntentService() {
        super("MyNewIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("Notification", "onHandleIntent: ");
        Intent splashIntent = new Intent(this, SplashActivity.class);
        // Request code 2 with FLAG_UPDATE_CURRENT reuses one pending intent across runs, so
        // repeated notifications share the same tap target.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 2,
                splashIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder mBuilder = new Notification.Builder(this);
        mBuilder.setContentTitle(getString(R.string.notification_text));
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        //大图片  不会显示在状态栏 而是放在拉开框里面
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(
                this.getResources(), R.drawable.ic_launcher));
        mBuilder.setDefaults(Notification.DEFAULT_SOUND);

        // Auto-cancel removes the notification once the user taps it and the content intent fires.
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(contentIntent);

        Notification notification = null;
        // build() needs API 16, so older releases fall back to the deprecated getNotification().
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            // 高版本
            notification = mBuilder.build();
        } else {
            // 低版本
            notification = mBuilder.getNotification();
        }

        NotificationManagerCompat nm = NotificationManagerCompat.from(this);
        // Fixed ID 3 means each run replaces the previous notification rather than stacking a new
        // one.
        nm.notify(3, notification);
    }
}
