/*
 * Shows the chosen face photo next to a cycling series of animal images while a counter climbs to
 * 100, then reveals a button to see the result. Both the result button and the back button depend
 * on a subscribed flag kept in shared preferences. Purchasing runs through the Play Billing
 * client: setupBilling connects, loadAllSku builds the query params, the popup's yes button
 * queries the product again and launches the purchase flow, and onPurchasesUpdated with
 * handlePurchase store the purchase time, a seven-day expiry and the flag. Users without the flag
 * see an interstitial ad or the subscribe popup when going back.
 */
package com.telvario.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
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
import com.bumptech.glide.Glide;
import com.telvario.R;
import com.telvario.Sharedpreferences;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AnimalFaceActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    @BindView(R.id.backIV)
    ImageView back;
    @BindView(R.id.humanface)
    CircularImageView humanFace;
    @BindView(R.id.animalFace)
    ImageView animalFace;
    @BindView(R.id.loaderNumber)
    TextView loaderNumber;
    @BindView(R.id.getResultTxt)
    TextView getResultTxt;
    @BindView(R.id.loading)
    ImageView loading;
    AlertDialog alertDialog;
    InterstitialAd mInterstitialAd;
    private int progressStatus=1;
    /**
     * Created while the activity is constructed, so it posts to the main thread, which is the only
     * thread allowed to touch the views the counter thread updates.
     */
    private Handler handler=new Handler();

    BillingClient billingClient;
    /**
     * Holds the one product id whose details are queried; it is filled in onCreate before
     * setupBilling so loadAllSku sees it.
     */
    private List skulist = new ArrayList<>();
    /**
     * Built only in loadAllSku once billing is ready; the popup's yes button reuses it for a fresh
     * details query.
     */
    SkuDetailsParams params;

    SimpleDateFormat sdf;
    Calendar c;
    /**
     * Fixed when onCreate runs; both purchase paths compute the expiry as seven days after this
     * moment rather than after the purchase time.
     */
    Date currentDate;
    Date expiryDate;
    Runnable animalCycle;
    /**
     * Index of the next drawable in img to show; starts at 0 and is advanced only by animalCycle.
     */
    int animalIndex;
    /**
     * Nineteen drawables, shown in this order and repeated.
     */
    int[] img = {R.drawable.tiger,R.drawable.owl, R.drawable.fox, R.drawable.dear, R.drawable.bear, R.drawable.polarbear, R.drawable.panda, R.drawable.monkey, R.drawable.lion, R.drawable.dog, R.drawable.ca, R.drawable.cat, R.drawable.buff, R.drawable.camel, R.drawable.gor,
            R.drawable.leopard, R.drawable.ma, R.drawable.mc, R.drawable.walf};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animal_face);
        ButterKnife.bind(this);

        sdf = new SimpleDateFormat("yyyy-MM-dd");
        c = Calendar.getInstance();
        currentDate = new Date();

        skulist.add("weeklysubscription");

        setupBilling();

        mInterstitialAd=new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        humanFace.setImageBitmap(PhotoGallaryActivity.decoded);
        animalCycle = new Runnable() {
            @Override
            public void run() {
                animalFace.setImageResource(img[animalIndex]);
                // With 19 images, index 18 becomes 19 and the modulo turns it back to 0, so a full
                // cycle takes 19 × 400 ms = 7.6 s.
                animalIndex++;
                animalIndex = animalIndex % (img.length);               // wraps around once it reaches the end.

                animalFace.postDelayed(this, 400);     // 400 milliseconds between changes.
            }
        };
        // Zero delay shows the first image on the next pass of the main loop; the runnable then
        // keeps reposting itself every 400 ms.
        animalFace.postDelayed(animalCycle, 0);
        Glide.with(getApplicationContext()).load(R.raw.loader_new).into(loading);

        // Counts from 2 to 100 in 99 steps of 125 ms, about 12.4 s, on a background thread; every
        // view change goes through handler.
        new Thread(new Runnable() {
            public void run() {
                while (progressStatus < 100) {
                    progressStatus=progressStatus+1;
                    // Display the current value in the text view
                    handler.post(new Runnable() {
                        // Each posted task reads the shared progressStatus when it runs, not when
                        // it was posted, so the text can skip or repeat a number; any task that
                        // sees 100 reveals the result button, and repeating that only sets the
                        // same visibility again.
                        public void run() {
                            loaderNumber.setText(""+progressStatus);
                            if(progressStatus==100){
                                showResultButton();
                            }
                        }
                    });
                    try {
                        //Just to display the progress slowly
                        Thread.sleep(125);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();

        // A subscribed user leaves at once; anyone else is sent through the ad or the subscribe
        // popup.
        back.setOnClickListener(v -> {
            if(isSubscribed()){
                finish();
            }else{
                // With no ad loaded yet, the popup opens straight away; otherwise it follows from
                // onAdClosed.
                if(mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                }else{
                    getPopupMessage();
                }
            }
        });

        getResultTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isSubscribed()){
                    Intent intent=new Intent(getApplicationContext(), FinalAnimalFaceActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    // This screen is not finished here, so it stays on the back stack under
                    // Ads3Activity.
                    Intent intent=new Intent(getApplicationContext(), Ads3Activity.class);
                    startActivity(intent);
                }

            }
        });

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
                // Closing the ad leads to the subscribe popup, and a new ad request is issued so a
                // later back press can show an interstitial again.
                getPopupMessage();
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    private void setupBilling() {
        // Because this activity is the purchase listener, results of launchBillingFlow arrive in
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        //start the connection after initializing the billing client
        //here we get the response if billing is ready or any error occurred
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Params are built only after a successful setup; with any other response code
                // params stays null.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    loadAllSku();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }
    //load the SKU
    private void loadAllSku() {
        if(billingClient.isReady()) {
            params = SkuDetailsParams.newBuilder().setSkusList(skulist).setType(BillingClient.SkuType.SUBS).build();
            billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Only logs the price and description; nothing is kept, so the yes button
                        // queries the details again.
                        for (SkuDetails skuDetails : list) {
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



    //show the result button once loading has finished
    private void showResultButton() {
        getResultTxt.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a non-cancelable dialog from popup_message whose no option finishes the activity and
     * whose yes option starts the subscription purchase.
     */
    private void getPopupMessage(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(AnimalFaceActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.popup_message, null);
        TextView yes_TV = dialogView.findViewById(R.id.yesText);
        TextView no_TV = dialogView.findViewById(R.id.noText);

        no_TV.setOnClickListener(v -> {
            finish();
            alertDialog.dismiss();
        });

        yes_TV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Queries with the params from loadAllSku and launches the purchase flow for the
                // matching product; the outcome is delivered to onPurchasesUpdated.
                billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for (SkuDetails skuDetails : list) {
                                String sku = skuDetails.getSku();
                                String price = skuDetails.getPrice();
                                if (sku.equals("weeklysubscription")) {
                                    Log.d("dev", "onSkuDetailsResponse: " + price + skuDetails.getDescription());
                                    BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                                    billingClient.launchBillingFlow(AnimalFaceActivity.this, flowParams);
                                }
                            }
                        }
                    }
                });

                // Runs right after the asynchronous query is started, before its callback fires.
                alertDialog.dismiss();
            }
        });

        dialogBuilder.setView(dialogView);
        alertDialog  = dialogBuilder.create();
        // Back presses and outside taps do nothing, so the user has to pick yes or no.
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        int responseCode = billingResult.getResponseCode();

        // A null list with an OK code falls through all branches and changes nothing.
        if (responseCode == BillingClient.BillingResponseCode.OK && list != null) {
            //user purchased item successfully
            for (Purchase purchaseItem : list) {
                if (purchaseItem.getSku().equals("weeklysubscription")) {
                    Log.d("dev", "onPurchasesUpdated: purchase ok");
                    handlePurchase(purchaseItem);
                }
            }
        }
        else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            //we already own the item
            Log.d("dev", "onPurchasesUpdated: purchase already owned");
            // For a product already owned, the flag and dates are rebuilt from the subscription
            // purchase history.
            billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, new PurchaseHistoryResponseListener() {
                @Override
                public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                    if (list == null || list.isEmpty()) {
                        return;
                    }
                    // Only the first history record's purchase time is stored.
                    Sharedpreferences.saveToPreferences(getApplicationContext(),"purchasedate",list.get(0).getPurchaseTime());
                    Log.d("dev","onPurchasesUpdated: purchase already owned"+list.get(0).getPurchaseTime());

                    c.setTime(currentDate);
                    // Adding 7 to DAY_OF_WEEK moves the date seven days forward: an activity
                    // created on the 3rd at 10:00 gets an expiry of the 10th at 10:00, stored as
                    // epoch milliseconds.
                    c.add(Calendar.DAY_OF_WEEK,7);
                    expiryDate=c.getTime();
                    Log.d("dev","onPurchasesUpdated: purchase already owned"+expiryDate.getTime());
                    Sharedpreferences.saveToPreferences(getApplicationContext(),"expirydate",expiryDate.getTime());
                    Sharedpreferences.saveToPreferences(getApplicationContext(),"subscribed",true);
                }
            });
        }
        else if(responseCode == BillingClient.BillingResponseCode.USER_CANCELED){
            // The flag is set to false whatever it held before.
            Log.d("dev","onPurchasesUpdated: user cancelled");
            // handle cancel event
            Sharedpreferences.saveToPreferences(getApplicationContext(),"subscribed",false);
        }
    }

    private void handlePurchase(Purchase purchase) {
        // Purchases in any other state, and ones already acknowledged, are left untouched.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged() ) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        Log.d("dev", "acknowledgePurchase: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                        // The callback logs the response code and then stores the purchase time, a
                        // seven-day expiry and the flag, the same steps as the already-owned
                        // branch.
                        Sharedpreferences.saveToPreferences(getApplicationContext(),"purchasedate",purchase.getPurchaseTime());
                        c.setTime(currentDate);
                        c.add(Calendar.DAY_OF_WEEK,7);
                        expiryDate=c.getTime();
                        Sharedpreferences.saveToPreferences(getApplicationContext(),"expirydate",expiryDate.getTime());
                        Sharedpreferences.saveToPreferences(getApplicationContext(),"subscribed",true);
                    }
                });


            }
        }
    }

    private boolean isSubscribed(){
        // Returns false when no value has been stored.
        return Sharedpreferences.readFromPreferences(getApplicationContext(), "subscribed",false);
    }

    @Override
    protected void onDestroy() {
        // The connection is ended only when the client reports it is ready.
        if (billingClient.isReady()) {
            Log.d("dev", "BillingClient can only be used once -- closing connection");
            // BillingClient can only be used once.
            // After calling endConnection(), we must create a new BillingClient.
            billingClient.endConnection();
        }
        super.onDestroy();
    }
}
