/*
 * Handles an alarm broadcast for users whose "subscribed" preference is false by posting a
 * notification that asks them to subscribe and opens HomeActivity when tapped. It stores the
 * context in a field before isSubscribed reads it. On Android O and later the notification goes
 * through the "my_channel_01" channel, set up with high importance, lights, vibration and the
 * default notification sound when that sound is found. Older versions set sound, priority and all
 * defaults on the notification itself. It posts with id 0 and the same channel id as MyAlarm, so
 * within the app the two replace each other's notification and share channel settings.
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

public class SubscribeNotification extends BroadcastReceiver {
    /**
     * Assigned first thing in onReceive; isSubscribed depends on it.
     */
    Context appContext;
    private static final int NOTIFICATION_ID = 0;
    Uri uri;


    @Override
    public void onReceive(Context context, Intent intent) {
        appContext = context;
        if (!isSubscribed()) {
            Log.d("MyAlarmfgsg", "Alarm just fired");

            Log.d("notifidfdfdgg", "onReceive: afasfafedgdsgrgrsgrsgrg");

            // Default notification sound; the O branch only builds the sound channel when this is
            // non-null.
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        context, 0, new Intent(context, HomeActivity.class),
                        PendingIntent.FLAG_UPDATE_CURRENT);

                String channelId = "my_channel_01";
                CharSequence channelName = "Telvario";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;

                NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);


                // Tapping the notification launches HomeActivity, and auto-cancel then removes it.
                PendingIntent mainIntent = PendingIntent.getActivity(context, 0, new Intent(context, HomeActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);


                NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(context)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setContentTitle("Your daily prediction is ready")
                                .setContentText("Subscribe to unlock all features")
                                .setAutoCancel(true)
                                .setPriority(4)
                                .setContentIntent(mainIntent)
                                .setChannelId(channelId).setGroupSummary(true);


                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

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
                    // Same id as the channel created just above, so when uri was non-null this
                    // does not add a second channel; when uri is null it is the only channel
                    // creation and uses default importance.
                    notificationManager.createNotificationChannel(mChannel);
                }
                notificationManager.notify(NOTIFICATION_ID, builder.build());
            } else {
                // Before O there are no channels: sound, high priority and DEFAULT_ALL are applied
                // to the notification itself, and unlike MyAlarm no exception here is caught, so
                // one propagates out of onReceive.
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        context, 0, new Intent(context, HomeActivity.class),
                        PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(context)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setContentTitle("Your daily prediction is ready")
                                .setContentText("Subscribe to unlock all features")
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true)
                                .setSound(uri)
                                .setPriority(NotificationCompat.PRIORITY_HIGH)
                                .setDefaults(Notification.DEFAULT_ALL);

                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(NOTIFICATION_ID, builder.build());
            }
        }
    }

    private boolean isSubscribed() {
        // Reads "subscribed" with false as the default, so a missing value is treated as not
        // subscribed.
        return Sharedpreferences.readFromPreferences(appContext, "subscribed", false);
    }
}
