/*
 * Checks the horoscope menu, the reading screen MothlyHoroscopeActivity and its error paths
 * against the server whose base URL comes from the "telvario.api.url" system property. The menu
 * test walks eight entries in the same order as TYPES. The reading tests save a sign and start the
 * reading with a "HoroscopeType" extra through read(). Tests that change the URL put it back in a
 * finally block so later tests keep the working server.
 */
package com.telvario.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telvario.AppTestBase;
import com.telvario.R;
import com.telvario.Sharedpreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HoroscopeTest extends AppTestBase {
    /**
     * Expected "HoroscopeType" extras, index for index with the entry views listed in the menu
     * test.
     */
    private static final String[] TYPES = {"Health", "Love", "Money", "Career", "Weekly", "Monthly", "Yearly", "Daily"};

    @Test
    public void entriesOpenTheReadingWhenSubscribedElseTheRewardedPaywall() {
        // Runs the same clicks paid and unpaid: a subscriber goes straight to the reading, others
        // go to AdsActivity with an extra "horoscope" marker, and both keep the chosen type.
        for (boolean paid : new boolean[] {true, false}) {
            subscribed(paid);
            HoroscopeActivity menu = launch(HoroscopeActivity.class);
            View[] entries = {menu.healthRL, menu.loveRL, menu.financeRL, menu.businessRL,
                    menu.weeklyTxt, menu.monthlyTxt, menu.yearlyTxt, menu.DailyHoroRL};
            for (int i = 0; i < entries.length; i++) {
                entries[i].performClick();
                Intent next = nextStarted(menu);
                assertEquals(paid ? "MothlyHoroscopeActivity" : "AdsActivity", screenOf(next));
                assertEquals(TYPES[i], next.getStringExtra("HoroscopeType"));
                assertEquals(paid ? null : "horoscope", next.getStringExtra("horoscope"));
            }
        }
    }

    @Test
    public void readingShowsTheServersHoroscopeForTheSavedSignAndShares() throws Exception {
        MothlyHoroscopeActivity reading = read("leo", "Love");
        // The reading arrives from the server in the background, so the test waits until the main
        // layout is shown before checking any text.
        await(() -> reading.Mainll.isShown());
        assertEquals("Leo", reading.ZodiacSignTxt.getText().toString());
        assertEquals("Monthly Love Horoscope", reading.MonthlyHoroscope.getText().toString());
        // The date line must be a capitalised month name, one space and a four-digit year.
        assertTrue(reading.date.getText().toString().matches("[A-Z][a-z]+ \\d{4}"));
        assertTrue(reading.HoroscopeTxt.getText().length() > 0);
        String text = reading.DetailTxt.getText().toString();
        // The text is passed as the assertion message so a failure shows what the server returned.
        assertTrue(text, text.contains("warm generosity") && text.contains("this month"));

        reading.share.performClick();
        Intent chooser = nextStarted(reading);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
    }

    @Test
    public void readingReportsARefusalAnHttpErrorAndAMissingServer() throws Exception {
        // A sign the server refuses must produce the "Please Try Again!" toast.
        read("ophiuchus", "Weekly");
        toast("Please Try Again!");

        String url = System.getProperty("telvario.api.url");
        // Port 1 on the loopback address refuses the connection, which the screen reports as a
        // connection problem; appending "missing/" to the real URL gives an HTTP error instead,
        // which must also close the wait dialog.
        System.setProperty("telvario.api.url", "http://127.0.0.1:1/");
        try {
            read("leo", "Daily");
            toast("Check Your Internet Connection !");
            System.setProperty("telvario.api.url", url + "missing/");
            MothlyHoroscopeActivity reading = read("leo", "Daily");
            toast("Please Try Again!");
            assertFalse(reading.mWaitDialog.isShowing());
        } finally {
            System.setProperty("telvario.api.url", url);
        }
    }

    @Test
    public void menuRotationStopsWhenTheScreenIsDestroyed() {
        // After the fully set up menu is closed, nothing it scheduled for its rotation may still
        // run.
        assertNothingRunsAfterClosing(Robolectric.buildActivity(HoroscopeActivity.class).setup());
    }

    @Test
    public void ratingPopupAfterTenSecondsThanksAndOpensTheStore() {
        MothlyHoroscopeActivity reading = read("leo", "Health");
        // Ten seconds on the reading brings up the rating dialog; an ACTION_UP at the middle of
        // the smiley bar picks a rating and shows the thanks text.
        idle(10_000);
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        View smileys = rating.findViewById(R.id.smile_rating);
        long now = SystemClock.uptimeMillis();
        smileys.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, smileys.getWidth() / 2f, 1, 0));
        assertEquals("Thanks !", ((TextView) rating.findViewById(R.id.thanksTxt)).getText().toString());

        // Submitting opens the store page for the app's own package through a market URI.
        rating.findViewById(R.id.submitText).performClick();
        Intent store = nextStarted(reading);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.telvario"), store.getData());
    }

    /**
     * Waits for the toast because it is posted after a background call, then asserts so a timeout
     * reports the text actually seen.
     */
    private static void toast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Saves the sign first because the reading screen reads it from preferences when it starts.
     */
    private MothlyHoroscopeActivity read(String sign, String type) {
        Sharedpreferences.saveToPreferences(app, "ZodiacSign", sign);
        return launch(MothlyHoroscopeActivity.class, new Intent(app, MothlyHoroscopeActivity.class).putExtra("HoroscopeType", type));
    }
}
