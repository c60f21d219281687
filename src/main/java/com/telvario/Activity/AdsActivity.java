/*
 * Gates a monthly horoscope screen behind either a rewarded video ad or a weekly subscription.
 * onCreate starts the billing connection, loads a rewarded ad, and uses intent extras to pick
 * which button to show and pulse; a one-shot timer later reveals the close icon. When billing
 * setup succeeds it fills the shared params field, which the trial button and the exit popup's
 * "yes" option reuse to query the subscription and launch the purchase flow. Purchase results come
 * back through onPurchasesUpdated, which stores a purchase time, a seven-day expiry and a
 * subscribed flag in preferences. The flag field decides where the popup's "no" option sends the
 * user.
 */
package com.telvario.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.telvario.MyBounceinterceptor;
import com.telvario.R;
import com.telvario.Sharedpreferences;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.yanzhenjie.loading.dialog.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Implements PurchasesUpdatedListener because setupBilling registers this activity as the billing
 * listener, so every purchase-flow result arrives in onPurchasesUpdated.
 */
public class AdsActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    Button ContinueIV,tryforfreeIV;
    ImageView close;
    CountDownTimer serviceTimer;
    CountDownTimer serviceTimer1;
    private RewardedVideoAd mRewardedVideoAd;
    Dialog mWaitDialog;
    /**
     * Only the close click sets this to 1, and the popup's "no" handler reads it: 1 leads to
     * Ads2Activity, 0 just finishes. A back press leaves it unchanged.
     */
    int flag=0;
    AlertDialog alertDialog;
    int Strflag=0;
    /**
     * The calendar is reset with setTime before each use, so repeated purchase callbacks do not
     * pile up extra days.
     */
    Calendar c;
    /**
     * Captured once when the activity is created; expiry dates are computed from this moment, not
     * from the purchase time.
     */
    Date currentDate;
    Date expiryDate;
    BillingClient billingClient;
    /**
     * Holds the subscription id sent in the details query; the response loops match against the
     * same literal.
     */
    private List skulist = new ArrayList<>();
    /**
     * Stays null until billing setup reports OK and loadAllSku runs; both purchase paths pass it
     * as it stands.
     */
    SkuDetailsParams params;
    SimpleDateFormat sdf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);
        sdf = new SimpleDateFormat("yyyy-MM-dd");

        c = Calendar.getInstance();
        currentDate=new Date();
        // Filled before setupBilling so the list already holds the id when loadAllSku builds
        // params from it.
        skulist.add("weeklysubscription");
        setupBilling();
        ContinueIV=findViewById(R.id.ContinueIV);
        tryforfreeIV=findViewById(R.id.tryforfreeIV);
        close=findViewById(R.id.close);
        // LoadingDialog is kept in a Dialog field, so the cast is needed to reach its color
        // setter.
        mWaitDialog = new LoadingDialog(this);
        ((LoadingDialog) mWaitDialog).setCircleColors(0XFF00FFFF, 0XFF00FF00, 0XFFFF00FF);
        // Hidden at start; the horoscope branch's timer makes it visible on its first cycle.
        ContinueIV.setVisibility(View.GONE);
        MobileAds.initialize(this,"ca-app-pub-0000000000000000/0000000000");
        mRewardedVideoAd=MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000",new AdRequest.Builder().build());
        mRewardedVideoAd.isLoaded();
        // Held in a final local so the reward callback can read the HoroscopeType extra after the
        // ad finishes.
        final Intent intent=getIntent();
        if (intent!=null)
        {
            // Objects.equals returns false for a missing (null) extra, so an intent with neither
            // marker shows no pulsing button.
            if (Objects.equals(intent.getStringExtra("value"),"TryForfree"))
            {
                try {
                    // Total time and interval are both 2000 ms, so onTick does nothing useful and
                    // onFinish fires once every two seconds.
                    serviceTimer = new CountDownTimer(2000, 2000) {
                        @Override
                        public void onFinish() {
                            // Restarting this same timer from its own onFinish turns it into an
                            // endless two-second loop that only cancel stops.
                            serviceTimer.start();
                            Animation startAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button);
                            startAnimation.setInterpolator(new MyBounceinterceptor(0.2, 20));
                            tryforfreeIV.startAnimation(startAnimation);

                        }

                        @Override
                        public void onTick(long l) {

                        }
                    }.start();
                }catch (Exception e){}
                ContinueIV.setVisibility(View.GONE);
                tryforfreeIV.setVisibility(View.VISIBLE);

            }else if (Objects.equals(intent.getStringExtra("horoscope"),"horoscope")){
                tryforfreeIV.setVisibility(View.GONE);
                try {
                    serviceTimer = new CountDownTimer(2000, 2000) {
                        @Override
                        public void onFinish() {
                            serviceTimer.start();
                            Animation startAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button);
                            startAnimation.setInterpolator(new MyBounceinterceptor(0.2, 20));
                            ContinueIV.startAnimation(startAnimation);
                            ContinueIV.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onTick(long l) {

                        }
                    }.start();
                }catch (Exception e){}
            }
        }
        try {
            // One-shot 7 s timer: the close icon is only shown once this delay has passed.
            serviceTimer1 = new CountDownTimer(7000, 7000) {
                @Override
                public void onFinish() {
                    close.setVisibility(View.VISIBLE);
                }
                @Override
                public void onTick(long l) {
                }
            }.start();
        }catch (Exception e){}
        // Shows the wait dialog and schedules its dismissal 7 s later; the ad is shown only if it
        // has finished loading, otherwise the user just sees the dialog appear and close.
        ContinueIV.setOnClickListener(view -> {
            mWaitDialog.show();
            serviceTimer1 = new CountDownTimer(7000, 7000) {
                @Override
                public void onFinish() {
                    try {
                        if (mWaitDialog!=null)
                        {
                            mWaitDialog.dismiss();
                        }
                    }catch (Exception e){}

                }
                @Override
                public void onTick(long l) {
                }
            }.start();
            if (mRewardedVideoAd.isLoaded()) {
                mRewardedVideoAd.show();
            }
        });
        // Setting flag to 1 here makes the popup's "no" option open Ads2Activity instead of just
        // closing.
        close.setOnClickListener(view -> {
            flag=1;
            getPopupMessage();
        });
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.d("onRewardedVideoAdLoaded", "onRewardedVideoAdLoaded: ");
            }
            @Override
            public void onRewardedVideoAdOpened() {
                Log.d("onRewardedVideoAdOpened", "onRewardedVideoAdOpened: ");
            }
            @Override
            public void onRewardedVideoStarted() {
                Log.d("VideoStarted", "onRewardedVideoStarted:");
            }
            @Override
            public void onRewardedVideoAdClosed() {
                // Loads a fresh ad once one closes, so a later Continue tap has something to show.
                mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000",new AdRequest.Builder().build());
                Log.d("VideoAdClosed", "onRewardedVideoAdClosed:");
            }
            @Override
            public void onRewarded(RewardItem rewardItem) {
                Log.d("onRewarded", "onRewarded: ");
                // This intent is still the outer launching intent, since the local one is declared
                // on the next line; requireNonNull throws a NullPointerException if the
                // HoroscopeType extra is missing.
                String horoscopeType=Objects.requireNonNull(intent.getStringExtra("HoroscopeType"));
                Intent intent=new Intent(getApplicationContext(), MothlyHoroscopeActivity.class);
                intent.putExtra("HoroscopeType",horoscopeType);
                startActivity(intent);
                // Finishing removes this gate from the back stack, so going back from the
                // horoscope screen skips it.
                finish();
            }
            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.d("onRewarded", "onRewardedVideoAdLeftApplication: ");
            }
            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                Log.d("FailedToLoad", "onRewardedVideoAdFailedToLoad: ");
            }
            @Override
            public void onRewardedVideoCompleted() {
                // Stops the two-second pulse loop once the video has been watched to the end.
                serviceTimer.cancel();
                Log.d("VideoCompleted", "onRewardedVideoCompleted: ");
            }
        });
        // Re-queries the subscription details with the shared params and launches the purchase
        // flow for the matching id; the outcome is delivered to onPurchasesUpdated.
        tryforfreeIV.setOnClickListener(v -> {
            billingClient.querySkuDetailsAsync(params, (billingResult, list) -> {
                int response = billingResult.getResponseCode();
                if (response == BillingClient.BillingResponseCode.OK) {
                    for (Object skuDetailsObject : list) {
                        SkuDetails skuDetails = (SkuDetails) skuDetailsObject;
                        String price = skuDetails.getPrice();

                        if (skuDetails.getSku().equals("weeklysubscription")) {
                            Log.d("dev", "onSkuDetailsResponse: " + price + skuDetails.getDescription());
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                            billingClient.launchBillingFlow(AdsActivity.this, flowParams);
                        }
                    }
                }
            });
        });


    }

    private void setupBilling() {

        // setListener(this) sends every purchase update to onPurchasesUpdated;
        // enablePendingPurchases is required by the library when the client is built.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // params is built only on a successful setup, so with any other result the
                // purchase queries run with null params.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    loadAllSku();
                }
            }
        });

    }

    private void loadAllSku() {
        // The isReady check skips the query if the connection is not up yet.
        if (billingClient.isReady()) {
             // Built for the SUBS type and stored in the field so the click handlers can reuse it
             // without rebuilding.
             params = SkuDetailsParams.newBuilder()
                    .setSkusList(skulist).setType(BillingClient.SkuType.SUBS).build();
            billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult,
                                                 List<SkuDetails> skuDetailsList) {
                    // Process the result.
                    int response = billingResult.getResponseCode();
                    if (response == BillingClient.BillingResponseCode.OK) {
                        for (Object skuDetailsObject : skuDetailsList) {
                            SkuDetails skuDetails = (SkuDetails) skuDetailsObject;
                            String price = skuDetails.getPrice();

                            if (skuDetails.getSku().equals("weeklysubscription")) {
                                // Both buttons get the same label containing the store's formatted
                                // price, for example a price string "$0.99" gives "Start Free 3
                                // Days Trial,\n$0.99 /Week".
                                ContinueIV.setText("Start Free 3 Days Trial,\n" + skuDetails.getPrice()+" /Week");
                                tryforfreeIV.setText("Start Free 3 Days Trial,\n" + skuDetails.getPrice()+" /Week");

                                Log.d("dev", "onSkuDetailsResponse: " + price + skuDetails.getDescription());
                            }
                        }
                    }


                }
            });
        }
    }

    /**
     * Builds a new non-cancelable choice dialog on every call and stores it in alertDialog, which
     * the option handlers dismiss.
     */
    private void getPopupMessage() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.popup_message, null);
        TextView yesText = dialogView.findViewById(R.id.yesText);
        TextView noText = dialogView.findViewById(R.id.noText);
        noText.setOnClickListener(view -> {
            if (flag==1)
            {
                flag=0;
                // Leaving for Ads2Activity resets flag to 0 first, then finishes this activity and
                // closes the dialog.
                startActivity(new Intent(getApplicationContext(), Ads2Activity.class));
                finish();
                alertDialog.dismiss();
            }
            else if (flag==0)
            {
                // Reached from a back press without an earlier close click: the activity just
                // finishes.
                finish();
                alertDialog.dismiss();
            }

        });
        yesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same query-and-launch path as the trial button; the purchase result goes to
                // onPurchasesUpdated.
                billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List list) {
                        int response = billingResult.getResponseCode();
                        if (response == BillingClient.BillingResponseCode.OK) {
                            for (Object skuDetailsObject : list) {
                                SkuDetails skuDetails = (SkuDetails) skuDetailsObject;
                                String price = skuDetails.getPrice();

                                if (skuDetails.getSku().equals("weeklysubscription")) {
                                    Log.d("dev", "onSkuDetailsResponse: " + price + skuDetails.getDescription());
                                    BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                                    billingClient.launchBillingFlow(AdsActivity.this, flowParams);

                                }
                            }
                        }
                    }
                });
                // Dismissed right away without waiting for the asynchronous query, so the purchase
                // sheet appears over this activity with the popup already gone.
                alertDialog.dismiss();
            }
        });



        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        // Not cancelable, so the popup closes only through one of its two options.
        alertDialog.setCancelable(false);
        // A transparent window background lets the custom layout draw its own shape without the
        // default dialog frame.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
    }


    @Override
    public void onResume()
    {
        // The ad instance is told of lifecycle changes so playback pauses and resumes with the
        // activity.
        mRewardedVideoAd.resume(this);
        super.onResume();
    }

    @Override
    public void onPause()
    {
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    /**
     * Back press shows the exit popup instead of finishing; with flag still 0, "no" simply closes
     * the activity.
     */
    @Override
    public void onBackPressed() {
        getPopupMessage();
    }

    @Override
    public void onDestroy()
    {
        //Called when ads activity is completely destroyed
        if (billingClient.isReady()) {
            // endConnection is called only while the client is ready, so a connection that never
            // finished setup is not closed here.
            Log.d("dev", "BillingClient can only be used once -- closing connection");
            // BillingClient can only be used once.
            // After calling endConnection(), we must create a new BillingClient.
            billingClient.endConnection();
        }
        // Releases the rewarded ad instance that was tied to this activity.
        mRewardedVideoAd.destroy(this);
        // serviceTimer is assigned only in one of the two intent branches, so it can be null here.
        if (serviceTimer != null) {
            serviceTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * OK with a list sends each matching purchase to handlePurchase; ITEM_ALREADY_OWNED rebuilds
     * the stored dates from purchase history; USER_CANCELED clears the subscribed flag; any other
     * code changes nothing.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        int response = billingResult.getResponseCode();
        // A null list with an OK code falls through to the later branches, and none of them match
        // OK, so nothing is saved.
        if (response == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                if (purchase.getSku().equals("weeklysubscription")) {
                    Log.d("dev", "onPurchasesUpdated: purchase ok");
                    handlePurchase(purchase);

                }
            }
        } else if (response == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Log.d("dev", "onPurchasesUpdated: purchase already owned");
            // Queries the history of every subscription type, not just the weekly id, and reads
            // its first record.
            billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, new PurchaseHistoryResponseListener() {
                @Override
                public void onPurchaseHistoryResponse(BillingResult billingResult, List list) {
                    // No history record to read the purchase time from
                    if (list == null || list.isEmpty()) {
                        return;
                    }
                    // Stores the first history record's purchase time in epoch milliseconds under
                    // "purchasedate".
                    Sharedpreferences.saveToPreferences(getApplicationContext(), "purchasedate", ((PurchaseHistoryRecord) list.get(0)).getPurchaseTime());
                    Log.d("dev", "onPurchasesUpdated: purchase already owned" + ((PurchaseHistoryRecord) list.get(0)).getPurchaseTime());
                    c.setTime(currentDate);
                    // Adding 7 to DAY_OF_WEEK moves the date forward seven days, for example an
                    // activity created on the 10th at 14:00 gives an expiry of the 17th at 14:00.
                    c.add(Calendar.DAY_OF_WEEK, 7);
                    expiryDate= c.getTime();
                    Log.d("dev", "onPurchasesUpdated: purchase already owned" + expiryDate.getTime());
                    // The expiry is stored as epoch milliseconds, while the subscribed flag is
                    // stored as a boolean.
                    Sharedpreferences.saveToPreferences(getApplicationContext(), "expirydate", expiryDate.getTime());
                    Sharedpreferences.saveToPreferences(getApplicationContext(), "subscribed", true);
                }
            });
        } else if (response == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d("dev", "onPurchasesUpdated: user cancelled");
            Sharedpreferences.saveToPreferences(getApplicationContext(), "subscribed", false);
        }

    }

    private void handlePurchase(Purchase purchase) {
        // Only purchased, not yet acknowledged purchases are processed, so a pending or already
        // acknowledged one writes nothing.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            // The preferences are written only inside the acknowledge callback, after the store
            // has confirmed the acknowledgement.
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                Log.d("dev", "acknowledgePurchase: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    // On a failed acknowledgement nothing is saved, so the stored subscription
                    // state stays as it was.
                    return;
                }
                Sharedpreferences.saveToPreferences(getApplicationContext(), "purchasedate", purchase.getPurchaseTime());
                c.setTime(currentDate);
                c.add(Calendar.DAY_OF_WEEK, 7);
                expiryDate= c.getTime();
                Sharedpreferences.saveToPreferences(getApplicationContext(), "expirydate", expiryDate.getTime());
                Sharedpreferences.saveToPreferences(getApplicationContext(), "subscribed", true);
            });
        }
    }

    /**
     * Formats an epoch-millisecond time with the given pattern in the default time zone; for
     * example getDate(0, "yyyy-MM-dd") returns "1970-01-01" when that zone is UTC.
     */
    public static String getDate(long milliSeconds, String dateFormat)
    {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

}
