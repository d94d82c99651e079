/*
 * Reacts to any broadcast, ignoring what it carries, by starting the service that posts the app's
 * notification.
 */
package com.nordelor.monster.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nordelor.monster.service.NotificationIntentService;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Notification", "onReceive: ");
        Intent i = new Intent(context, NotificationIntentService.class);
        // The received intent isn't forwarded; the service gets a fresh intent with no extras.
        context.startService(i);
    }
}
