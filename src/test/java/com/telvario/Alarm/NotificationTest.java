/*
 * Checks that the two daily broadcast receivers, MyAlarm and SubscribeNotification, post nothing
 * while the stored "subscribed" preference is true and exactly one notification once it is false.
 * That notification must sit on a channel created in the notification manager and open
 * HomeActivity when tapped.
 */
package com.telvario.Alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telvario.AppTestBase;

import org.junit.Test;

public class NotificationTest extends AppTestBase {

    @Test
    public void bothDailyReceiversNotifyOnlyUsersWhoAreNotSubscribed() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (BroadcastReceiver receiver : new BroadcastReceiver[] {new MyAlarm(), new SubscribeNotification()}) {
            subscribed(true);
            receiver.onReceive(app, new Intent());
            assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

            subscribed(false);
            receiver.onReceive(app, new Intent());
            assertEquals(1, shadowOf(manager).getAllNotifications().size());
            Notification notification = shadowOf(manager).getAllNotifications().get(0);
            assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
            assertEquals("HomeActivity", screenOf(shadowOf(notification.contentIntent).getSavedIntent()));
            // Cancelling clears the shadow's list of posted notifications, so the second
            // receiver's empty and size-1 checks count only its own notification.
            manager.cancelAll();
        }
    }
}
