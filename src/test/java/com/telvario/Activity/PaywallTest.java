/*
 * Exercises the paywall screens AdsActivity and Ads2 to Ads4Activity, the exit popups other
 * screens show on back, and how billing results change the subscription preferences.
 * BillingTestHook sets what the next billing flow answers, a new purchase or an item already owned
 * with an optional purchase time, and the screens write "subscribed", "purchasedate" and
 * "expirydate" from it. click and tap run the main looper briefly around each click so posted work
 * and dialogs settle.
 */
package com.telvario.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.billingclient.api.BillingTestHook;
import com.telvario.AppTestBase;
import com.telvario.R;
import com.telvario.Sharedpreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PaywallTest extends AppTestBase {
    /**
     * One week in milliseconds: 7 × 24 × 3,600,000 = 604,800,000.
     */
    private static final long WEEK = 7 * 24 * 3600_000L;

    @Test
    public void rewardedVideoUnlocksTheChosenHoroscope() {
        // With both extras the screen offers the rewarded video; continue after two seconds opens
        // that horoscope type and closes the ads screen.
        AdsActivity ads = launch(AdsActivity.class, new Intent(app, AdsActivity.class)
                .putExtra("horoscope", "horoscope").putExtra("HoroscopeType", "Career"));
        idle(2000);
        assertTrue(ads.ContinueIV.isShown());
        click(ads.ContinueIV);
        Intent next = nextStarted(ads);
        assertEquals("MothlyHoroscopeActivity", screenOf(next));
        assertEquals("Career", next.getStringExtra("HoroscopeType"));
        assertTrue(ads.isFinishing());
    }

    @Test
    public void billingAnswersSetOrEndTheWeeklySubscription() {
        AdsActivity free = launch(AdsActivity.class, new Intent(app, AdsActivity.class).putExtra("value", "TryForfree"));
        // An already owned answer marks the user subscribed but writes no purchase time, so -1 is
        // read back; the next flow with no answer queued ends the subscription.
        BillingTestHook.alreadyOwnedOnNextFlow();
        click(free.tryforfreeIV);
        assertTrue(Sharedpreferences.readFromPreferences(app, "subscribed", true));
        assertEquals(-1L, Sharedpreferences.readFromPreferences(app, "purchasedate", -1L));

        click(free.tryforfreeIV);
        assertFalse(subscribed());

        long now = System.currentTimeMillis();
        // A new purchase stores a purchase time no earlier than just before the click and an
        // expiry one week later, within a minute of tolerance.
        BillingTestHook.purchaseOnNextFlow();
        click(free.tryforfreeIV);
        assertTrue(subscribed());
        assertTrue(Sharedpreferences.readFromPreferences(app, "purchasedate", 0L) >= now);
        assertEquals(now + WEEK, Sharedpreferences.readFromPreferences(app, "expirydate", 0L), 60_000);

        subscribed(false);
        // A purchase time given with the owned answer is stored as it is, here through
        // Ads2Activity's continue button.
        BillingTestHook.alreadyOwnedOnNextFlow(1_600_000_000_000L);
        Ads2Activity ads2 = launch(Ads2Activity.class);
        click(ads2.ContinueIV);
        assertTrue(subscribed());
        assertEquals(1_600_000_000_000L, Sharedpreferences.readFromPreferences(app, "purchasedate", 0L));

        // Ads3Activity's continue with no answer queued ends the subscription again.
        click(launch(Ads3Activity.class).ContinueIV);
        assertFalse(subscribed());
    }

    @Test
    public void paywallChainLeadsFromTheAdsScreenHome() {
        AdsActivity ads = launch(AdsActivity.class);
        // The close button appears only after seven seconds; closing opens a popup whose no leads
        // to Ads2Activity.
        assertFalse(ads.close.isShown());
        idle(7000);
        assertTrue(ads.close.isShown());
        click(ads.close);
        tap(R.id.noText);
        assertEquals("Ads2Activity", screenOf(nextStarted(ads)));
        assertTrue(ads.isFinishing());

        Ads3Activity ads3 = launch(Ads3Activity.class);
        idle(4000);
        assertTrue(ads3.close.isShown());
        click(ads3.close);
        assertEquals("Ads4Activity", screenOf(nextStarted(ads3)));

        // Ads2Activity fits in an Ads4Activity array, so both are held to the same
        // close-after-three-seconds path back home.
        for (Ads4Activity last : new Ads4Activity[] {launch(Ads4Activity.class), launch(Ads2Activity.class)}) {
            idle(3000);
            assertTrue(last.close.isShown());
            click(last.close);
            assertEquals("HomeActivity", screenOf(nextStarted(last)));
            assertTrue(last.isFinishing());
        }
    }

    @Test
    public void paywallAnimationsStopWhenTheScreenCloses() {
        // Each screen's animations must stop once it is closed, checked for both extras of
        // AdsActivity.
        assertNothingRunsAfterClosing(Robolectric.buildActivity(AdsActivity.class,
                new Intent(app, AdsActivity.class).putExtra("value", "TryForfree")).setup());
        assertNothingRunsAfterClosing(Robolectric.buildActivity(AdsActivity.class,
                new Intent(app, AdsActivity.class).putExtra("horoscope", "horoscope")).setup());
        assertNothingRunsAfterClosing(Robolectric.buildActivity(Ads3Activity.class).setup());
        assertNothingRunsAfterClosing(Robolectric.buildActivity(Ads4Activity.class).setup());
    }

    @Test
    public void exitPopupsBuyOnYesAndLeaveOnNo() {
        Sharedpreferences.saveToPreferences(app, "ZodiacSign", "leo");
        HoroscopeActivity menu = launch(HoroscopeActivity.class);
        // Screens that only finish on leaving give null, the others start HomeActivity;
        // FinalAnimalFaceActivity is checked through its back arrow and through system back.
        assertNull(leave(menu, menu.backIV::performClick));
        MothlyHoroscopeActivity reading = launch(MothlyHoroscopeActivity.class,
                new Intent(app, MothlyHoroscopeActivity.class).putExtra("HoroscopeType", "Daily"));
        assertNull(leave(reading, reading::onBackPressed));
        AdsActivity ads = launch(AdsActivity.class);
        assertNull(leave(ads, ads::onBackPressed));
        SettingActivity settings = launch(SettingActivity.class);
        assertEquals("HomeActivity", screenOf(leave(settings, settings::onBackPressed)));
        Ads4Activity ads4 = launch(Ads4Activity.class);
        assertEquals("HomeActivity", screenOf(leave(ads4, ads4::onBackPressed)));
        Ads3Activity ads3 = launch(Ads3Activity.class);
        assertEquals("HomeActivity", screenOf(leave(ads3, ads3::onBackPressed)));
        FinalAnimalFaceActivity animal = launch(FinalAnimalFaceActivity.class);
        assertEquals("HomeActivity", screenOf(leave(animal, animal.backIV::performClick)));
        animal = launch(FinalAnimalFaceActivity.class);
        assertEquals("HomeActivity", screenOf(leave(animal, animal::onBackPressed)));
    }

    /**
     * Runs back twice: yes with a purchase queued must subscribe and keep the screen open, then no
     * must finish it; returns whatever the screen started last.
     */
    private Intent leave(Activity screen, Runnable back) {
        back.run();
        BillingTestHook.purchaseOnNextFlow();
        tap(R.id.yesText);
        assertTrue(screen.getLocalClassName(), subscribed());
        assertFalse(screen.isFinishing());
        subscribed(false);
        back.run();
        tap(R.id.noText);
        assertTrue(screen.isFinishing());
        return nextStarted(screen);
    }

    /**
     * Reads the subscription flag, false when it was never written.
     */
    private boolean subscribed() {
        return Sharedpreferences.readFromPreferences(app, "subscribed", false);
    }

    /**
     * Runs the looper for 10 ms before and after the click so work posted around it is done.
     */
    private static void click(View view) {
        idle(10);
        view.performClick();
        idle(10);
    }

    /**
     * Clicks a view in the newest dialog, which is how the popups above are reached.
     */
    private static void tap(int id) {
        idle(10);
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle(10);
    }
}
