/*
 * Shows a second offer screen for the same weekly subscription and runs the Google Play Billing
 * purchase for it. onCreate connects the billing client; when that succeeds, loadAllSku builds
 * params and writes the price onto the button. The button and the back-press dialog reuse params
 * to open the purchase sheet. Play reports the outcome to onPurchasesUpdated, which, directly or
 * via handlePurchase, writes a purchase date, an expiry and a subscribed flag to
 * Sharedpreferences. A repeating three-second timer bounces the button and reveals the close
 * control, which leads to HomeActivity.
 */
package com.telvario.Activity;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Ads4Activity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Product ids requested from Play; it holds only the weekly subscription id added in onCreate.
     */
    private List skulist = new ArrayList();
    Button ContinueIV;
    BillingClient billingClient;
    /**
     * Set by loadAllSku after the connection succeeds; null before that, and the click handlers
     * pass it on unchanged.
     */
    SkuDetailsParams params;
    /**
     * The single repeating timer; onDestroy cancels it so it stops restarting itself.
     */
    CountDownTimer serviceTimer1;
    Calendar c;
    /**
     * currentDate is fixed when onCreate runs, and every expiry stored by this screen is counted
     * from it.
     */
    Date currentDate, expiryDate;
    SimpleDateFormat sdf;
    ImageView close;
    /**
     * Kept as a field so the dialog's click listeners can dismiss it.
     */
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads4);

        sdf = new SimpleDateFormat("yyyy-MM-dd");
        c = Calendar.getInstance();
        currentDate = new Date();

        // Added before setupBilling because loadAllSku reads this list once the connection
        // completes.
        skulist.add("weeklysubscription");
        setupBilling();
        ContinueIV = findViewById(R.id.ContinueIV);
        close = findViewById(R.id.close);

        ContinueIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap queries the details again and opens the purchase sheet for the matching
                // id; the outcome is delivered to onPurchasesUpdated.
                billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            // sku holds the formatted price, not the product id, and is only
                            // logged.
                            String sku = skuDetails.getPrice();
                            if (skuDetails.getSku().equals("weeklysubscription")) {
                                Log.d("dev", "onSkuDetailsResponse: " + sku + skuDetails.getDescription());
                                BillingFlowParams billingFlowParams =
                                        BillingFlowParams.newBuilder()
                                                .setSkuDetails(skuDetails)
                                                .build();
                                billingClient.launchBillingFlow(Ads4Activity.this, billingFlowParams);
                            }
                        }
                    }
                });

            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close leaves the offer flow: HomeActivity starts, and finishAffinity closes this
                // activity and those under it in its task.
                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                finishAffinity();
            }
        });

        try {
            // Duration and interval are both three seconds, so onFinish runs every three seconds:
            // it restarts the timer held in serviceTimer1, bounces the button and shows close,
            // which stays visible once shown.
            serviceTimer1 = new CountDownTimer(3000, 3000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Restart so the bounce animation repeats
                    serviceTimer1.start();
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button);
                    MyBounceinterceptor interpolator = new MyBounceinterceptor(0.2, 10);
                    animation.setInterpolator(interpolator);
                    ContinueIV.startAnimation(animation);
                    close.setVisibility(View.VISIBLE);
                }
            };
            serviceTimer1.start();
        } catch (Exception e) {

        }


    }

    private void setupBilling() {

        // Purchase results from launchBillingFlow reach onPurchasesUpdated because this activity
        // is set as the listener.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(Ads4Activity.this).build();

        // The connection completes asynchronously; only an OK setup leads to loadAllSku, and the
        // empty disconnect callback means no reconnect is tried.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    loadAllSku();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

    }

    private void loadAllSku() {
        // Skips the query when the client is not connected, leaving params unset.
        if (billingClient.isReady()) {
            params = SkuDetailsParams.newBuilder().setSkusList(skulist)
                    .setType(BillingClient.SkuType.SUBS).build();
            billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List skuDetailsList) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        for (Object skuDetailsObject : skuDetailsList) {
                            SkuDetails skuDetails = (SkuDetails) skuDetailsObject;
                            String sku = skuDetails.getPrice();
                            if (skuDetails.getSku().equals("weeklysubscription")) {
                                // Example: a price string of "$1.99" gives the label "Start Free 3
                                // Days Trial," followed by "$1.99 /Week" on a second line.
                                ContinueIV.setText("Start Free 3 Days Trial,\n" + skuDetails.getPrice() + " /Week");
                                Log.d("dev", "onSkuDetailsResponse: " + sku + skuDetails.getDescription());
                            }

                        }
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        getPopupMessage();
    }

    /**
     * Replaces the default back action with a non-cancelable dialog, so only its two text buttons
     * close it.
     */
    private void getPopupMessage() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(Ads4Activity.this);
        View mView = getLayoutInflater().inflate(R.layout.popup_message, null);
        final TextView yesText = mView.findViewById(R.id.yesText);
        final TextView noText = mView.findViewById(R.id.noText);


        noText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                finishAffinity();
                // The dismiss is guarded by a null check and a catch, so a missing or already
                // closed dialog does not interrupt the navigation that has already started.
                try {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                } catch (Exception e) {

                }
            }
        });

        yesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "Yes" runs the same query and launch as the continue button; the dialog is
                // dismissed immediately, before the query answers.
                billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            String sku = skuDetails.getPrice();
                            if (skuDetails.getSku().equals("weeklysubscription")) {
                                Log.d("dev", "onSkuDetailsResponse: " + sku + skuDetails.getDescription());
                                BillingFlowParams billingFlowParams =
                                        BillingFlowParams.newBuilder()
                                                .setSkuDetails(skuDetails)
                                                .build();
                                billingClient.launchBillingFlow(Ads4Activity.this, billingFlowParams);
                            }
                        }
                    }
                });
                alertDialog.dismiss();

            }
        });
        mBuilder.setView(mView);
        alertDialog = mBuilder.create();
        alertDialog.setCancelable(false);
        // A transparent window background leaves only the inflated layout visible.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
    }


    @Override
    public void onDestroy() {
        // The connection is ended only when it is ready; the timer is cancelled either way.
        if (billingClient.isReady()) {
            Log.d("dev", "BillingClient can only be used once -- closing connection");
            billingClient.endConnection();
        }
        serviceTimer1.cancel();
        super.onDestroy();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        int responseCode = billingResult.getResponseCode();
        // Only OK with a non-null list is treated as a new purchase; response codes other than the
        // three handled here change nothing.
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getSku().equals("weeklysubscription")) {
                    Log.d("dev", "onPurchasesUpdated: purchase ok");
                    handlePurchase(purchase);
                }
            }

        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Log.d("dev", "onPurchasesUpdated: purchase already owned");
            // For an already owned subscription, the first history record gives the stored
            // purchase time, and the expiry is computed from currentDate.
            billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, new PurchaseHistoryResponseListener() {
                @Override
                public void onPurchaseHistoryResponse(BillingResult billingResult, List purchaseHistoryRecordList) {
                    Sharedpreferences.saveToPreferences(Ads4Activity.this.getApplicationContext(), "purchasedate", ((PurchaseHistoryRecord) purchaseHistoryRecordList.get(0)).getPurchaseTime());
                    Log.d("dev", "onPurchasesUpdated: purchase already owned" + ((PurchaseHistoryRecord) purchaseHistoryRecordList.get(0)).getPurchaseTime());
                    c.setTime(currentDate);
                    // Adding 7 to DAY_OF_WEEK advances the date by seven days, so the expiry is
                    // normally 604,800,000 ms after currentDate.
                    c.add(Calendar.DAY_OF_WEEK, 7);
                    expiryDate = c.getTime();
                    Log.d("dev", "onPurchasesUpdated: purchase already owned" + expiryDate.getTime());
                    Sharedpreferences.saveToPreferences(Ads4Activity.this.getApplicationContext(), "expirydate", expiryDate.getTime());
                    Sharedpreferences.saveToPreferences(Ads4Activity.this.getApplicationContext(), "subscribed", true);
                }
            });

        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d("dev", "onPurchasesUpdated: user cancelled");
            // A cancelled flow clears the subscribed flag.
            Sharedpreferences.saveToPreferences(getApplicationContext(), "subscribed", false);
        }


    }

    private void handlePurchase(Purchase purchase) {
        // Only a purchased, unacknowledged purchase is acknowledged and recorded; pending or
        // already acknowledged ones store nothing.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                    // The preferences are written whatever response code the acknowledgement
                    // returns; that code is only logged.
                    Log.d("dev", "acknowledgePurchase: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                    Sharedpreferences.saveToPreferences(Ads4Activity.this.getApplicationContext(), "purchasedate", purchase.getPurchaseTime());
                    c.setTime(currentDate);
                    c.add(Calendar.DAY_OF_WEEK, 7);
                    expiryDate = c.getTime();
                    Sharedpreferences.saveToPreferences(Ads4Activity.this.getApplicationContext(), "expirydate", expiryDate.getTime());
                    Sharedpreferences.saveToPreferences(Ads4Activity.this.getApplicationContext(), "subscribed", true);
                });
            }
        }
    }
}
