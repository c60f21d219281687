/*
 * Lets the user pick a zodiac sign, either by tapping one of twelve sign icons or by choosing a
 * day and month in a date dialog that maps the date to a sign. The choice is saved to preferences
 * before the home screen opens. Every way of choosing writes the shared ZodiacSign field and shows
 * a zoomed-in overlay with the sign's large image, and tapping that overlay dismisses it and
 * clears the choice. On start the saved sign is read back, its icon gets a filled background and
 * ZodiacSign is preloaded, so Continue can succeed without a new pick. Continue refuses to proceed
 * while ZodiacSign is empty.
 */
package com.telvario.Activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.telvario.R;
import com.telvario.Sharedpreferences;

import java.util.Calendar;
import java.util.Objects;

public class ChooseZodiacActivty extends AppCompatActivity {
    /**
     * Overlay made visible with a zoom-in animation whenever a sign is chosen; a tap on it hides
     * it again and drops the choice.
     */
    @BindView(R.id.MainRelativeLayout)
    RelativeLayout MainRelativeLayout;
    /**
     * Large image inside the overlay; its background is swapped to the chosen sign's drawable by
     * both the icon taps and getZodiacSign.
     */
    @BindView(R.id.MainImageView)
    ImageView MainImageView;
    @BindView(R.id.ariesIV)
    ImageView ariesIV;
    @BindView(R.id.tourusIV)
    ImageView tourusIV;
    @BindView(R.id.geminiIV)
    ImageView geminiIV;
    @BindView(R.id.cancerIV)
    ImageView cancerIV;
    @BindView(R.id.leoIV)
    ImageView leoIV;
    @BindView(R.id.virgoIV)
    ImageView virgoIV;
    @BindView(R.id.libraIV)
    ImageView libraIV;
    @BindView(R.id.scorpionIV)
    ImageView scorpionIV;
    @BindView(R.id.sigattariusIV)
    ImageView sigattariusIV;
    @BindView(R.id.capricornIV)
    ImageView capricornIV;
    @BindView(R.id.aquariusIV)
    ImageView aquariusIV;
    @BindView(R.id.piscesIV)
    ImageView piscesIV;
    /**
     * Opens the day-and-month picker for users who want the sign worked out from a date instead of
     * tapped directly.
     */
    @BindView(R.id.donotKnowSignTxt)
    TextView donotKnowSignTxt;
    /**
     * Saves the current choice and opens the home screen, or shows an error dialog when nothing is
     * chosen.
     */
    @BindView(R.id.ContinueIV)
    ImageView ContinueIV;
    /**
     * Back arrow to the settings screen; onCreate hides or shows it depending on the extras this
     * screen was launched with.
     */
    @BindView(R.id.backIV)
    ImageView backIV;
    /**
     * Day of month from the date dialog, 1-based as the picker reports it; read only by
     * getZodiacSign.
     */
    int MainDay = 0;
    /**
     * Month from the date dialog as a 1-based decimal string, such as "3" for March, so it can be
     * matched against the string cases in getZodiacSign; empty until a date is picked.
     */
    String MainMonth = "";
    /**
     * Currently chosen sign key in lower case; the empty string means no choice and blocks
     * Continue. The same keys are written to and read from the ZodiacSign preference.
     */
    String ZodiacSign = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_zodiac_activty);
        // Binding must come after setContentView, since it looks the annotated views up in the
        // inflated layout, and before any listener below touches those fields.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            // Objects.equals keeps a missing extra (null) from throwing. With splash=close the
            // back arrow is removed, with setting=open it is shown, and with neither extra it
            // keeps the visibility the layout gives it.
            if (Objects.equals(intent.getStringExtra("splash"), "close")) {
                backIV.setVisibility(View.GONE);
            } else if (Objects.equals(intent.getStringExtra("setting"), "open")) {
                backIV.setVisibility(View.VISIBLE);
            }
        }
        // Returns to settings by starting SettingActivity and finishing this screen, so this
        // screen does not stay beneath settings on the back stack.
        backIV.setOnClickListener(view -> {
            startActivity(new Intent(getApplicationContext(), SettingActivity.class));
            finish();
        });
        // Each sign icon repeats the same four steps: show the overlay, start the zoomin
        // animation, put the sign's drawable in MainImageView and set ZodiacSign to that sign's
        // key. Picking another icon just overwrites the previous choice; the filled highlight set
        // at start-up is not changed here.
        ariesIV.setOnClickListener(view -> {
            MainRelativeLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
            MainRelativeLayout.startAnimation(animation);
            MainImageView.setBackground(getResources().getDrawable(R.drawable.aries));
            ZodiacSign = "aries";
        });
        tourusIV.setOnClickListener(view -> {
            MainRelativeLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
            MainRelativeLayout.startAnimation(animation);
            MainImageView.setBackground(getResources().getDrawable(R.drawable.taurus));
            ZodiacSign = "taurus";
        });
        geminiIV.setOnClickListener(view -> {
            MainRelativeLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
            MainRelativeLayout.startAnimation(animation);
            MainImageView.setBackground(getResources().getDrawable(R.drawable.gemini));
            ZodiacSign = "gemini";
        });
        cancerIV.setOnClickListener(view -> {
            MainRelativeLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
            MainRelativeLayout.startAnimation(animation);
            MainImageView.setBackground(getResources().getDrawable(R.drawable.cancer));
            ZodiacSign = "cancer";
        });
        leoIV.setOnClickListener(view -> {
            MainRelativeLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
            MainRelativeLayout.startAnimation(animation);
            MainImageView.setBackground(getResources().getDrawable(R.drawable.leo));
            ZodiacSign = "leo";
        });
        virgoIV.setOnClickListener(view -> {
            MainRelativeLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
            MainRelativeLayout.startAnimation(animation);
            MainImageView.setBackground(getResources().getDrawable(R.drawable.virgo));
            ZodiacSign = "virgo";
        });
        libraIV.setOnClickListener(view -> {
            MainRelativeLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
            MainRelativeLayout.startAnimation(animation);
            MainImageView.setBackground(getResources().getDrawable(R.drawable.libra));
            ZodiacSign = "libra";
        });
        // The key stored is "scorpio", which is the spelling matched by getSelectedZodicSign and
        // set by getZodiacSign.
        scorpionIV.setOnClickListener(view -> {
            MainRelativeLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
            MainRelativeLayout.startAnimation(animation);
            MainImageView.setBackground(getResources().getDrawable(R.drawable.scorpio));
            ZodiacSign = "scorpio";
        });
        sigattariusIV.setOnClickListener(view -> {
            MainRelativeLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
            MainRelativeLayout.startAnimation(animation);
            MainImageView.setBackground(getResources().getDrawable(R.drawable.sigattarius));
            // The key is spelled "sagittarius", the spelling getSelectedZodicSign and
            // getZodiacSign use, while the drawable keeps its own resource name.
            ZodiacSign = "sagittarius";
        });
        capricornIV.setOnClickListener(view -> {
            MainRelativeLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
            MainRelativeLayout.startAnimation(animation);
            MainImageView.setBackground(getResources().getDrawable(R.drawable.capricorn));
            ZodiacSign = "capricorn";
        });
        aquariusIV.setOnClickListener(view -> {
            MainRelativeLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
            MainRelativeLayout.startAnimation(animation);
            MainImageView.setBackground(getResources().getDrawable(R.drawable.aquarius));
            ZodiacSign = "aquarius";
        });
        piscesIV.setOnClickListener(view -> {
            MainRelativeLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
            MainRelativeLayout.startAnimation(animation);
            MainImageView.setBackground(getResources().getDrawable(R.drawable.pisces));
            ZodiacSign = "pisces";
        });
        // Tapping the enlarged sign closes it with the zoomout animation and clears ZodiacSign, so
        // closing the overlay counts as cancelling the choice and Continue shows the error until
        // another sign is picked.
        MainRelativeLayout.setOnClickListener(view -> {
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomout);
            MainRelativeLayout.startAnimation(animation);
            MainRelativeLayout.setVisibility(View.GONE);
            ZodiacSign = "";
        });
        donotKnowSignTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Today's date seeds the picker so it opens on the current day and month.
                Calendar calendar = Calendar.getInstance();
                int mDay = calendar.get(Calendar.DAY_OF_MONTH);
                int mMonth = calendar.get(Calendar.MONTH);
                int mYear = calendar.get(Calendar.YEAR);

                // The listener ignores the chosen year: only day and month decide the sign.
                DatePickerDialog datePickerDialog = new DatePickerDialog(ChooseZodiacActivty.this, AlertDialog.THEME_HOLO_LIGHT, (view1, year, month, dayOfMonth) -> {
                    MainDay = dayOfMonth;
                    // DatePicker reports months from 0 to 11, as Calendar.MONTH does, so one is
                    // added to give the 1-to-12 values getZodiacSign compares against; picking 15
                    // March arrives as month 2 and is stored as "3".
                    month = month + 1;
                    MainMonth = String.valueOf(month);
                    Log.d("date", "onDateSet: " + month + "-" + dayOfMonth);
                    // MainDay and MainMonth must both be set before this call, because
                    // getZodiacSign reads them from the fields rather than taking arguments.
                    getZodiacSign();
                }, mYear, mMonth, mDay) {
                    // Anonymous subclass that adjusts the dialog after its own onCreate has built
                    // the picker, which is when the picker's child views exist.
                    @Override
                    protected void onCreate(Bundle savedInstanceState) {
                        super.onCreate(savedInstanceState);
                        // Hide the year field so only day and month can be picked
                        try {
                            // The year spinner is looked up through the platform's id named
                            // "year"; if that lookup yields no view, the resulting exception is
                            // caught and ignored, so the dialog still opens with the year visible.
                            getDatePicker().findViewById(getResources().getIdentifier("year", "id", "android")).setVisibility(View.GONE);
                        } catch (Exception e) {

                        }
                    }
                };
                // The title tells the user that only day and month matter, matching the year
                // spinner being hidden.
                datePickerDialog.setTitle("Select Day And Month");

                datePickerDialog.show();
            }
        });

        ContinueIV.setOnClickListener(view -> {
            // Empty means nothing picked yet, nothing restored from preferences, or the overlay
            // was dismissed after a pick.
            if (ZodiacSign.equals("")) {

                new SweetAlertDialog(ChooseZodiacActivty.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Please Select Atleast One!")
                        .show();
            } else {
                // Persists the key that getSelectedZodicSign reads back on the next visit,
                // together with a true "start" flag.
                Sharedpreferences.saveToPreferences(getApplicationContext(), "ZodiacSign", ZodiacSign);
                Sharedpreferences.saveToPreferences(getApplicationContext(), "start", true);
                Intent intent1 = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(intent1);
                // Finishing removes this screen from the back stack, so Back from the home screen
                // does not return here.
                finish();
            }

        });
        // Runs after all listeners are set, so a restored sign takes effect at once: its icon is
        // filled and ZodiacSign holds it, letting Continue proceed without a new tap.
        getSelectedZodicSign();
    }

    /**
     * Reads the saved sign into ZodiacSign, with the empty string when none is saved, and swaps
     * the matching icon's background for its filled variant. A stored value that matches no case
     * leaves every icon unchanged but still sits in ZodiacSign, while the empty default keeps
     * Continue blocked.
     */
    private void getSelectedZodicSign() {
        ZodiacSign = Sharedpreferences.readFromPreferences(getApplicationContext(), "ZodiacSign", "");
        switch (ZodiacSign) {
            case "aries":
                ariesIV.setBackgroundResource(R.drawable.ariesfill);
                ZodiacSign = "aries";
                break;
            case "taurus":
                tourusIV.setBackgroundResource(R.drawable.taurusfill);
                ZodiacSign = "taurus";
                break;
            case "gemini":
                geminiIV.setBackgroundResource(R.drawable.geminifill);
                ZodiacSign = "gemini";
                break;
            case "cancer":
                cancerIV.setBackgroundResource(R.drawable.cancerfill);
                ZodiacSign = "cancer";
                break;
            case "leo":
                leoIV.setBackgroundResource(R.drawable.leofill);
                ZodiacSign = "leo";
                break;
            case "virgo":
                virgoIV.setBackgroundResource(R.drawable.virgofill);
                ZodiacSign = "virgo";
                break;
            case "libra":
                libraIV.setBackgroundResource(R.drawable.librafill);
                ZodiacSign = "libra";
                break;
            case "scorpio":
                scorpionIV.setBackgroundResource(R.drawable.scorpiofill);
                ZodiacSign = "scorpio";
                break;
            case "sagittarius":
                sigattariusIV.setBackgroundResource(R.drawable.sagittarusfill);
                ZodiacSign = "sagittarius";
                break;
            case "capricorn":
                capricornIV.setBackgroundResource(R.drawable.capriconfill);
                ZodiacSign = "capricorn";
                break;
            case "aquarius":
                aquariusIV.setBackgroundResource(R.drawable.aquariusfill);
                ZodiacSign = "aquarius";
                break;
            case "pisces":
                piscesIV.setBackgroundResource(R.drawable.piscesfill);
                ZodiacSign = "pisces";
                break;
        }
    }

    /**
     * Maps MainDay and MainMonth to a sign and shows it exactly as an icon tap would. Each month
     * is split at a cutoff day: days strictly below it get the sign that began in the previous
     * month, the rest get the sign that starts in this month. A month string outside "1" to "12"
     * matches no case and leaves the overlay and ZodiacSign as they were.
     */
    private void getZodiacSign() {
        switch (MainMonth) {
            case "12": {
                // December: the 1st to the 21st give sagittarius, the 22nd onward capricorn; 25
                // December, stored as "12", fails 25 < 22 and lands on capricorn.
                if (MainDay < 22) {
                    MainRelativeLayout.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
                    MainRelativeLayout.startAnimation(animation);
                    MainImageView.setBackground(getResources().getDrawable(R.drawable.sigattarius));
                    ZodiacSign = "sagittarius";
                } else {
                    MainRelativeLayout.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
                    MainRelativeLayout.startAnimation(animation);
                    MainImageView.setBackground(getResources().getDrawable(R.drawable.capricorn));
                    ZodiacSign = "capricorn";
                }
                break;
            }
            case "11": {
                // November: up to the 21st is scorpio, the 22nd onward sagittarius.
                if (MainDay < 22) {
                    MainRelativeLayout.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
                    MainRelativeLayout.startAnimation(animation);
                    MainImageView.setBackground(getResources().getDrawable(R.drawable.scorpio));
                    ZodiacSign = "scorpio";
                } else {
                    MainRelativeLayout.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
                    MainRelativeLayout.startAnimation(animation);
                    MainImageView.setBackground(getResources().getDrawable(R.drawable.sigattarius));
                    ZodiacSign = "sagittarius";
                }
                break;
            }
            case "10": {
                // October cuts at 23, so 22 October is libra and 23 October is already scorpio.
                if (MainDay < 23) {
                    MainRelativeLayout.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
                    MainRelativeLayout.startAnimation(animation);
                    MainImageView.setBackground(getResources().getDrawable(R.drawable.libra));
                    ZodiacSign = "libra";
                } else {
                    MainRelativeLayout.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
                    MainRelativeLayout.startAnimation(animation);
                    MainImageView.setBackground(getResources().getDrawable(R.drawable.scorpio));
                    ZodiacSign = "scorpio";
                }
                break;
            }
            case "9": {
                // September: up to the 22nd is virgo, the 23rd onward libra.
                if (MainDay < 23) {
                    MainRelativeLayout.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
                    MainRelativeLayout.startAnimation(animation);
                    MainImageView.setBackground(getResources().getDrawable(R.drawable.virgo));
                    ZodiacSign = "virgo";
                } else {
                    MainRelativeLayout.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
                    MainRelativeLayout.startAnimation(animation);
                    MainImageView.setBackground(getResources().getDrawable(R.drawable.libra));
                    ZodiacSign = "libra";
                }
                break;
            }
            case "8": {
                // August: up to the 22nd is leo, the 23rd onward virgo.
                if (MainDay < 23) {
                    MainRelativeLayout.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
                    MainRelativeLayout.startAnimation(animation);
                    MainImageView.setBackground(getResources().getDrawable(R.drawable.leo));
                    ZodiacSign = "leo";
                } else {
                    MainRelativeLayout.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
                    MainRelativeLayout.startAnimation(animation);
                    MainImageView.setBackground(getResources().getDrawable(R.drawable.virgo));
                    ZodiacSign = "virgo";
                }
                break;
            }
            case "7": {
                // July: up to the 22nd is cancer, the 23rd onward leo.
                if (MainDay < 23) {
                    MainRelativeLayout.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
                    MainRelativeLayout.startAnimation(animation);
                    MainImageView.setBackground(getResources().getDrawable(R.drawable.cancer));
                    ZodiacSign = "cancer";
                } else {
                    MainRelativeLayout.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
                    MainRelativeLayout.startAnimation(animation);
                    MainImageView.setBackground(getResources().getDrawable(R.drawable.leo));
                    ZodiacSign = "leo";
                }
                break;
            }
            case "6": {
                // June cuts at 21, so 20 June is gemini and 21 June is cancer.
                if (MainDay < 21) {
                    MainRelativeLayout.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
                    MainRelativeLayout.startAnimation(animation);
                    MainImageView.setBackground(getResources().getDrawable(R.drawable.gemini));
                    ZodiacSign = "gemini";
                } else {
                    MainRelativeLayout.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
                    MainRelativeLayout.startAnimation(animation);
                    MainImageView.setBackground(getResources().getDrawable(R.drawable.cancer));
                    ZodiacSign = "cancer";
                }
                break;
            }
            case "5": {
                // May: up to the 20th is taurus, the 21st onward gemini.
                if (MainDay < 21) {
                    MainRelativeLayout.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
                    MainRelativeLayout.startAnimation(animation);
                    MainImageView.setBackground(getResources().getDrawable(R.drawable.taurus));
                    ZodiacSign = "taurus";
                } else {
                    MainRelativeLayout.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
                    MainRelativeLayout.startAnimation(animation);
                    MainImageView.setBackground(getResources().getDrawable(R.drawable.gemini));
                    ZodiacSign = "gemini";
                }
                break;
            }
            case "4": {
                // April cuts at 20, so 19 April is aries and 20 April is already taurus, because
                // the test is strictly less than.
                if (MainDay < 20) {
                    MainRelativeLayout.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
                    MainRelativeLayout.startAnimation(animation);
                    MainImageView.setBackground(getResources().getDrawable(R.drawable.aries));
                    ZodiacSign = "aries";
                } else {
                    MainRelativeLayout.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
                    MainRelativeLayout.startAnimation(animation);
                    MainImageView.setBackground(getResources().getDrawable(R.drawable.taurus));
                    ZodiacSign = "taurus";
                }
                break;
            }
            case "3": {
                // March: the 15 March example, with MainDay 15 and MainMonth "3", passes 15 < 21
                // and shows pisces; the 21st onward is aries.
                if (MainDay < 21) {
                    MainRelativeLayout.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
                    MainRelativeLayout.startAnimation(animation);
                    MainImageView.setBackground(getResources().getDrawable(R.drawable.pisces));
                    ZodiacSign = "pisces";
                } else {
                    MainRelativeLayout.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
                    MainRelativeLayout.startAnimation(animation);
                    MainImageView.setBackground(getResources().getDrawable(R.drawable.aries));
                    ZodiacSign = "aries";
                }
                break;
            }
            case "2": {
                // February: up to the 18th is aquarius, the 19th onward pisces.
                if (MainDay < 19) {
                    MainRelativeLayout.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
                    MainRelativeLayout.startAnimation(animation);
                    MainImageView.setBackground(getResources().getDrawable(R.drawable.aquarius));
                    ZodiacSign = "aquarius";
                } else {
                    MainRelativeLayout.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
                    MainRelativeLayout.startAnimation(animation);
                    MainImageView.setBackground(getResources().getDrawable(R.drawable.pisces));
                    ZodiacSign = "pisces";
                }
                break;
            }
            case "1": {
                // January: up to the 19th is still capricorn, continuing the sign that begins in
                // late December; the 20th onward is aquarius.
                if (MainDay < 20) {
                    MainRelativeLayout.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
                    MainRelativeLayout.startAnimation(animation);
                    MainImageView.setBackground(getResources().getDrawable(R.drawable.capricorn));
                    ZodiacSign = "capricorn";
                } else {
                    MainRelativeLayout.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
                    MainRelativeLayout.startAnimation(animation);
                    MainImageView.setBackground(getResources().getDrawable(R.drawable.aquarius));
                    ZodiacSign = "aquarius";
                }
                break;
            }
        }


    }
}
