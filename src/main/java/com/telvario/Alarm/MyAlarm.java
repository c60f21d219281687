/*
 * Handles an alarm broadcast by posting a fixed daily-prediction notification that opens
 * HomeActivity, but only when the stored "subscribed" preference is false. onReceive stores the
 * context in a field first, because isSubscribed reads that field. On Android O and later it
 * registers the "my_channel_01" channel before posting, with high importance, lights, vibration
 * and the default notification sound when that sound is found. On older versions the sound and
 * defaults are set on the notification itself. Each post uses id 0, so a later one replaces the
 * earlier one.
 */
package com.telvario.Alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.telvario.Activity.HomeActivity;
import com.telvario.R;
import com.telvario.Sharedpreferences;

// alarm broadcast receiver that shows the daily prediction notification to users who are not subscribed
public class MyAlarm extends BroadcastReceiver {
    /**
     * Set at the start of every onReceive; isSubscribed reads it, so it must be assigned before
     * that call.
     */
    Context appContext;
    /**
     * Fixed id 0 with no tag: each new post replaces the notification from the previous alarm
     * instead of adding another.
     */
    private static final int NOTIFICATION_ID = 0;
    Uri uri;


    @Override
    public void onReceive(Context context, Intent intent) {
        appContext = context;
        // A missing preference counts as false, so users with no stored value still get the
        // notification.
        if (!isSubscribed()) {
            Log.d("MyAlarmfgsg", "Alarm just fired");

            Log.d("notifidfdfdgg", "onReceive: afasfafedgdsgrgrsgrsgrg");

            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        context, 0, new Intent(context, HomeActivity.class),
                        PendingIntent.FLAG_UPDATE_CURRENT);

                String channelId = "my_channel_01";
                CharSequence channelName = "Telvario";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;

                NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);


                PendingIntent mainIntent = PendingIntent.getActivity(context, 0, new Intent(context, HomeActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);


                NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(context)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setContentTitle("Your daily prediction is ready")
                                .setContentText("Learn what the stars tell us about your day")
                                .setAutoCancel(true)
                                .setPriority(4)
                                .setContentIntent(mainIntent)
                                .setChannelId(channelId).setGroupSummary(true);


                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // With a sound available, the channel is first created with high importance,
                // lights, vibration and that sound; on O and later these channel settings, not the
                // builder's, decide how the notification alerts.
                if (uri != null) {
                    builder.setDefaults(Notification.DEFAULT_VIBRATE);

                    AudioAttributes audioAttributes = new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build();

                    NotificationChannel notificationChannel = new NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);

                    notificationChannel.enableLights(true);
                    notificationChannel.enableVibration(true);
                    notificationChannel.setSound(uri, audioAttributes);

                    notificationManager.createNotificationChannel(notificationChannel);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Uses the same id as any channel created above, so it refers to that channel
                    // rather than adding a second; when uri is null this is the only creation and
                    // the channel gets default importance.
                    notificationManager.createNotificationChannel(mChannel);
                }
                // Posted after the channel exists, since on O and later a notification whose
                // channel is not registered is not shown.
                notificationManager.notify(NOTIFICATION_ID, builder.build());
            } else {
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        context, 0, new Intent(context, HomeActivity.class),
                        PendingIntent.FLAG_UPDATE_CURRENT);

                // Any exception while building or posting is caught and ignored, so onReceive
                // returns without a notification.
                try {
                    NotificationCompat.Builder builder =
                            new NotificationCompat.Builder(context)
                                    .setSmallIcon(R.mipmap.ic_launcher)
                                    .setContentTitle("Your daily prediction is ready")
                                    .setContentText("Learn what the stars tell us about your day")
                                    .setContentIntent(pendingIntent)
                                    .setAutoCancel(true)
                                    .setSound(uri)
                                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                                    .setDefaults(Notification.DEFAULT_ALL);

                    NotificationManager notificationManager =
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(NOTIFICATION_ID, builder.build());
                } catch (Exception e) {
                }
            }
        }
    }

    private boolean isSubscribed() {
        return Sharedpreferences.readFromPreferences(appContext, "subscribed", false);
    }
}
