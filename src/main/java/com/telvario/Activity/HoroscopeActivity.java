/*
 * Runs the horoscope menu screen. It picks where each category tap leads by reading the stored
 * "subscribed" flag, and it offers a weekly subscription through Play Billing. onCreate binds the
 * views, starts the billing connection, loads an interstitial ad and starts a 20-second timer that
 * spins the zodiac image again and again. Leaving the screen either finishes it at once for
 * subscribers or shows an ad or an upsell dialog. A purchase reported back through
 * onPurchasesUpdated writes purchase time, expiry and the subscribed flag to preferences, which
 * the other screens read.
 */
package com.telvario.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.telvario.R;
import com.telvario.Sharedpreferences;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Registered as the billing client's purchase listener in setupBilling, so results of the flow
 * launched from the upsell dialog arrive in onPurchasesUpdated.
 */
public class HoroscopeActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    static String Currency;
    @BindView(R.id.backIV)
    ImageView backIV;
    @BindView(R.id.healthRL)
    RelativeLayout healthRL;
    @BindView(R.id.loveRL)
    RelativeLayout loveRL;
    @BindView(R.id.financeRL)
    RelativeLayout financeRL;
    @BindView(R.id.businessRL)
    RelativeLayout businessRL;
    @BindView(R.id.weeklyTxt)
    TextView weeklyTxt;
    @BindView(R.id.monthlyTxt)
    TextView monthlyTxt;
    @BindView(R.id.yearlyTxt)
    TextView yearlyTxt;
    @BindView(R.id.zodiacIv)
    ImageView zodiacIv;
    @BindView(R.id.dropdownIv)
    ImageView dropdownIv;
    @BindView(R.id.navigationIv)
    ImageView navigationIv;
    @BindView(R.id.DailyhoroLL)
    LinearLayout DailyhoroLL;
    @BindView(R.id.DailyHoroRL)
    RelativeLayout DailyHoroRL;
    SimpleDateFormat sdf;
    /**
     * currentDate is fixed when onCreate runs, and c is reused to work out expiry dates from it. A
     * purchase stored later in the same screen therefore expires seven days after the screen
     * opened, not seven days after the purchase time.
     */
    Date currentDate, expiryDate;
    Calendar c;
    AlertDialog alertDialog;
    String Price;

    SkuDetailsParams params;
    /**
     * Product ids asked for in the subscription details query; onCreate fills it with the single
     * weekly product id.
     */
    private List skulist = new ArrayList();
    BillingClient billingClient;
    InterstitialAd mInterstitialAd;
    final Random generator = new Random();
    /**
     * Together with num_interstitial_ads this sets the odds of an ad on exit: nextInt(30) gives 0
     * to 29, and only 0 to 4 show an ad, so 5 in 30, or about 1 in 6.
     */
    int max_displays = 30;
    int num_interstitial_ads = 5;
    /**
     * Created in onCreate only after all click listeners are set, so the listeners and the
     * lifecycle methods that cancel or start it depend on onCreate having reached that point.
     */
    CountDownTimer serviceTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horoscope);
        ButterKnife.bind(this);

        skulist.add("weeklysubscription");

        sdf = new SimpleDateFormat("yyyy-MM-dd");
        c = Calendar.getInstance();
        currentDate = new Date();

        // The connection starts here, but the details query in loadAllSku runs only after setup
        // reports OK. Until then params stays null.
        setupBilling();

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Works the same way as onBackPressed. The rotation timer is stopped first so it does not
        // keep running behind the ad or the dialog.
        backIV.setOnClickListener(view -> {
            serviceTimer.cancel();
            if (isSubscribed()) {
                finish();
            } else {
                // For example, rand = 3 shows the ad if one has loaded and otherwise shows the
                // dialog. rand = 12 always shows the dialog.
                int rand = new Random().nextInt(max_displays);
                if (rand >= 0 && rand < num_interstitial_ads) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        getPopupMessage();
                    }
                } else {
                    getPopupMessage();
                }
            }
        });

        // The flag is read only once, when the screen is created. A purchase made on this screen
        // does not rewire these listeners until the activity is created again.
        if(isSubscribed()){
            healthRL.setOnClickListener(view -> {
                serviceTimer.cancel();
                Intent intent = new Intent(getApplicationContext(), MothlyHoroscopeActivity.class);
                intent.putExtra("HoroscopeType", "Health");
                startActivity(intent);
            });

            loveRL.setOnClickListener(view -> {
                serviceTimer.cancel();
                Intent intent = new Intent(getApplicationContext(), MothlyHoroscopeActivity.class);
                intent.putExtra("HoroscopeType", "Love");
                startActivity(intent);
            });

            financeRL.setOnClickListener(view -> {
                serviceTimer.cancel();
                Intent intent = new Intent(getApplicationContext(), MothlyHoroscopeActivity.class);
                intent.putExtra("HoroscopeType", "Money");
                startActivity(intent);
            });

            businessRL.setOnClickListener(view -> {
                serviceTimer.cancel();
                Intent intent = new Intent(getApplicationContext(), MothlyHoroscopeActivity.class);
                intent.putExtra("HoroscopeType", "Career");
                startActivity(intent);
            });

            weeklyTxt.setOnClickListener(view -> {
                serviceTimer.cancel();
                Intent intent = new Intent(getApplicationContext(), MothlyHoroscopeActivity.class);
                intent.putExtra("HoroscopeType", "Weekly");
                startActivity(intent);
            });

            monthlyTxt.setOnClickListener(view -> {
                serviceTimer.cancel();
                Intent intent = new Intent(getApplicationContext(), MothlyHoroscopeActivity.class);
                intent.putExtra("HoroscopeType", "Monthly");
                startActivity(intent);
            });

            yearlyTxt.setOnClickListener(view -> {
                serviceTimer.cancel();
                Intent intent = new Intent(getApplicationContext(), MothlyHoroscopeActivity.class);
                intent.putExtra("HoroscopeType", "Yearly");
                startActivity(intent);
            });

            DailyHoroRL.setOnClickListener(view -> {
                serviceTimer.cancel();
                Intent intent = new Intent(getApplicationContext(), MothlyHoroscopeActivity.class);
                intent.putExtra("HoroscopeType", "Daily");
                startActivity(intent);
            });
        }else {
            // Non-subscribers go to AdsActivity with the same category value plus a "horoscope"
            // extra, which tells that screen where the request came from.
            healthRL.setOnClickListener(view -> {
                serviceTimer.cancel();
                Intent intent = new Intent(getApplicationContext(), AdsActivity.class);
                intent.putExtra("HoroscopeType", "Health");
                intent.putExtra("horoscope", "horoscope");
                startActivity(intent);
            });

            loveRL.setOnClickListener(view -> {
                serviceTimer.cancel();
                Intent intent = new Intent(getApplicationContext(), AdsActivity.class);
                intent.putExtra("HoroscopeType", "Love");
                intent.putExtra("horoscope", "horoscope");
                startActivity(intent);
            });

            financeRL.setOnClickListener(view -> {
                serviceTimer.cancel();
                Intent intent = new Intent(getApplicationContext(), AdsActivity.class);
                intent.putExtra("HoroscopeType", "Money");
                intent.putExtra("horoscope", "horoscope");
                startActivity(intent);
            });

            businessRL.setOnClickListener(view -> {
                serviceTimer.cancel();
                Intent intent = new Intent(getApplicationContext(), AdsActivity.class);
                intent.putExtra("HoroscopeType", "Career");
                intent.putExtra("horoscope", "horoscope");
                startActivity(intent);
            });

            weeklyTxt.setOnClickListener(view -> {
                serviceTimer.cancel();
                Intent intent = new Intent(getApplicationContext(), AdsActivity.class);
                intent.putExtra("HoroscopeType", "Weekly");
                intent.putExtra("horoscope", "horoscope");
                startActivity(intent);
            });

            monthlyTxt.setOnClickListener(view -> {
                serviceTimer.cancel();
                Intent intent = new Intent(getApplicationContext(), AdsActivity.class);
                intent.putExtra("HoroscopeType", "Monthly");
                intent.putExtra("horoscope", "horoscope");
                startActivity(intent);
            });

            yearlyTxt.setOnClickListener(view -> {
                serviceTimer.cancel();
                Intent intent = new Intent(getApplicationContext(), AdsActivity.class);
                intent.putExtra("HoroscopeType", "Yearly");
                intent.putExtra("horoscope", "horoscope");
                startActivity(intent);
            });

            DailyHoroRL.setOnClickListener(view -> {
                serviceTimer.cancel();
                Intent intent = new Intent(getApplicationContext(), AdsActivity.class);
                intent.putExtra("HoroscopeType", "Daily");
                intent.putExtra("horoscope", "horoscope");
                startActivity(intent);
            });
        }

        // navigationIv and dropdownIv swap visibility, so only one of the two toggles shows at a
        // time.
        navigationIv.setOnClickListener(view -> {
            animationView(false);
        });

        dropdownIv.setOnClickListener(view -> {
            animationView(true);
        });

        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        zodiacIv.startAnimation(animation);

        try {
            // restarts the zodiac rotation every 20 seconds
            serviceTimer = new CountDownTimer(20000, 20000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // The countdown is restarted before the animation is reloaded, which keeps the
                    // 20-second loop going for as long as the timer is not cancelled.
                    serviceTimer.start();
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
                    zodiacIv.startAnimation(animation);

                }
            }.start();
        } catch (Exception e) {
        }

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("ddd", "onAdLoaded: ");

                // Code to be executed when an ad finishes loading.

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("ddd", "onAdFailedToLoad: ");

                // Code to be executed when an ad request fails.

            }

            @Override
            public void onAdOpened() {
                Log.d("ddd", "onAdOpened: ");

                // Code to be executed when the ad is displayed.

            }

            @Override
            public void onAdClicked() {
                Log.d("ddd", "onAdClicked: ");

                // Code to be executed when the user clicks on an ad.

            }

            @Override
            public void onAdLeftApplication() {
                Log.d("ddd", "onAdLeftApplication: ");

                // Code to be executed when the user has left the app.

            }

            // Closing an ad leads on to the upsell dialog, as a skipped ad would. A fresh ad is
            // then requested so a later exit can show one.
            @Override
            public void onAdClosed() {
                getPopupMessage();
                // Code to be executed when the interstitial ad is closed.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());


            }
        });
    }

    /**
     * open = true shows the daily horoscope section and the collapse control. false hides the
     * section and shows the expand control again.
     */
    private void animationView(boolean open) {
        if (open) {
            DailyhoroLL.setVisibility(View.VISIBLE);
            navigationIv.setVisibility(View.VISIBLE);
            dropdownIv.setVisibility(View.GONE);
        } else {
            DailyhoroLL.setVisibility(View.GONE);
            navigationIv.setVisibility(View.GONE);
            dropdownIv.setVisibility(View.VISIBLE);
        }
    }

    private void setupBilling() {
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any result other than OK leaves params unset and does not retry. The disconnect
                // callback below does nothing either.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    loadAllSku();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Builds the subscription query that the upsell dialog's yes button reuses, then runs it once
     * here, which only logs the weekly product's price and description.
     */
    private void loadAllSku() {
        if (billingClient.isReady()) {
            params = SkuDetailsParams.newBuilder().setSkusList(skulist).setType(BillingClient.SkuType.SUBS).build();
            billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // The list is walked as plain Objects and cast back, so the loop matches
                        // the raw-typed skulist style.
                        for (Object skuDetailsObject : skuDetailsList) {
                            SkuDetails skuDetails = (SkuDetails) skuDetailsObject;
                            String sku = skuDetails.getSku();
                            String price = skuDetails.getPrice();
                            if (sku.equals("weeklysubscription")) {
                                Log.d("dev", "onSkuDetailsResponse: " + price + skuDetails.getDescription());
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds a non-cancelable popup from popup_message and stores it in alertDialog so the button
     * handlers can dismiss it. Every exit path that does not finish at once ends here or in an ad
     * that leads here.
     */
    private void getPopupMessage() {
        AlertDialog.Builder myBuild = new AlertDialog.Builder(this);
        View mView = getLayoutInflater().inflate(R.layout.popup_message, null);
        TextView yesTV = mView.findViewById(R.id.yesText);
        TextView NoTV = mView.findViewById(R.id.noText);
        TextView heading = mView.findViewById(R.id.detailTxt);

        // Declining ends the screen. The dialog is dismissed after finish() because finish only
        // schedules the activity's teardown.
        NoTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                alertDialog.dismiss();
            }
        });

        // Accepting queries the product details again with the params built in loadAllSku. It then
        // launches the purchase flow for the weekly product, whose result comes back in
        // onPurchasesUpdated.
        yesTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                            for (Object skuDetailsObject : skuDetailsList) {
                                SkuDetails skuDetails = (SkuDetails) skuDetailsObject;
                                String sku = skuDetails.getSku();
                                String price = skuDetails.getPrice();
                                if (sku.equals("weeklysubscription")) {
                                    Log.d("dev", "onSkuDetailsResponse: " + price + skuDetails.getDescription());

                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                                    // The BillingResult returned here is not checked. Success or
                                    // failure of the purchase is handled only in
                                    // onPurchasesUpdated.
                                    BillingResult responseCode = billingClient.launchBillingFlow(HoroscopeActivity.this, billingFlowParams);
                                }
                            }
                        }
                    }
                });
                // Runs straight after the query is queued, so the dialog closes before the billing
                // flow appears.
                alertDialog.dismiss();
            }
        });

        myBuild.setView(mView);
        alertDialog = myBuild.create();
        // Not cancelable, so the user must tap yes or no to leave the dialog.
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
    }

    @Override
    protected void onResume() {
        // Called on both onStart and onResume, so coming back to the screen restarts the countdown
        // that drives the rotation.
        serviceTimer.start();
        super.onResume();
    }

    @Override
    protected void onStart() {
        serviceTimer.start();
        super.onStart();
    }

    /**
     * Same exit logic as the back icon: subscribers leave at once, and everyone else gets an ad
     * about 1 time in 6 or the upsell dialog.
     */
    @Override
    public void onBackPressed() {
        serviceTimer.cancel();
        if (isSubscribed()) {
            finish();
        } else {
            int rand = new Random().nextInt(max_displays);
            if (rand >= 0 && rand < num_interstitial_ads) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    getPopupMessage();
                }
            } else {
                getPopupMessage();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The connection is ended only when it is ready. A client that never connected is left as
        // it is.
        if (billingClient.isReady()) {
            Log.d("dev", "BillingClient can only be used once -- closing connection");
            // BillingClient can only be used once.
            // After calling endConnection(), we must create a new BillingClient.
            billingClient.endConnection();
        }
        serviceTimer.cancel();
        super.onDestroy();
    }

    /**
     * Reads the flag saved by the purchase handlers below. When it has never been written the
     * default false applies, so a fresh install counts as not subscribed.
     */
    private boolean isSubscribed() {
        return Sharedpreferences.readFromPreferences(getApplicationContext(), "subscribed", false);
    }

    /**
     * Three response codes change state. OK with purchases goes to handlePurchase for the weekly
     * product. ITEM_ALREADY_OWNED rebuilds the stored subscription from purchase history.
     * USER_CANCELED clears the flag. Any other code stores nothing.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        final int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getSku().equals("weeklysubscription")) {
                    Log.d("dev", "onPurchasesUpdated: purchase ok");
                    handlePurchase(purchase);
                }
            }
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Log.d("dev", "onPurchasesUpdated: purchase already owned");

            // Asks for the subscription purchase history. Only the first record's purchase time is
            // stored; the expiry is computed from currentDate, not from that record.
            billingClient.queryPurchaseHistoryAsync("subs", new PurchaseHistoryResponseListener() {
                @Override
                public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult, @Nullable List<PurchaseHistoryRecord> purchasesHistoryList) {
                    // With no history nothing is saved, so the subscribed flag keeps its earlier
                    // value.
                    if (purchasesHistoryList == null || purchasesHistoryList.isEmpty()) {
                        return;
                    }
                    Sharedpreferences.saveToPreferences(getApplicationContext(), "purchasedate", purchasesHistoryList.get(0).getPurchaseTime());

                    Log.d("dev", "onPurchasesUpdated: purchase already owned" + purchasesHistoryList.get(0).getPurchaseTime());
                    // Example: a screen opened on 2 March gives an expiry of 9 March. Adding 7 to
                    // DAY_OF_WEEK rolls the date forward by seven days, the same as adding to the
                    // day of month.
                    c.setTime(currentDate);
                    c.add(Calendar.DAY_OF_WEEK, 7);
                    expiryDate = c.getTime();
                    Log.d("dev", "onPurchasesUpdated: purchase already owned" + expiryDate.getTime());

                    Sharedpreferences.saveToPreferences(getApplicationContext(), "expirydate", expiryDate.getTime());
                    Sharedpreferences.saveToPreferences(getApplicationContext(), "subscribed", true);
                }
            });

        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            Log.d("dev", "onPurchasesUpdated: user cancelled");
            // A cancelled flow writes false, even when the flag was true before.
            Sharedpreferences.saveToPreferences(getApplicationContext(), "subscribed", false);
        }
    }

    /**
     * Only purchases in the PURCHASED state and not yet acknowledged go on. Pending or already
     * acknowledged purchases write nothing to preferences.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Acknowledge the purchase if it hasn't already been acknowledged.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                // The preference writes run inside the acknowledgement callback whatever response
                // code it reports. The code is only logged.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {

                    Log.d("dev", "acknowledgePurchase: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());

                    Sharedpreferences.saveToPreferences(getApplicationContext(), "purchasedate", purchase.getPurchaseTime());
                    // The expiry is seven days from when this screen was created, worked out the
                    // same way as in the already-owned branch.
                    c.setTime(currentDate);
                    c.add(Calendar.DAY_OF_WEEK, 7);
                    expiryDate = c.getTime();

                    Sharedpreferences.saveToPreferences(getApplicationContext(), "expirydate", expiryDate.getTime());
                    Sharedpreferences.saveToPreferences(getApplicationContext(), "subscribed", true);
                });
            }
        }
    }
}
