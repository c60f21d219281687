/*
 * Drives the home screen through Robolectric, using the launch, nextStarted and screenOf helpers
 * to start activities and read the intent each one starts next. Preferences are the shared state:
 * "start" marks that the sign chooser has been passed, "palmread" switches the palm button to the
 * saved reading, and "subscribed" with "expirydate" holds the subscription. Each test sets the
 * preferences it needs before launching HomeActivity, since the activity reads them when it
 * starts.
 */
package com.telvario.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.telvario.AppTestBase;
import com.telvario.R;
import com.telvario.Sharedpreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class HomeActivityTest extends AppTestBase {

    @Test
    public void firstStartOpensTheChooserWithoutBackArrowThenTheMenu() {
        // Without "start" saved, HomeActivity finishes at once and hands over to the chooser,
        // marked with the "splash" extra set to "close".
        HomeActivity home = launch(HomeActivity.class);
        assertTrue(home.isFinishing());
        Intent chooser = nextStarted(home);
        assertEquals("ChooseZodiacActivty", screenOf(chooser));
        assertEquals("close", chooser.getStringExtra("splash"));

        ChooseZodiacActivty choose = launch(ChooseZodiacActivty.class, chooser);
        // On this first start the back arrow stays hidden because there is no earlier screen to
        // return to.
        assertEquals(View.GONE, choose.backIV.getVisibility());
        choose.leoIV.performClick();
        // Choosing leo and continuing must both save the sign and return to HomeActivity; the next
        // launch then stays open and shows the menu.
        choose.ContinueIV.performClick();
        assertEquals("leo", Sharedpreferences.readFromPreferences(app, "ZodiacSign", ""));
        assertEquals("HomeActivity", screenOf(nextStarted(choose)));

        home = launch(HomeActivity.class);
        assertFalse(home.isFinishing());
        assertTrue(home.findViewById(R.id.horoscopeBtn).isShown());
    }

    @Test
    public void menuButtonsOpenTheirScreens() {
        // Saving "start" as true skips the chooser so the menu buttons are shown.
        Sharedpreferences.saveToPreferences(app, "start", true);
        HomeActivity home = launch(HomeActivity.class);
        assertEquals("HoroscopeActivity", screenOf(click(home, R.id.horoscopeBtn)));
        assertEquals("PalmReadingActivity", screenOf(click(home, R.id.palmReadingBtn)));
        assertEquals("PhotoGallaryActivity", screenOf(click(home, R.id.animalFaceBtn)));
        assertEquals("SettingActivity", screenOf(click(home, R.id.settingsBtn)));

        // Once "palmread" is set, the palm button opens the saved reading instead, tagged with the
        // "HomeActivity" extra so that screen can tell where it came from.
        Sharedpreferences.saveToPreferences(app, "palmread", true);
        Intent palm = click(home, R.id.palmReadingBtn);
        assertEquals("MyPalmReadingActivity", screenOf(palm));
        assertEquals("homeactivity", palm.getStringExtra("HomeActivity"));

        Intent pick = click(home, R.id.faceEffectBtn);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The face effect button goes through a content picker; handing back a picked URI makes
        // home start FaceActivity with that URI as a string extra.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/face.png")));
        Intent face = nextStarted(home);
        assertEquals("FaceActivity", screenOf(face));
        assertEquals("file:///sdcard/face.png", face.getStringExtra("URI"));
    }

    @Test
    public void startEndsAnExpiredSubscriptionOnly() {
        Sharedpreferences.saveToPreferences(app, "start", true);
        subscribed(true);
        // An expiry one minute ahead keeps "subscribed" true, while one minute in the past makes
        // the launch clear it.
        Sharedpreferences.saveToPreferences(app, "expirydate", System.currentTimeMillis() + 60_000);
        launch(HomeActivity.class);
        assertTrue(Sharedpreferences.readFromPreferences(app, "subscribed", false));

        Sharedpreferences.saveToPreferences(app, "expirydate", System.currentTimeMillis() - 60_000);
        launch(HomeActivity.class);
        assertFalse(Sharedpreferences.readFromPreferences(app, "subscribed", true));
    }

    @Test
    public void startSchedulesBothDailyNotifications() {
        launch(HomeActivity.class);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Set<String> receivers = new HashSet<>();
        // Every scheduled alarm must repeat daily, and the receiver names must be exactly these
        // two, so an extra or absent receiver fails the test.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            receivers.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName());
        }
        assertEquals(new HashSet<>(Arrays.asList(".Alarm.MyAlarm", ".Alarm.SubscribeNotification")), receivers);
    }

    /**
     * Clicks the view with the given id and returns the intent that click started.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return nextStarted(activity);
    }
}
