/*
 * Settings screen that shows the stored zodiac sign, hides the subscription panel for subscribed
 * users, and opens the zodiac chooser, privacy, terms and ads screens. It runs the same billing
 * sequence as the policy screen: onCreate starts the connection, loadAllSku fills the shared
 * params and writes the weekly price into the trial button, and the dialog's Yes button launches
 * the billing flow. The back key finishes only when the "subscribed" preference is true and
 * otherwise shows the offer dialog. onPurchasesUpdated and handlePurchase store purchasedate,
 * expirydate and subscribed for later reads.
 */
package com.telvario.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.telvario.R;
import com.telvario.Sharedpreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SettingActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    ImageView backIV;
    /**
     * MainRelativeLl is the panel hidden for subscribers; RelativeLayoutIV is the tap target that
     * opens the zodiac chooser.
     */
    RelativeLayout MainRelativeLl,RelativeLayoutIV;
    ImageView zodiacIV;
    ImageView privacyIV,termsIV;
    Button tryforfreeIV;
    AlertDialog alertDialog;
    BillingClient billingClient;
    /**
     * currentDate is set once in onCreate and is the base of every expiry written from this
     * screen.
     */
    Date expiryDate,currentDate;
    SimpleDateFormat sdf ;
    /**
     * Shared calendar; each expiry computation resets it with setTime before adding days.
     */
    Calendar c;
    /**
     * Assigned only in loadAllSku after successful setup, and reused by the dialog's Yes button.
     */
    SkuDetailsParams params;

    /**
     * Raw list of product ids; onCreate adds only "weeklysubscription" before the connection is
     * started.
     */
    private List skulist = new ArrayList();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        backIV = findViewById(R.id.backIV);
        zodiacIV =findViewById ( R.id.ImageView );
        MainRelativeLl = findViewById(R.id.MainRelativeLl);
        RelativeLayoutIV = findViewById(R.id.RelativeLayoutIV);
        privacyIV = findViewById(R.id.privacyIV);
        termsIV = findViewById(R.id.termsIV);
        tryforfreeIV = findViewById(R.id.tryforfreeIV);
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        c = Calendar.getInstance();
        currentDate  = new java.util.Date();
        // Must be added before setupBilling, since loadAllSku reads skulist when the connection
        // completes.
        skulist.add("weeklysubscription");

        setupBilling();
        // Visibility is decided once here from the stored flag; a purchase made while this screen
        // is open changes it only after the activity is created again.
        if (isSubscribed()){
            MainRelativeLl.setVisibility(View.GONE);
        }else {
            MainRelativeLl.setVisibility(View.VISIBLE);
        }

        // The back arrow always goes to HomeActivity with no subscription check, unlike the back
        // key.
        backIV.setOnClickListener(view -> {
            Intent intent = new Intent(getApplicationContext(),HomeActivity.class);
            startActivity(intent);
            finish();
        });

        RelativeLayoutIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
               Intent intent = new Intent ( getApplicationContext (),ChooseZodiacActivty.class );
               // The "setting" extra tells the chooser it was opened from here; finish removes
               // this screen from the back stack.
               intent.putExtra ( "setting","open" );
               startActivity ( intent );
               finish ();
            }
        });

        privacyIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(),PrivacyPolicyActivity.class);
                // PrivacyPolicyActivity shows the privacy title only for the exact value
                // "Privacy".
                intent.putExtra("value","Privacy");
                startActivity(intent);
            }
        });

        termsIV.setOnClickListener(view -> {
            Intent intent = new Intent(getApplicationContext(),PrivacyPolicyActivity.class);
            // Any value other than "Privacy" makes PrivacyPolicyActivity show the terms title.
            intent.putExtra("value","terms");
            startActivity(intent);
            }
        );

        tryforfreeIV.setOnClickListener(view -> {
            Intent intent = new Intent(getApplicationContext(),AdsActivity.class);
            intent.putExtra("value","TryForfree");
            startActivity(intent);
        });

        getZodiacSign();
    }

    private void setupBilling(){
        // setListener(this) sends every purchase result from launchBillingFlow to
        // onPurchasesUpdated in this activity.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Details are loaded only after a successful setup; a disconnect does nothing and
                // no reconnect is tried.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    loadAllSku();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    private void loadAllSku(){
        if (billingClient.isReady()){
            // SUBS type matches the subscription product id.
            params = SkuDetailsParams.newBuilder().setSkusList(skulist).setType(BillingClient.SkuType.SUBS).build();
            billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        for (SkuDetails skuDetials : list) {
                            String price = skuDetials.getPrice();
                            if (skuDetials.getSku().equals("weeklysubscription")) {
                                // Puts the store's formatted price into the button, e.g. a price
                                // string "1.99" gives "Start Free 3 Days Trial," and then "
                                // 1.99/Week" on the next line.
                                tryforfreeIV.setText("Start Free 3 Days Trial,\n " + price+"/Week");
                                Log.d("dev", "onSkuDetailsResponse: "+price+skuDetials.getDescription());
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Maps the stored "ZodiacSign" text to a drawable; the default is an empty string and there is
     * no default case, so an empty or unknown value leaves the image unchanged.
     */
    private void getZodiacSign() {
        String zodiacSign = Sharedpreferences.readFromPreferences(getApplicationContext(), "ZodiacSign", "");
        switch (zodiacSign) {
            case "aries":
                zodiacIV.setBackground(getResources().getDrawable(R.drawable.aries));
                break;
            case "taurus":
                zodiacIV.setBackground(getResources().getDrawable(R.drawable.taurus));
                break;
            case "gemini":
                zodiacIV.setBackground(getResources().getDrawable(R.drawable.gemini));
                break;
            case "cancer":
                zodiacIV.setBackground(getResources().getDrawable(R.drawable.cancer));
                break;
            case "leo":
                zodiacIV.setBackground(getResources().getDrawable(R.drawable.leo));
                break;
            case "virgo":
                zodiacIV.setBackground(getResources().getDrawable(R.drawable.virgo));
                break;
            case "libra":
                zodiacIV.setBackground(getResources().getDrawable(R.drawable.libra));
                break;
            case "scorpio":
                zodiacIV.setBackground(getResources().getDrawable(R.drawable.scorpio));
                break;
            case "sagittarius":
                zodiacIV.setBackground(getResources().getDrawable(R.drawable.sigattarius));
                break;
            case "capricorn":
                zodiacIV.setBackground(getResources().getDrawable(R.drawable.capricorn));
                break;
            case "aquarius":
                zodiacIV.setBackground(getResources().getDrawable(R.drawable.aquarius));
                break;
            case "pisces":
                zodiacIV.setBackground(getResources().getDrawable(R.drawable.pisces));
                break;
        }
    }

    /**
     * Builds the offer dialog: No goes to HomeActivity and finishes, Yes queries details again
     * with the saved params and launches the billing flow for the weekly subscription.
     */
    private void getPopupMessage() {
        AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(SettingActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        final View dailogLayout = inflater.inflate(R.layout.popup_message, null);
        final TextView yesText = dailogLayout.findViewById(R.id.yesText);
        final TextView noText = dailogLayout.findViewById(R.id.noText);
        noText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(),HomeActivity.class);
                startActivity(intent);
                finish();
                        alertDialog.dismiss();
            }
        });

        yesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for (SkuDetails skuDetials : list) {
                                String price = skuDetials.getPrice();
                                if (skuDetials.getSku().equals("weeklysubscription")) {
                                    Log.d("dev", "onSkuDetailsResponse: "+price+skuDetials.getDescription());
                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetials).build();
                                    // Opens the store purchase screen; its result arrives in
                                    // onPurchasesUpdated, not here.
                                    billingClient.launchBillingFlow(SettingActivity.this,billingFlowParams);
                                }
                            }
                        }
                    }
                });
                // Runs as soon as the query is sent, before its callback, so the billing screen
                // appears after the dialog is gone.
                alertDialog.dismiss();
            }
        });
        alertDialogBuilder1.setView(dailogLayout);
        alertDialog = alertDialogBuilder1.create();
        // Not cancelable: an outside tap or the back key cannot close it.
        alertDialog.setCancelable(false);
        // Transparent window so only the popup layout's own background shows.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Subscribed users leave directly; others must answer the offer dialog first.
        if (isSubscribed()) {
            finish();
        } else {
            getPopupMessage();
        }
    }

    private boolean isSubscribed() {
        // Defaults to false when the preference was never written.
        return Sharedpreferences.readFromPreferences(getApplicationContext(), "subscribed", false);
    }

    @Override
    public void onDestroy() {
        // Closes the connection only when it is ready; the client is not reused after destroy.
        if (billingClient.isReady()) {
            Log.d("dev", "BillingClient can only be used once -- closing connection");
            billingClient.endConnection();
        }
        super.onDestroy();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        int responseCode = billingResult.getResponseCode();
        // A successful result with a non-null list passes each weeklysubscription purchase to
        // handlePurchase; other ids are skipped.
        if (responseCode ==  BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                if (purchase.getSku().equals("weeklysubscription")) {
                    Log.d("dev", "onPurchasesUpdated: purchase ok");
                    handlePurchase(purchase);
                }
            }
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Log.d("dev", "onPurchasesUpdated: purchase already owned");
            // For an already-owned subscription, reads history, stores the first record's purchase
            // time and marks the user subscribed without a new purchase.
            billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, new PurchaseHistoryResponseListener() {
                @Override
                public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult, @Nullable List<PurchaseHistoryRecord> list) {
                    Sharedpreferences.saveToPreferences(getApplicationContext(), "purchasedate",list.get(0).getPurchaseTime());
                    Log.d("dev", "onPurchasesUpdated: purchase already owned"+list.get(0).getPurchaseTime());
                    c.setTime(currentDate);
                    // Adding 7 to DAY_OF_WEEK advances the date by seven days, e.g. a screen
                    // opened on a Friday at 09:00 gives the following Friday at 09:00, stored as
                    // epoch milliseconds.
                    c.add(Calendar.DAY_OF_WEEK, 7);  // number of days to add
                    expiryDate = c.getTime();
                    Log.d("dev", "onPurchasesUpdated: purchase already owned"+expiryDate.getTime());
                    Sharedpreferences.saveToPreferences(getApplicationContext(), "expirydate",expiryDate.getTime());
                    Sharedpreferences.saveToPreferences(getApplicationContext(),"subscribed",true);
                }
            });
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d("dev", "onPurchasesUpdated: user cancelled");
            // Cancelling the billing flow writes subscribed as false.
            Sharedpreferences.saveToPreferences(getApplicationContext(),"subscribed",false);
        }

    }

    /**
     * Writes preferences only for a PURCHASED purchase that is not yet acknowledged; pending or
     * already-acknowledged purchases change nothing.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                    Log.d("dev", "acknowledgePurchase: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                    // A failed acknowledgement returns before any preference is written, so the
                    // stored flag keeps its old value.
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        return;
                    }
                    Sharedpreferences.saveToPreferences(getApplicationContext(), "purchasedate",purchase.getPurchaseTime());

                    c.setTime(currentDate);
                    c.add(Calendar.DAY_OF_WEEK, 7);  // number of days to add
                    expiryDate = c.getTime();
                    Sharedpreferences.saveToPreferences(getApplicationContext(), "expirydate",expiryDate.getTime());
                    Sharedpreferences.saveToPreferences(getApplicationContext(),"subscribed",true);
                });
            }
        }
    }
}
