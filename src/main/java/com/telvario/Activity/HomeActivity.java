/*
 * Decides where a launch goes and keeps the subscription flag and the daily alarms current. On
 * every start it first clears "subscribed" once the saved expiry time has passed, then re-arms the
 * two daily broadcasts at 9:00 and 20:00. After that it either sends a first-time user to sign
 * selection and finishes, or shows the menu. The face effect button asks for any image, and
 * onActivityResult passes the chosen URI on to FaceActivity as a string.
 */
package com.telvario.Activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.telvario.Alarm.MyAlarm;
import com.telvario.Alarm.SubscribeNotification;
import com.telvario.R;
import com.telvario.Sharedpreferences;

import java.util.Calendar;

/**
 * The launcher: on the first run it sends the user to choose a sign, afterwards it shows the menu.
 */
public class HomeActivity extends AppCompatActivity {
    /**
     * Request code checked in onActivityResult, so only the face photo pick leads to FaceActivity.
     */
    private static final int PICK_FACE_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A weekly subscription ends at the saved expiry date.
        long expiryDate = Sharedpreferences.readFromPreferences(getApplicationContext(), "expirydate", 0L);
        // An expiry of 0 is the read default, meaning none was ever saved, so the flag is left
        // alone. Only a saved time already in the past clears it, and nothing here sets it back to
        // true.
        if (expiryDate != 0 && expiryDate < System.currentTimeMillis()) {
            Sharedpreferences.saveToPreferences(getApplicationContext(), "subscribed", false);
        }
        // Runs before the first-run check, so the alarms are armed even when this activity
        // finishes at once. Each call replaces the earlier alarm for the same receiver, so
        // repeated launches do not stack alarms.
        scheduleDaily(MyAlarm.class, 9);
        scheduleDaily(SubscribeNotification.class, 20);

        // "start" stays false until the sign screen's continue sets it, as ChooseZodiacActivtyTest
        // checks.
        if (!Sharedpreferences.readFromPreferences(getApplicationContext(), "start", false)) {
            Intent intent = new Intent(getApplicationContext(), ChooseZodiacActivty.class);
            intent.putExtra("splash", "close");
            startActivity(intent);
            // finish() plus return keeps the menu layout from ever being inflated on a first run.
            finish();
            return;
        }
        setContentView(R.layout.activity_home);
        findViewById(R.id.horoscopeBtn).setOnClickListener(view ->
                startActivity(new Intent(getApplicationContext(), HoroscopeActivity.class)));
        findViewById(R.id.palmReadingBtn).setOnClickListener(view -> {
            // With a saved reading the menu opens it directly instead of asking for a new hand
            // photo.
            if (Sharedpreferences.readFromPreferences(getApplicationContext(), "palmread", false)) {
                Intent intent = new Intent(getApplicationContext(), MyPalmReadingActivity.class);
                // This extra marks the menu as the caller; PalmReadingActivity sends a
                // "palmactivity" extra instead.
                intent.putExtra("HomeActivity", "homeactivity");
                startActivity(intent);
            } else {
                startActivity(new Intent(getApplicationContext(), PalmReadingActivity.class));
            }
        });
        findViewById(R.id.animalFaceBtn).setOnClickListener(view ->
                startActivity(new Intent(getApplicationContext(), PhotoGallaryActivity.class)));
        findViewById(R.id.faceEffectBtn).setOnClickListener(view ->
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_FACE_PHOTO));
        findViewById(R.id.settingsBtn).setOnClickListener(view ->
                startActivity(new Intent(getApplicationContext(), SettingActivity.class)));
    }

    /**
     * Fires the receiver once a day at the given hour. Scheduling again replaces the alarm.
     */
    private void scheduleDaily(Class<?> receiver, int hourOfDay) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hourOfDay);
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.SECOND, 0);
        // The comparison uses <=, so an alarm time that is now or already past moves to tomorrow.
        // Example: at 10:30 the 9:00 alarm first fires tomorrow at 9:00, while the 20:00 alarm
        // still fires today.
        if (time.getTimeInMillis() <= System.currentTimeMillis()) {
            time.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Both receivers use request code 0, but their intents name different components, so each
        // gets its own PendingIntent. FLAG_UPDATE_CURRENT reuses an existing one, which is why
        // rescheduling replaces the alarm rather than adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0,
                new Intent(getApplicationContext(), receiver), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Inexact repeating lets the system shift or batch delivery; RTC_WAKEUP wakes the device
        // at the wall-clock time.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a URI, is ignored.
        if (requestCode == PICK_FACE_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent intent = new Intent(getApplicationContext(), FaceActivity.class);
            intent.putExtra("URI", data.getData().toString());
            startActivity(intent);
        }
    }
}
