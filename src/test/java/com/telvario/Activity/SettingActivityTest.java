/*
 * Checks the settings screen: the picture for each saved sign, the pages it opens, the chooser
 * round trip and the subscribe box shown only to non-subscribers. SIGNS, PICTURES and resOf come
 * from the chooser test, so both screens are held to one sign-to-picture table.
 */
package com.telvario.Activity;

import static com.telvario.Activity.ChooseZodiacActivtyTest.PICTURES;
import static com.telvario.Activity.ChooseZodiacActivtyTest.SIGNS;
import static com.telvario.Activity.ChooseZodiacActivtyTest.resOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.telvario.AppTestBase;
import com.telvario.Sharedpreferences;

import org.junit.Test;

public class SettingActivityTest extends AppTestBase {

    @Test
    public void showsTheSavedSignsPicture() {
        // Each sign is saved before a fresh launch because the picture is chosen when the screen
        // starts; the sign doubles as the failure message.
        for (int i = 0; i < SIGNS.length; i++) {
            Sharedpreferences.saveToPreferences(app, "ZodiacSign", SIGNS[i]);
            SettingActivity setting = launch(SettingActivity.class);
            assertEquals(SIGNS[i], PICTURES[i], resOf(setting.zodiacIV.getBackground()));
        }
    }

    @Test
    public void changeSignOpensTheChooserWhoseBackArrowReturnsHere() {
        SettingActivity setting = launch(SettingActivity.class);
        // Opening the chooser from settings sends "setting" as "open", and with it the chooser
        // shows its back arrow and returns to settings.
        setting.RelativeLayoutIV.performClick();
        Intent open = nextStarted(setting);
        assertEquals("ChooseZodiacActivty", screenOf(open));
        assertEquals("open", open.getStringExtra("setting"));
        assertTrue(setting.isFinishing());

        ChooseZodiacActivty choose = launch(ChooseZodiacActivty.class, open);
        assertEquals(View.VISIBLE, choose.backIV.getVisibility());
        choose.backIV.performClick();
        assertEquals("SettingActivity", screenOf(nextStarted(choose)));
        assertTrue(choose.isFinishing());
    }

    @Test
    public void pagesOpenWithTheirValueAndTitle() {
        SettingActivity setting = launch(SettingActivity.class);
        // Privacy and terms both open PrivacyPolicyActivity; the "value" extra selects the title
        // it shows.
        assertEquals("Privacy policy", page(setting, setting.privacyIV, "Privacy"));
        assertEquals("Terms and Conditions", page(setting, setting.termsIV, "terms"));

        // Try for free opens AdsActivity with "value" set to "TryForfree".
        setting.tryforfreeIV.performClick();
        Intent ads = nextStarted(setting);
        assertEquals("AdsActivity", screenOf(ads));
        assertEquals("TryForfree", ads.getStringExtra("value"));

        setting.backIV.performClick();
        assertEquals("HomeActivity", screenOf(nextStarted(setting)));
        assertTrue(setting.isFinishing());
    }

    /**
     * Clicks a button, checks the page intent and launches it to return the title text.
     */
    private static String page(SettingActivity setting, View button, String value) {
        button.performClick();
        Intent intent = nextStarted(setting);
        assertEquals("PrivacyPolicyActivity", screenOf(intent));
        assertEquals(value, intent.getStringExtra("value"));
        return launch(PrivacyPolicyActivity.class, intent).HoroscopeTxt.getText().toString();
    }

    @Test
    public void subscribeBoxShowsOnlyWhenNotSubscribed() {
        subscribed(true);
        assertEquals(View.GONE, launch(SettingActivity.class).MainRelativeLl.getVisibility());
        subscribed(false);
        assertEquals(View.VISIBLE, launch(SettingActivity.class).MainRelativeLl.getVisibility());
    }
}
