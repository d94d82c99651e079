/*
 * Follows the reminder chain end to end: launching schedules a daily alarm aimed at
 * NotificationReceiver, firing it starts NotificationIntentService, the service posts notification
 * id 3, and opening that notification starts SplashActivity.
 */
package com.nordelor.monster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.nordelor.monster.activity.SplashActivity;
import com.nordelor.monster.receiver.NotificationReceiver;
import com.nordelor.monster.service.NotificationIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Test
    public void dailyAlarmPostsNotificationThatOpensSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.launch();
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm found here is the one MainActivity's onCreate set during launch.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(NotificationReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Sending the PendingIntent delivers the broadcast; idling the main looper lets the
        // receiver run and start the service.
        alarm.operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Robolectric only records started services, so the test builds one from the captured
        // intent and calls handleIntent itself.
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(NotificationIntentService.class.getName(), serviceIntent.getComponent().getClassName());

        Robolectric.buildIntentService(NotificationIntentService.class, serviceIntent).create().handleIntent();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(3);
        assertEquals(app.getString(R.string.notification_text),
                notification.extras.getString(Notification.EXTRA_TITLE));
        // Auto-cancel makes the notification go away once it is opened.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        notification.contentIntent.send();
        assertEquals(SplashActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
