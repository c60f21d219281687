/*
 * Exercises the sign chooser through its views. Tapping each icon previews that sign, and continue
 * saves the last one, sets "start" and opens home. Continue without a chosen sign shows an error
 * and changes nothing, and a saved sign is preselected on launch. The birth date picker must give
 * the right sign on both sides of each month's cutoff. Every table is in the same aries-to-pisces
 * order, so an index means one sign in all of them.
 */
package com.telvario.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.telvario.AppTestBase;
import com.telvario.R;
import com.telvario.Sharedpreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ChooseZodiacActivtyTest extends AppTestBase {
    /**
     * Index i names the same sign in PICTURES, ICONS and FILLED.
     */
    static final String[] SIGNS = {"aries", "taurus", "gemini", "cancer", "leo", "virgo", "libra",
            "scorpio", "sagittarius", "capricorn", "aquarius", "pisces"};
    static final int[] PICTURES = {R.drawable.aries, R.drawable.taurus, R.drawable.gemini, R.drawable.cancer,
            R.drawable.leo, R.drawable.virgo, R.drawable.libra, R.drawable.scorpio, R.drawable.sigattarius,
            R.drawable.capricorn, R.drawable.aquarius, R.drawable.pisces};
    private static final int[] ICONS = {R.id.ariesIV, R.id.tourusIV, R.id.geminiIV, R.id.cancerIV, R.id.leoIV,
            R.id.virgoIV, R.id.libraIV, R.id.scorpionIV, R.id.sigattariusIV, R.id.capricornIV, R.id.aquariusIV,
            R.id.piscesIV};
    private static final int[] FILLED = {R.drawable.ariesfill, R.drawable.taurusfill, R.drawable.geminifill,
            R.drawable.cancerfill, R.drawable.leofill, R.drawable.virgofill, R.drawable.librafill,
            R.drawable.scorpiofill, R.drawable.sagittarusfill, R.drawable.capriconfill, R.drawable.aquariusfill,
            R.drawable.piscesfill};
    // First day of the later sign, January to December.
    private static final int[] CUTOFFS = {20, 19, 21, 20, 21, 21, 23, 23, 23, 23, 22, 22};

    /**
     * Reads the resource id Robolectric recorded when the drawable was made, so backgrounds are
     * compared by resource rather than by pixels.
     */
    static int resOf(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void eachIconPreviewsItsSignThenContinueSavesTheLastAndOpensHome() {
        ChooseZodiacActivty choose = launch(ChooseZodiacActivty.class);
        for (int i = 0; i < SIGNS.length; i++) {
            choose.findViewById(ICONS[i]).performClick();
            assertEquals(View.VISIBLE, choose.MainRelativeLayout.getVisibility());
            // The message argument names the sign that failed.
            assertEquals(SIGNS[i], PICTURES[i], resOf(choose.MainImageView.getBackground()));
            assertEquals(SIGNS[i], choose.ZodiacSign);
        }
        // The loop clicked pisces last, so "pisces" being saved shows that each preview replaces
        // the one before it.
        choose.ContinueIV.performClick();
        assertEquals("pisces", Sharedpreferences.readFromPreferences(app, "ZodiacSign", ""));
        assertTrue(Sharedpreferences.readFromPreferences(app, "start", false));
        assertEquals("HomeActivity", screenOf(nextStarted(choose)));
        assertTrue(choose.isFinishing());
    }

    @Test
    public void continueWithNoSignOrAClearedPreviewShowsTheErrorAndStays() {
        ChooseZodiacActivty choose = launch(ChooseZodiacActivty.class);
        // First refusal comes with nothing picked. Then virgo is previewed and the preview closed
        // by tapping its layout, and continue must be refused again, so closing the preview also
        // drops the choice.
        assertRefused(choose);
        choose.virgoIV.performClick();
        choose.MainRelativeLayout.performClick();
        assertEquals(View.GONE, choose.MainRelativeLayout.getVisibility());
        assertRefused(choose);
    }

    private void assertRefused(ChooseZodiacActivty choose) {
        // Reset so getLatestDialog can only return a dialog shown by this click, not an earlier
        // alert.
        ShadowDialog.reset();
        choose.ContinueIV.performClick();
        SweetAlertDialog alert = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.ERROR_TYPE, alert.getAlertType());
        assertEquals("Please Select Atleast One!", alert.getContentText());
        assertNull(nextStarted(choose));
        assertFalse(choose.isFinishing());
        // The empty default proves no sign was saved.
        assertEquals("", Sharedpreferences.readFromPreferences(app, "ZodiacSign", ""));
    }

    @Test
    public void savedSignIsHighlightedAndCountsAsChosen() {
        ChooseZodiacActivty choose = null;
        for (int i = 0; i < SIGNS.length; i++) {
            Sharedpreferences.saveToPreferences(app, "ZodiacSign", SIGNS[i]);
            // Each launch is a fresh activity that must read the saved sign and show that icon's
            // "fill" drawable.
            choose = launch(ChooseZodiacActivty.class);
            assertEquals(SIGNS[i], FILLED[i], resOf(choose.findViewById(ICONS[i]).getBackground()));
            assertEquals(SIGNS[i], choose.ZodiacSign);
        }
        // Continue on the last launch (pisces) is pressed with no tap at all, so a saved sign
        // alone counts as chosen.
        choose.ContinueIV.performClick();
        assertEquals("HomeActivity", screenOf(nextStarted(choose)));
    }

    @Test
    public void birthDateGivesTheSignOnBothSidesOfEveryMonthsCutoff() {
        ChooseZodiacActivty choose = launch(ChooseZodiacActivty.class);
        choose.donotKnowSignTxt.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        for (int month = 0; month < 12; month++) {
            // January before its cutoff is capricorn (index 9); each month moves on by one sign.
            int before = (month + 9) % 12;
            int after = (month + 10) % 12;
            pickDate(picker, month, CUTOFFS[month] - 1);
            assertEquals((month + 1) + "/" + (CUTOFFS[month] - 1), SIGNS[before], choose.ZodiacSign);
            pickDate(picker, month, CUTOFFS[month]);
            assertEquals((month + 1) + "/" + CUTOFFS[month], SIGNS[after], choose.ZodiacSign);
            // The preview picture must follow the sign from the cutoff day on.
            assertEquals(PICTURES[after], resOf(choose.MainImageView.getBackground()));
        }
        assertEquals(View.VISIBLE, choose.MainRelativeLayout.getVisibility());
    }

    private static void pickDate(DatePickerDialog picker, int month, int day) {
        // Shown again on each call because the positive button dismisses the dialog.
        picker.show();
        picker.updateDate(2000, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued main-thread work so the chosen sign is set before the asserts.
        idle(0);
    }
}
