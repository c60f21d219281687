/*
 * Shows one horoscope reading for the sign saved in preferences, fetched by the category and
 * duration picked from the "HoroscopeType" extra, and offers a weekly subscription when the user
 * leaves. onCreate wires the views, loads an interstitial ad, connects billing and starts two
 * timers: one shows snowfall for seven seconds, the other opens a rating dialog after ten. Back
 * (button or system) cancels the rating timer, then finishes if the "subscribed" flag is set, else
 * shows the ad, whose closing opens the upsell popup, or the popup directly. Accepting the popup
 * launches billing with the query params built by loadAllSku. onPurchasesUpdated and
 * handlePurchase then store the purchase time, an expiry and the "subscribed" flag, which
 * isSubscribed reads.
 */
package com.telvario.Activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.telvario.Model.DailyHoroscope.HoroscopeDetailsItem;
import com.telvario.Model.DailyHoroscope.HoroscopeRequest;
import com.telvario.Model.DailyHoroscope.HoroscopeResponse;
import com.telvario.Network.ApiClient;
import com.telvario.R;
import com.telvario.Sharedpreferences;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.hsalf.smilerating.BaseRating;
import com.hsalf.smilerating.SmileRating;
import com.jetradarmobile.snowfall.SnowfallView;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.yanzhenjie.loading.dialog.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MothlyHoroscopeActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    ImageView backIV,share;
    SnowfallView snowFallView;
    InterstitialAd mInterstitialAd;
    Dialog mWaitDialog;
    TextView MonthlyHoroscope,date,HoroscopeTxt,ZodiacSignTxt,DetailTxt;
    LinearLayout Mainll;
    SimpleDateFormat sdf;
    Calendar c;
    /**
     * currentDate is captured once in onCreate and is the base from which both purchase paths
     * compute the seven-day expiry, so the expiry counts from when this screen opened.
     */
    Date currentDate,expiryDate;

    /**
     * Filled from a successful response; only the first item is ever shown.
     */
    List<HoroscopeDetailsItem> horoscopeDetailsItems;
    SmileRating smileRating;
    /**
     * alertDialog holds the rating dialog and alertDialog1 the upsell popup; their click handlers
     * dismiss through these fields, so each field refers to the dialog most recently built.
     */
    AlertDialog alertDialog,alertDialog1;

    BillingClient billingClient;
    /**
     * Raw list of subscription ids; it only ever holds "weeklysubscription".
     */
    private List skulist = new ArrayList();
    /**
     * Assigned only in loadAllSku after billing connects successfully, and reused by the upsell
     * popup's Yes handler, so that handler depends on setup having finished first.
     */
    SkuDetailsParams params;
    /**
     * serviceTimer drives the snowfall, serviceTimer1 delays the rating dialog; both back paths
     * cancel serviceTimer1.
     */
    CountDownTimer serviceTimer,serviceTimer1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mothly_horoscope);

        backIV = findViewById(R.id.backIV);
        share = findViewById(R.id.share);
        snowFallView = findViewById(R.id.snowFallView);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        MonthlyHoroscope = findViewById(R.id.MonthlyHoroscope);
        Mainll  = findViewById(R.id.Mainll);
        date = findViewById(R.id.date);
        HoroscopeTxt = findViewById(R.id.HoroscopeTxt);
        ZodiacSignTxt = findViewById(R.id.ZodiacSignTxt);
        DetailTxt = findViewById(R.id.DetailTxt);
        Mainll.setVisibility(View.GONE);
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        c = Calendar.getInstance();
        currentDate = new Date();

        // Must be filled before setupBilling, because loadAllSku reads this list as soon as the
        // connection reports OK.
        skulist.add("weeklysubscription");
        setupBilling();

        // LoadingDialog is held as a plain Dialog, so setting its colors needs the cast.
        mWaitDialog = new LoadingDialog(MothlyHoroscopeActivity.this);
        ((LoadingDialog) mWaitDialog).setCircleColors(0xff00ffff,0xff00ff00,0xffff00ff);

        Intent intent = getIntent();
        if (intent != null) {
            // Each branch re-reads the extra; requireNonNull throws a NullPointerException when
            // "HoroscopeType" is missing. A value that matches no branch requests nothing, so
            // Mainll stays hidden.
            if (Objects.requireNonNull(intent.getStringExtra("HoroscopeType")).equals("Health")){
                mWaitDialog.show();
                getHoroscope("Health","Monthly");
            }else if (Objects.requireNonNull(intent.getStringExtra("HoroscopeType")).equals("Love")) {
                mWaitDialog.show();
                getHoroscope("Love","Monthly");
            }else if (Objects.requireNonNull(intent.getStringExtra("HoroscopeType")).equals("Money")) {
                mWaitDialog.show();
                // "Money" is the only category sent with the Yearly duration; the others use
                // Monthly.
                getHoroscope("Money","Yearly");
            }else if (Objects.requireNonNull(intent.getStringExtra("HoroscopeType")).equals("Career")) {
                mWaitDialog.show();
                getHoroscope("Career","Monthly");
            }else  if (Objects.requireNonNull(intent.getStringExtra("HoroscopeType")).equals("Weekly")) {
                mWaitDialog.show();
                // The general readings (Weekly, Monthly, Yearly, Daily) send an empty category and
                // differ only in duration.
                getHoroscope("","Weekly");
            }else  if (Objects.requireNonNull(intent.getStringExtra("HoroscopeType")).equals("Monthly")) {
                mWaitDialog.show();
                getHoroscope("","Monthly");
            }else  if (Objects.requireNonNull(intent.getStringExtra("HoroscopeType")).equals("Yearly")) {
                mWaitDialog.show();
                getHoroscope("","Yearly");
            }else  if (Objects.requireNonNull(intent.getStringExtra("HoroscopeType")).equals("Daily")) {
                mWaitDialog.show();
                // The "palm" value is matched but starts no request and no spinner, leaving the
                // content hidden.
                getHoroscope("","Daily");
            } else if (Objects.requireNonNull(intent.getStringExtra("HoroscopeType")).equals("palm")) {

            }
        }

        try{
            // With the interval equal to the total, onTick runs once when the timer starts and
            // onFinish after 7000 ms, so snowfall is visible only for the first seven seconds.
            serviceTimer = new CountDownTimer(7000,7000) {
                @Override
                public void onTick(long l) {
                    snowFallView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    snowFallView.setVisibility(View.GONE);
                }
            }.start();
        }
        catch (Exception e){}


        // Same decision as onBackPressed, so the on-screen arrow and the system back key behave
        // alike.
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling stops the rating dialog from appearing on top of the ad or popup, or
                // after leaving.
                serviceTimer1.cancel();

                if (isSubscribed()){
                    finish();
                }else if (mInterstitialAd.isLoaded()) {
                    // The user does not leave yet: closing the ad fires onAdClosed, which opens
                    // the upsell popup.
                    mInterstitialAd.show();
                } else {
                    getPopupMessage();
                }
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Telvario");
                String shareMessage= "\nI looked through my horoscope last week, and frankly, didn't pay much attention to it.Turned out, I should have! Some predictions came true word-for-word! Check yours in TelvaRio\n";
                // The store link is built from the literal package id rather than
                // getPackageName().
                shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + "com.telvario" +"\n";
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                startActivity(Intent.createChooser(shareIntent, "choose one"));
            }
        });

        try{
            // Only onFinish matters here: after 10000 ms the rating dialog opens, unless the
            // activity is already finishing, which avoids showing a dialog on a closing window.
            serviceTimer1 = new CountDownTimer(10000,10000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    if (!isFinishing()){
                        GiveRating();
                    }

                }
            }.start();
        }
        catch (Exception e){}

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("ddd", "onAdLoaded: ");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.d("ddd", "onAdFailedToLoad: ");
            }

            @Override
            public void onAdOpened() {
                Log.d("ddd", "onAdOpened: ");
            }

            @Override
            public void onAdClicked() {
                Log.d("ddd", "onAdClicked: ");
            }

            @Override
            public void onAdLeftApplication() {
                Log.d("ddd", "onAdLeftApplication: ");
            }

            @Override
            public void onAdClosed() {
                // Closing the ad leads to the same popup as the no-ad path, and the reload lets a
                // later back press show another ad.
                getPopupMessage();
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

    }

    private void setupBilling() {
        // Passing this as the listener routes every purchase result to onPurchasesUpdated;
        // enablePendingPurchases is required by the billing library before build().
        billingClient = BillingClient.newBuilder(MothlyHoroscopeActivity.this)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Only a successful setup builds the SKU params; any other code leaves params
                // unset.
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    loadAllSku();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * The query here only logs the price and description; its lasting effect is the params field
     * the popup reuses.
     */
    private void loadAllSku() {
        if (billingClient.isReady()) {
            params = SkuDetailsParams.newBuilder()
                    .setSkusList(skulist)
                    .setType(BillingClient.SkuType.SUBS)
                    .build();

            billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        for (SkuDetails details : skuDetailsList) {
                            String price = details.getPrice();
                            if (details.getSku().equals("weeklysubscription")) {
                                Log.d("dev", "onSkuDetailsResponse: " + price + details.getDescription());
                            }
                        }
                    }
                }
            });
        }
    }

    private void getHoroscope(String Category,String duration) {
        HoroscopeRequest horoscopeRequest = new HoroscopeRequest();
        // The sign comes from the "ZodiacSign" preference, defaulting to an empty string; the year
        // is always sent empty.
        horoscopeRequest.setSign(Sharedpreferences.readFromPreferences(getApplicationContext(),"ZodiacSign",""));
        horoscopeRequest.setCategory(Category);
        horoscopeRequest.setDuration(duration);
        horoscopeRequest.setYear("");
        // The call is asynchronous; Retrofit delivers these callbacks on the main thread, so views
        // are touched directly.
        ApiClient.getService().horoscope(horoscopeRequest).enqueue(new Callback<HoroscopeResponse>() {
            @Override
            public void onResponse(Call<HoroscopeResponse> call, Response<HoroscopeResponse> response) {
                if (response.isSuccessful()) {
                    try{
                        // A failing dismiss is swallowed so the content still becomes visible.
                        mWaitDialog.dismiss();
                    }
                    catch (Exception e){}
                    // The content area is shown before the status check, so it becomes visible
                    // even when the server reports failure.
                    Mainll.setVisibility(View.VISIBLE);
                    // Status "1" is the success marker; any other value keeps the current text and
                    // shows a retry toast.
                    if (response.body().getStatus().equals("1")){
                        horoscopeDetailsItems = response.body().getHoroscopeDetails();
                        setHoroscopeData();
                    }else {
                        FancyToast.makeText(MothlyHoroscopeActivity.this, "Please Try Again!", Toast.LENGTH_LONG, FancyToast.ERROR, true).show();
                    }
                } else {
                    mWaitDialog.dismiss();
                    FancyToast.makeText(MothlyHoroscopeActivity.this, "Please Try Again!", Toast.LENGTH_LONG, FancyToast.ERROR, true).show();
                }
            }
            @Override
            public void onFailure(Call<HoroscopeResponse> call, Throwable t) {
                mWaitDialog.dismiss();
                FancyToast.makeText(MothlyHoroscopeActivity.this,"Check Your Internet Connection !", Toast.LENGTH_LONG, FancyToast.INFO,true).show();
            }
        });
    }

    private void setHoroscopeData() {
        // An empty list leaves whatever text the layout already holds.
        if (horoscopeDetailsItems.size() > 0) {
            ZodiacSignTxt.setText(horoscopeDetailsItems.get(0).getZodiacSign());
            MonthlyHoroscope.setText(horoscopeDetailsItems.get(0).getTitle());
            date.setText(horoscopeDetailsItems.get(0).getPeriod());
            HoroscopeTxt.setText(horoscopeDetailsItems.get(0).getSubtitle());
            DetailTxt.setText(horoscopeDetailsItems.get(0).getHoroscopeDetail());
        }
    }

    private void GiveRating(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MothlyHoroscopeActivity.this);
        View view = getLayoutInflater().inflate(R.layout.popup_rating, null);
        TextView submitTxt = view.findViewById(R.id.submitText);
        TextView cancelTxt=view.findViewById(R.id.cancleText);
        TextView thanksTxt=view.findViewById(R.id.thanksTxt);
        smileRating = view.findViewById(R.id.smile_rating);
        // The dialog opens with GREAT preselected without firing the listener, since the second
        // argument is false.
        smileRating.setSelectedSmile(SmileRating.GREAT,false);
        smileRating.setOnSmileySelectionListener(new SmileRating.OnSmileySelectionListener() {
            @Override
            public void onSmileySelected(@BaseRating.Smiley int smiley, boolean reselected) {
                // Every smiley sets the same text, so the chosen rating is not stored or sent
                // anywhere.
                switch (smiley) {
                    case SmileRating.BAD:
                        thanksTxt.setText("Thanks !");
                        break;
                    case SmileRating.GOOD:
                        thanksTxt.setText("Thanks !");
                        break;
                    case SmileRating.GREAT:
                        thanksTxt.setText("Thanks !");
                        break;
                    case SmileRating.OKAY:
                        thanksTxt.setText("Thanks !");
                        break;
                    case SmileRating.TERRIBLE:
                        thanksTxt.setText("Thanks !");
                        break;
                }
            }
        });
        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        submitTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    alertDialog.dismiss();
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    alertDialog.dismiss();
                }
            }
        });
        alertDialogBuilder.setView(view);
        alertDialog = alertDialogBuilder.create();
        // Not cancelable, so only the Cancel or Submit text closes the dialog.
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
    }

    /**
     * Upsell popup shown on leaving: No closes the activity, Yes starts the subscription purchase
     * but keeps the user on this screen.
     */
    private void getPopupMessage() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MothlyHoroscopeActivity.this);
        View view = getLayoutInflater().inflate(R.layout.popup_message, null);
        TextView yesTxt = view.findViewById(R.id.yesText);
        TextView noTxt=view.findViewById(R.id.noText);

        noTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                alertDialog1.dismiss();
            }
        });

        yesTxt.setOnClickListener(view1 -> {
            // Re-queries the SKU with the params from loadAllSku and starts the billing flow for
            // the matching id; the outcome arrives later in onPurchasesUpdated.
            billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        for (SkuDetails details : skuDetailsList) {
                            String price = details.getPrice();
                            if (details.getSku().equals("weeklysubscription")) {
                                Log.d("dev", "onSkuDetailsResponse: " + price + details.getDescription());
                                BillingFlowParams flowParams = BillingFlowParams
                                        .newBuilder()
                                        .setSkuDetails(details)
                                        .build();
                                billingClient.launchBillingFlow(MothlyHoroscopeActivity.this, flowParams);
                            }
                        }
                    }
                }
            });
            // The popup is dismissed right away, without waiting for the query or the purchase
            // result.
            alertDialog1.dismiss();
        });
        alertDialogBuilder.setView(view);
        alertDialog1 = alertDialogBuilder.create();
        alertDialog1.setCancelable(false);
        alertDialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog1.show();
    }

    /**
     * super.onBackPressed() is not called, so back closes the screen only through the subscribed
     * branch or the popup's No.
     */
    @Override
    public void onBackPressed() {
        serviceTimer1.cancel();
        if (isSubscribed()){
            finish();
        }else if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            getPopupMessage();
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        // Only OK with a non-null list, ITEM_ALREADY_OWNED and USER_CANCELED are handled; other
        // codes change nothing.
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            // item bought
            for (Purchase purchase : purchases) {
                // Purchases for any other id are ignored.
                if (purchase.getSku().equals("weeklysubscription")) {
                    Log.d("dev", "onPurchasesUpdated: purchase ok");
                    handlePurchase(purchase);
                }
            }
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

            Log.d("dev", "onPurchasesUpdated: purchase already owned");

            // For an existing subscription, the purchase time of the first history record is
            // stored, and the expiry is set seven days after currentDate.
            billingClient.queryPurchaseHistoryAsync("subs", new PurchaseHistoryResponseListener() {
                @Override
                public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult, @Nullable List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                    Sharedpreferences.saveToPreferences(getApplicationContext(),"purchasedate",purchaseHistoryRecordList.get(0).getPurchaseTime());

                    Log.d("dev", "onPurchasesUpdated: purchase already owned" + purchaseHistoryRecordList.get(0).getPurchaseTime());
                    c.setTime(currentDate);
                    // add() on DAY_OF_WEEK moves the date forward by days and carries into the
                    // next month, so 7 gives exactly one week later.
                    c.add(Calendar.DAY_OF_WEEK,7);
                    expiryDate = c.getTime();
                    Log.d("dev", "onPurchasesUpdated: purchase already owned" + expiryDate.getTime());


                    Sharedpreferences.saveToPreferences(getApplicationContext(), "expirydate", expiryDate.getTime());
                    // Setting this flag makes later back presses finish directly, skipping the ad
                    // and popup.
                    Sharedpreferences.saveToPreferences(getApplicationContext(), "subscribed", true);
                }
            });

        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // canceled
            Log.d("dev", "onPurchasesUpdated: user cancelled");

            // A cancelled flow clears the flag even if it was set before.
            Sharedpreferences.saveToPreferences(getApplicationContext(), "subscribed", false);
        }
    }

    private void handlePurchase(Purchase purchase) {
        // Pending purchases and ones already acknowledged leave preferences unchanged; only a new
        // PURCHASED purchase reaches the acknowledgement.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams
                        .newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

                // The preferences are written inside the acknowledgement callback whatever result
                // code it reports; the code is only logged.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                    Log.d("dev", "acknowledgePurchase: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                    Sharedpreferences.saveToPreferences(getApplicationContext(),"purchasedate",purchase.getPurchaseTime());
                    // Same expiry rule as the already-owned path: seven days from currentDate
                    // rather than from the purchase time.
                    c.setTime(currentDate);
                    c.add(Calendar.DAY_OF_WEEK,7);
                    expiryDate = c.getTime();

                    Sharedpreferences.saveToPreferences(getApplicationContext(), "expirydate", expiryDate.getTime());

                    Sharedpreferences.saveToPreferences(getApplicationContext(), "subscribed", true);
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        // The connection is ended only when it is ready; a client still connecting or disconnected
        // is left as is.
        if (billingClient.isReady()) {
            Log.d("dev", "BillingClient can only be used once -- closing connection");
            billingClient.endConnection();
        }
        super.onDestroy();
    }

    private boolean isSubscribed() {
        // Reads only the stored flag, defaulting to false; the stored expiry date is not checked
        // here.
        return Sharedpreferences.readFromPreferences(getApplicationContext(),"subscribed",false);
    }
}
