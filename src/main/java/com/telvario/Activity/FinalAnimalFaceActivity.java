/*
 * Shows a randomly chosen animal picture in place of the user's photo, with an animal name and
 * three trait lines, and ties leaving the screen to a weekly subscription. onCreate loads an
 * interstitial ad, opens the billing connection and wires the back icon. The back icon and the
 * back key both read the stored "subscribed" flag: if it is set they go home, otherwise they show
 * the ad (whose close opens the popup) or open the popup directly. The popup's yes button starts
 * the purchase flow, and results come back through onPurchasesUpdated. Those results save the
 * purchase date, an expiry seven days out and the flag to shared preferences, which isSubscribed
 * reads on the next exit attempt.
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
import com.github.siyamed.shapeimageview.CircularImageView;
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
 * Implements PurchasesUpdatedListener so setupBilling can pass this activity to the billing client
 * as its listener; every purchase outcome started from the popup arrives in onPurchasesUpdated.
 */
public class FinalAnimalFaceActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    @BindView(R.id.backIV)
    ImageView backIV;
    @BindView(R.id.animalface)
    ImageView animalface;
    @BindView(R.id.humanface)
    CircularImageView humanface;
    @BindView(R.id.HeadingTxt)
    TextView HeadingTxt;
    @BindView(R.id.carTxt)
    TextView carTxt;
    @BindView(R.id.carTxt1)
    TextView carTxt1;
    @BindView(R.id.carTxt2)
    TextView carTxt2;
    @BindView(R.id.carTxt3)
    TextView carTxt3;
    /**
     * One-shot timer started in onCreate; after 3000 ms it removes the human photo from the
     * layout, once its fade-out has had time to run.
     */
    CountDownTimer serviceTimer;
    /**
     * Inclusive bounds for the random index; max must stay equal to the last index of img, which
     * has 19 entries (0 to 18).
     */
    int min = 0;
    int max = 18;
    /**
     * Product ids for the subscription query; onCreate adds its one id before setupBilling, so it
     * is filled before loadAllSku reads it.
     */
    private List skulist = new ArrayList();
    SimpleDateFormat sdf;
    /**
     * Shared calendar that both purchase paths reset to currentDate and push seven days ahead to
     * get expiryDate.
     */
    Calendar c;
    /**
     * Captured once in onCreate, so each expiry is computed from when this screen opened, not from
     * the time of the billing callback.
     */
    Date currentDate;
    Date expiryDate;
    /**
     * Set only in loadAllSku after billing setup succeeds; the popup's yes button reuses the same
     * query parameters.
     */
    SkuDetailsParams params;
    BillingClient billingClient;

    /**
     * Drawables picked by animalIndex; their order must match the branches in onCreate that set
     * the heading and trait lines for each index.
     */
    int[] img = {
            R.drawable.tiger,
            R.drawable.owl,
            R.drawable.fox,
            R.drawable.dear,
            R.drawable.bear,
            R.drawable.polarbear,
            R.drawable.panda,
            R.drawable.monkey,
            R.drawable.lion,
            R.drawable.dog,
            R.drawable.ca,
            R.drawable.cat,
            R.drawable.buff,
            R.drawable.camel,
            R.drawable.gor,
            R.drawable.leopard,
            R.drawable.ma,
            R.drawable.mc,
            R.drawable.walf

    };
    /**
     * Kept in a field so the popup's click handlers can dismiss it; each getPopupMessage call
     * replaces it with a new dialog.
     */
    AlertDialog alertDialog;
    /**
     * One interstitial reused for every exit attempt; onAdClosed reloads it after each showing.
     */
    InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_animal_face);
        // Must run right after setContentView; every view field below is null until the binding
        // assigns it.
        ButterKnife.bind(this);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Loading starts at once so the ad may be ready when the user first tries to leave;
        // isLoaded stays false until then.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        sdf =new SimpleDateFormat("yyyy-MM-dd");
        c =Calendar.getInstance();
        currentDate = new Date();
        // Added before setupBilling because loadAllSku reads skulist as soon as the connection
        // reports OK.
        skulist.add("weeklysubscription");
        setupBilling();
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A subscribed user goes to HomeActivity, and finishAffinity closes this activity
                // and the ones below it in the task.
                if(isSubscribed())
                {
                    startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                    finishAffinity();
                }
                else {
                    // Without a subscription the ad is shown if it has loaded, and its onAdClosed
                    // then opens the popup; if it has not loaded, the popup opens at once.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        getPopupMessage();
                    }

                }
            }
        });

        // pick a random animal face between min and max
        final Random r = new Random();
        // nextInt(max - min + 1) is nextInt(19), giving 0 to 18; adding min (0) leaves that range,
        // which covers every index of img.
        int animalIndex = r.nextInt(max - min + 1) + min;
        // Shows the static bitmap held by PhotoGallaryActivity, so that bitmap must be set before
        // this screen opens.
        humanface.setImageBitmap(PhotoGallaryActivity.decoded);
        Animation out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout);
        // The photo fades out while the animal fades in below, so the two animations overlap.
        humanface.startAnimation(out);
        animalface.setVisibility(View.VISIBLE);
        Log.d("i1", "onFinish: " + animalIndex);
        animalface.setImageResource(img[animalIndex]);

        Animation in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        animalface.startAnimation(in);

        // Each branch sets the heading and the three trait lines for one index. carTxt always gets
        // the same string resource, and an empty string blanks a trait line that an animal does
        // not use.
        if (animalIndex == 0) {
            HeadingTxt.setText("Tiger");
            carTxt.setText(R.string.tiger);
            carTxt1.setText("• Determined,Confident,Trustworthy,Frank.");
            carTxt2.setText("• Talktive,Stubborn,Agressive.");
            carTxt3.setText("• Active,Decisive,Leadership.");
        } else if (animalIndex == 1) {
            HeadingTxt.setText("Owl");
            carTxt.setText(R.string.tiger);
            carTxt1.setText("• Work/task oriented.");
            carTxt2.setText("• Discipline,thorough.");
            carTxt3.setText("• Meticulous,tend to be perfectionist.");
        } else if (animalIndex == 2) {
            HeadingTxt.setText("Fox");
            carTxt.setText(R.string.tiger);
            carTxt1.setText("• Charming Carnivores, Appealing.");
            carTxt2.setText("• Cerebral and of average size,loyalty.");
            carTxt3.setText("• Passion and creativity.");
        } else if (animalIndex == 3) {
            HeadingTxt.setText("Dear");
            carTxt.setText(R.string.tiger);
            carTxt1.setText("• Struggle to settle down, and while it might be too callous to describe them as schizophrenic.");
            carTxt2.setText("• Their motivations are certainly difficult to predict.");
            carTxt3.setText("");
        } else if (animalIndex == 4) {
            HeadingTxt.setText("Bear");
            carTxt.setText(R.string.tiger);
            carTxt1.setText("• Empathetic, fearful.");
            carTxt2.setText("• Playful.");
            carTxt3.setText("• Social and even altruistic.");
        } else if (animalIndex == 5) {
            HeadingTxt.setText("Polar bear");
            carTxt.setText(R.string.tiger);
            carTxt1.setText("• Empathetic, fearful.");
            carTxt2.setText("• Joyful, playful.");
            carTxt3.setText("• Social and even altruistic.");
        } else if (animalIndex == 6) {
            HeadingTxt.setText("Panda");
            carTxt.setText(R.string.tiger);
            carTxt1.setText("• Gentle strength ,Peace.");
            carTxt2.setText("• Good luck.");
            carTxt3.setText("• Positive outlook on lifeConnection with Eastern wisdom.");
        } else if (animalIndex == 7) {
            HeadingTxt.setText("Monkey");
            carTxt.setText(R.string.tiger);
            carTxt1.setText("• Monkeys are sharp.");
            carTxt2.setText("• Smart, but naughty.");
            carTxt3.setText("");
        } else if (animalIndex == 8) {
            HeadingTxt.setText("Lion");
            carTxt.setText(R.string.tiger);
            carTxt1.setText("• Energetic and strong, lions respect strength in others and have no time for subtlety.");
            carTxt2.setText("• Their moods are demonstrated with abandon, from yawning in public to growling at impudent inferiors, and they feel no need to follow social etiquette.");
            carTxt3.setText("");
        } else if (animalIndex == 9) {
            HeadingTxt.setText("Dog");
            carTxt.setText(R.string.tiger);
            carTxt1.setText("• Love, they are faithful.");
            carTxt2.setText("• Courageous, agile.");
            carTxt3.setText("• Smart and warm-hearted.");
        } else if (animalIndex == 10) {
            HeadingTxt.setText("Cheetah");
            carTxt.setText(R.string.tiger);
            carTxt1.setText("• Courage, aggression.");
            carTxt2.setText("• Curiosity, sociability, and activity.");
            carTxt3.setText("");
        } else if (animalIndex == 11) {
            HeadingTxt.setText("Cat");
            carTxt.setText(R.string.tiger);
            carTxt1.setText("• Neuroticism- reflects strongest levels of traits, such as insecure, anxious.");
            carTxt2.setText("• Fearful of people.");
            carTxt3.setText("• Suspicious and shy.");
        } else if (animalIndex == 12) {
            HeadingTxt.setText("Buffalo");
            carTxt.setText(R.string.tiger);
            carTxt1.setText("• Courageous.");
            carTxt2.setText("• Stable,Reliable.");
            carTxt3.setText("• Predictable,Uninspiring.");
        } else if (animalIndex == 13) {
            HeadingTxt.setText("Camel");
            carTxt.setText(R.string.tiger);
            carTxt1.setText("• Unique in nature and temperament.");
            carTxt2.setText("• love , hate , and feel jealous.");
            carTxt3.setText("");
        } else if (animalIndex == 14) {
            HeadingTxt.setText("Gorilla");
            carTxt.setText(R.string.tiger);
            carTxt1.setText("• Sympathy, affection.");
            carTxt2.setText("• Gentleness, friendly.");
            carTxt3.setText("• Emotional stable.");
        } else if (animalIndex == 15) {
            HeadingTxt.setText("Panther");
            carTxt.setText(R.string.tiger);
            carTxt1.setText("• Astral travel,Guardian energy.");
            carTxt2.setText("• Symbol of the feminine, Death and rebirth.");
            carTxt3.setText("• Understanding of death,Reclaiming your power.");
        } else if (animalIndex == 16) {
            HeadingTxt.setText("Wolf");
            carTxt.setText(R.string.tiger);
            carTxt1.setText("• Intelligent, non-aggressive.");
            carTxt2.setText("• Friendly with the ability to make strong emotional attachments are among those traits.");
            carTxt3.setText("");
        } else if (animalIndex == 17) {
            HeadingTxt.setText("Kangaroo");
            carTxt.setText(R.string.tiger);
            carTxt1.setText("• Gratitude , Abundance.");
            carTxt2.setText("• It speaks about family, power, balance.");
            carTxt3.setText("• Strength — just some of the things that you need to succeed and be happy in life.");
        } else if (animalIndex == 18) {
            HeadingTxt.setText("Wolf");
            carTxt.setText(R.string.tiger);
            carTxt1.setText("• Intelligent, non-aggressive.");
            carTxt2.setText("• Friendly with the ability to make strong emotional attachments are among those traits.");
            carTxt3.setText("");
        }
        // Interval and duration are both 3000 ms, so onFinish does all the work; GONE also frees
        // the photo's space in the layout.
        serviceTimer = new CountDownTimer(3000, 3000) {

            public void onTick(long millisUntilFinished) {


            }

            public void onFinish() {
                humanface.setVisibility(View.GONE);

            }
        };
        serviceTimer.start();

        // Set after the first loadAd call. Only onAdClosed changes behaviour; the other callbacks
        // just log.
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
                // The popup opens after the ad, then a new load starts so a later exit attempt can
                // show an ad again.
                getPopupMessage();
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }
    /**
     * enablePendingPurchases is called before build, and setListener(this) routes purchase results
     * to onPurchasesUpdated. The connection call is asynchronous, and loadAllSku runs only when
     * setup reports OK.
     */
    private void setupBilling() {

        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        //start the connection after initializing the billing client
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On any other setup result params stays unset and no product details are queried.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    loadAllSku();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * isReady guards against a client that has disconnected since setup. The query result here is
     * only logged; the lasting effect is that params is stored for the popup.
     */
    private void loadAllSku() {
        //builds the subscription query params and logs the available subscription details

        if (billingClient.isReady()) {
            params = SkuDetailsParams.newBuilder()
                    .setSkusList(skulist)
                    .setType(BillingClient.SkuType.SUBS)
                    .build();
            billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult,
                                                 List<SkuDetails> skuDetailsList) {
                    // Only an OK response is processed, and only the detail entry whose sku
                    // matches the weekly subscription id is logged with its price and description.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            String price = skuDetails.getPrice();
                            if(skuDetails.getSku().equals("weeklysubscription")){

                                Log.d("dev", "onSkuDetailsResponse: "+price + skuDetails.getDescription());
                            }
                        }
                    }
                }
            });
        }
    }
    /**
     * Builds a popup with two choices; it cannot be cancelled, so the user must tap one of them.
     * "No" sends the user home without buying, and "Yes" runs a fresh details query and starts the
     * billing flow for the weekly subscription.
     */
    private void getPopupMessage(){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        final View popupView = getLayoutInflater().inflate(R.layout.popup_message, null);
        TextView yesTextView = popupView.findViewById(R.id.yesText);
        TextView noTextView = popupView.findViewById(R.id.noText);
        // The "no" choice goes to HomeActivity, closes this task's activities, then dismisses the
        // dialog.
        noTextView.setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            finishAffinity();
            alertDialog.dismiss();
        });
        yesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Queries details again, not reusing the earlier result, so launchBillingFlow gets
                // a SkuDetails object from this response.
                billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for (SkuDetails skuDetails : skuDetailsList) {
                                String price = skuDetails.getPrice();
                                if (skuDetails.getSku().equals("weeklysubscription")) {
                                    Log.d("dev", "onSkuDetailsResponse: " + price + skuDetails.getDescription());
                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetails)
                                            .build();
                                    // Needs this activity as host for the purchase screen; the
                                    // outcome is delivered to onPurchasesUpdated, not here.
                                    billingClient.launchBillingFlow(FinalAnimalFaceActivity.this, billingFlowParams);
                                }
                            }
                        }
                    }
                });
                // Runs as soon as the asynchronous query is sent, so the dialog closes before the
                // billing screen appears.
                alertDialog.dismiss();
            }
        });

        alertDialogBuilder.setView(popupView);
        alertDialog = alertDialogBuilder.create();
        alertDialog.setCancelable(false);
        // A transparent window background lets only the inflated popup layout show.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();

    }


    /**
     * Same gate as the back icon; only the subscribed path calls super.onBackPressed, so otherwise
     * the back key leaves the user on this screen.
     */
    @Override
    public void onBackPressed() {
        if(isSubscribed())
        {
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            finishAffinity();
            super.onBackPressed();
        }
        else {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                getPopupMessage();
            }

        }
    }


    /**
     * Handles three result codes: OK, ITEM_ALREADY_OWNED and USER_CANCELED. Any other code is
     * ignored and leaves the stored flag as it was.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        //it 's a listener of billing library which is called when purchase is completed
        int responseCode = billingResult.getResponseCode();
        // Each purchase in a successful, non-null list whose sku matches the weekly id is passed
        // to handlePurchase, which saves only acknowledged new purchases.
        if (responseCode == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                if (purchase.getSku().equals("weeklysubscription")) {
                    Log.d("dev", "onPurchasesUpdated: purchase ok");
                    handlePurchase(purchase);
                }

            }
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // For an owned subscription, the purchase history for subscriptions is read and its
            // first record's purchase time is saved as purchasedate.
            Log.d("dev", "onPurchasesUpdated: purchase already owned");
            //item already subscribed
            billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, new PurchaseHistoryResponseListener() {
                @Override
                public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult, @Nullable List<PurchaseHistoryRecord> list) {

                    Sharedpreferences.saveToPreferences(getApplicationContext(), "purchasedate", list.get(0).getPurchaseTime());
                    Log.d("dev", "onPurchasesUpdated: purchase already owned" +list.get(0).getPurchaseTime());
                    // Adding 7 to DAY_OF_WEEK moves the date forward seven whole days. A
                    // currentDate on day 3 of a month at 10:00 gives day 10 at 10:00, which is
                    // stored as epoch milliseconds.
                    c.setTime(currentDate);
                    c.add(Calendar.DAY_OF_WEEK, 7);
                    expiryDate=c.getTime();
                    Log.d("dev", "onPurchasesUpdated: purchase already owned" + expiryDate.getTime());
                    Sharedpreferences.saveToPreferences(getApplicationContext(), "expirydate", expiryDate.getTime());
                    // Setting the flag is what lets isSubscribed pass on the next back press.
                    Sharedpreferences.saveToPreferences(getApplicationContext(), "subscribed", true);

                }
            });
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // A cancelled purchase stores false, so the exit gate stays closed.
            Log.d("dev", "onPurchasesUpdated: user cancelled");
            Sharedpreferences.saveToPreferences(getApplicationContext(), "subscribed", false);

            //user cancelled

        }
    }
    /**
     * Acts only on purchases in the PURCHASED state that are not yet acknowledged; pending or
     * already acknowledged purchases save nothing here.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build();
                // Preferences are written inside the callback whatever response code it reports;
                // the code is only logged.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                    Log.d("dev", "acknowledgePurchase: "+billingResult.getResponseCode()+" "+billingResult.getDebugMessage());
                    Sharedpreferences.saveToPreferences(getApplicationContext(), "purchasedate", purchase.getPurchaseTime());
                    // Same seven-day expiry as the already-owned path, counted from currentDate.
                    c.setTime(currentDate);
                    c.add(Calendar.DAY_OF_WEEK, 7);
                    expiryDate=c.getTime();
                    Sharedpreferences.saveToPreferences(getApplicationContext(), "expirydate", expiryDate.getTime());
                    Sharedpreferences.saveToPreferences(getApplicationContext(), "subscribed", true);
                });
            }
        }

    }

    /**
     * Every exit gate depends on this stored boolean alone, which is false until a purchase
     * callback has saved true.
     */
    private boolean isSubscribed() {
        return Sharedpreferences.readFromPreferences(getApplicationContext(), "subscribed", false);
    }




}
