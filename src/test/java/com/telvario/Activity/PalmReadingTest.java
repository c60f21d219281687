/*
 * Covers the palm flow from the camera in PalmReadingActivity to MyPalmReadingActivity, which
 * sends the photo to the server, shows the answer in timed stages and stores it in Realm and
 * preferences. The stage reached is kept in the "saveflag" preference and the encoded photo in
 * "palmreadbitmap"; a reading reopened from home with the "HomeActivity" extra is rebuilt from
 * these. idle moves the clock on to release each stage, and tests that swap the "telvario.api.url"
 * property restore server.url() in a finally block.
 */
package com.telvario.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;

import com.telvario.AppTestBase;
import com.telvario.Model.PalmHoroscope.HoroscopeItem;
import com.telvario.Model.PalmHoroscope.PalmHoroRequest;
import com.telvario.Network.ApiClient;
import com.telvario.R;
import com.telvario.RealmDatabase.PalmData;
import com.telvario.Sharedpreferences;

import io.realm.Realm;

import org.junit.Test;

import java.util.List;

public class PalmReadingTest extends AppTestBase {

    @Test
    public void leftHandPhotoIsReadByTheServerShownInStagesAndTryAgainResets() throws Exception {
        PalmReadingActivity palm = launch(PalmReadingActivity.class);
        palm.findViewById(R.id.leftHandBtn).performClick();
        Intent camera = nextStarted(palm);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A cancelled camera result must neither start a screen nor close the palm screen.
        shadowOf(palm).receiveResult(camera, Activity.RESULT_CANCELED, new Intent().putExtra("data", photo));
        assertNull(nextStarted(palm));
        assertFalse(palm.isFinishing());

        // With RESULT_OK the thumbnail in the "data" extra is forwarded as "BitmapImage" together
        // with the hand, and the palm screen finishes.
        shadowOf(palm).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        Intent reading = nextStarted(palm);
        assertEquals("MyPalmReadingActivity", screenOf(reading));
        assertEquals("palmactivity", reading.getStringExtra("palmactivity"));
        assertEquals("left", reading.getStringExtra("Hand"));
        assertEquals(photo, reading.getParcelableExtra("BitmapImage"));
        assertTrue(palm.isFinishing());

        MyPalmReadingActivity my = read(reading);
        // Asks the server directly with the same stored image and hand, so the screen's text is
        // compared with the real answer rather than fixed strings.
        HoroscopeItem answer = serverAnswer(pref("palmreadbitmap", ""), "left");
        assertEquals(answer.getName(), text(my.mainNameTxt));
        assertEquals(answer.getName(), text(my.mainNameTxt11));
        assertEquals(answer.getHeadLine(), text(my.headTxt));
        assertEquals(answer.getHeartLine(), text(my.carrerTxt));
        assertEquals(answer.getLine1(), text(my.detailsTxt));
        assertEquals(answer.getLine4(), text(my.detailsTxt3));
        // Exactly one PalmData row must be stored for one reading.
        List<PalmData> saved = Realm.getDefaultInstance().where(PalmData.class).findAll();
        assertEquals(1, saved.size());
        assertEquals(answer.getLifeLine(), saved.get(0).getLifetxt());
        assertTrue(Sharedpreferences.readFromPreferences(app, "palmread", false));

        // Stages are released by timers: the first detail text after 3 seconds, then after a
        // further 33.5 seconds the fourth block and the continue button, with "saveflag" at "4".
        assertEquals(View.GONE, my.detailsTxt.getVisibility());
        idle(3000);
        assertEquals(View.VISIBLE, my.detailsTxt.getVisibility());
        assertEquals(View.GONE, my.ll2.getVisibility());
        idle(33500);
        assertEquals(View.VISIBLE, my.ll4.getVisibility());
        assertEquals(View.VISIBLE, my.ContinueIV.getVisibility());
        assertEquals("4", pref("saveflag", ""));

        // Continue leads a non-subscriber to Ads3Activity and leaves the fifth block hidden; once
        // subscribed it starts no screen and reveals ll5 instead.
        my.ContinueIV.performClick();
        assertEquals("Ads3Activity", screenOf(nextStarted(my)));
        assertEquals(View.GONE, my.ll5.getVisibility());
        subscribed(true);
        my.ContinueIV.performClick();
        assertNull(nextStarted(my));
        assertEquals(View.VISIBLE, my.ll5.getVisibility());
        // After another 84.5 seconds the last block and try again appear, continue is hidden, and
        // the stage is "5".
        idle(84500);
        assertEquals(View.VISIBLE, my.ll11.getVisibility());
        assertEquals(View.VISIBLE, my.tryagainIV.getVisibility());
        assertEquals(View.GONE, my.ContinueIV.getVisibility());
        assertEquals("5", pref("saveflag", ""));

        // Try again returns to the camera screen and resets every flag the reading set, with
        // "saveflag" back to "0" and "backpressok" to "no", so the next reading starts from the
        // first stage.
        my.tryagainIV.performClick();
        assertEquals("PalmReadingActivity", screenOf(nextStarted(my)));
        assertFalse(Sharedpreferences.readFromPreferences(app, "mainflag", true));
        assertFalse(Sharedpreferences.readFromPreferences(app, "palmread", true));
        assertFalse(Sharedpreferences.readFromPreferences(app, "showanimation", true));
        assertEquals("", pref("palmreadbitmap", "x"));
        assertEquals("0", pref("saveflag", ""));
        assertEquals("no", pref("backpressok", ""));
    }

    @Test
    public void savedReadingReopensFromHomeWithoutTheServer() throws Exception {
        MyPalmReadingActivity first = read(handPhoto());
        // With the server unreachable the reopened reading must still show the same texts and the
        // 40 pixel wide photo, which shows it was rebuilt from stored data.
        System.setProperty("telvario.api.url", "http://127.0.0.1:1/");
        try {
            MyPalmReadingActivity again = launch(MyPalmReadingActivity.class, fromHome());
            assertEquals(text(first.mainNameTxt), text(again.mainNameTxt));
            assertEquals(text(first.lifeTxt), text(again.lifeTxt));
            assertEquals(text(first.detailsTxt2), text(again.detailsTxt2));
            assertEquals(40, ((BitmapDrawable) again.currentHandIv.getDrawable()).getBitmap().getWidth());
        } finally {
            System.setProperty("telvario.api.url", server.url());
        }
    }

    @Test
    public void serverErrorEndsTheWait() throws Exception {
        Intent photo = handPhoto();
        // With the call failing, the wait dialog must close and the scroll view stay visible
        // instead of leaving the screen blocked.
        System.setProperty("telvario.api.url", server.url() + "missing/");
        try {
            MyPalmReadingActivity my = launch(MyPalmReadingActivity.class, photo);
            await(() -> !my.mWaitDialog.isShowing());
            assertFalse(my.mWaitDialog.isShowing());
            assertEquals(View.VISIBLE, my.scrollView.getVisibility());
        } finally {
            System.setProperty("telvario.api.url", server.url());
        }
    }

    @Test
    public void savedStageDecidesWhatAReopenedReadingShows() throws Exception {
        // One full reading stores the data; "showanimation" and the saved stage then decide what
        // each reopened screen shows.
        read(handPhoto());
        Sharedpreferences.saveToPreferences(app, "showanimation", true);

        // Stage "4" reopens with the fourth block and continue, stage "5" with the final blocks
        // and try again, and stage "0" replays the timed stages from the start.
        Sharedpreferences.saveToPreferences(app, "saveflag", "4");
        MyPalmReadingActivity my = launch(MyPalmReadingActivity.class, fromHome());
        assertEquals(View.VISIBLE, my.ll4.getVisibility());
        assertEquals(View.VISIBLE, my.ContinueIV.getVisibility());
        assertEquals(View.GONE, my.ll5.getVisibility());
        assertEquals(View.GONE, my.tryagainIV.getVisibility());

        Sharedpreferences.saveToPreferences(app, "saveflag", "5");
        my = launch(MyPalmReadingActivity.class, fromHome());
        assertEquals(View.VISIBLE, my.ll5.getVisibility());
        assertEquals(View.VISIBLE, my.ll11.getVisibility());
        assertEquals(View.GONE, my.ContinueIV.getVisibility());
        assertEquals(View.VISIBLE, my.tryagainIV.getVisibility());

        Sharedpreferences.saveToPreferences(app, "saveflag", "0");
        my = launch(MyPalmReadingActivity.class, fromHome());
        assertEquals(View.GONE, my.ll2.getVisibility());
        assertEquals(View.GONE, my.detailsTxt.getVisibility());
        idle(3000);
        assertEquals(View.VISIBLE, my.detailsTxt.getVisibility());
    }

    /**
     * Runs the camera step for the left hand with a 40 by 30 bitmap and returns the intent that
     * opens the reading.
     */
    private Intent handPhoto() {
        PalmReadingActivity palm = launch(PalmReadingActivity.class);
        palm.findViewById(R.id.leftHandBtn).performClick();
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(palm).receiveResult(nextStarted(palm), Activity.RESULT_OK, photo);
        return nextStarted(palm);
    }

    /**
     * The test takes "mainflag" turning true as the sign the reading has finished loading, so
     * callers get a filled screen.
     */
    private MyPalmReadingActivity read(Intent intent) throws InterruptedException {
        MyPalmReadingActivity my = launch(MyPalmReadingActivity.class, intent);
        await(() -> Sharedpreferences.readFromPreferences(app, "mainflag", false));
        assertTrue(Sharedpreferences.readFromPreferences(app, "mainflag", false));
        return my;
    }

    private Intent fromHome() {
        return new Intent(app, MyPalmReadingActivity.class).putExtra("HomeActivity", "homeactivity");
    }

    private String pref(String key, String otherwise) {
        return Sharedpreferences.readFromPreferences(app, key, otherwise);
    }

    /**
     * Sends a PalmHoroRequest synchronously and returns the first horoscope item of the reply.
     */
    private static HoroscopeItem serverAnswer(String image, String hand) throws Exception {
        PalmHoroRequest request = new PalmHoroRequest();
        request.setHandImage(image);
        request.setHand(hand);
        return ApiClient.getService().palmHoroscope(request).execute().body().getHoroscope().get(0);
    }

    private static String text(android.widget.TextView view) {
        return view.getText().toString();
    }
}
