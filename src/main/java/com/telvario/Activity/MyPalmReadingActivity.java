/*
 * Shows a palm reading for a photographed hand. The hand image arrives in one of two ways: as a
 * bitmap extra, which is rounded, base64-encoded and saved to preferences, or as that saved
 * string. It is sent with the hand side to the horoscope API once, and the answer is cached in
 * Realm for later visits. setName fills the views from the fields that getPalmHoroscope assigns,
 * then setAnimationPalmReading reveals sections stage by stage on chained timers, with the stage
 * index held in flag and progress kept in the "saveflag", "showanimation" and "backpressok"
 * preferences. Stages 0 to 3 run for everyone; stages 4 to 9 run only after Continue while the
 * "subscribed" preference, set by the Play Billing callbacks, is true.
 */
package com.telvario.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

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
import com.telvario.Model.PalmHoroscope.PalmHoroRequest;
import com.telvario.Model.PalmHoroscope.PalmHoroResponse;
import com.telvario.Network.ApiClient;
import com.telvario.R;
import com.telvario.RealmDatabase.PalmData;
import com.telvario.Sharedpreferences;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.loading.dialog.LoadingDialog;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered as the BillingClient's purchases listener in setupBilling, so onPurchasesUpdated
 * receives the outcome of every billing flow launched from the popup.
 */
public class MyPalmReadingActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    ImageView backIV, currentHandIv;
    Button ContinueIV;
    Dialog mWaitDialog;
    LinearLayout ll2, ll3, ll4, ll5, ll6, ll7, ll8, ll9, ll10, ll11;
    ScrollView scrollView;
    Bitmap bitmapimage, bmpWithBorder;
    RoundedImageView astoImage;
    /**
     * serviceTimer1 and serviceTimer2 are reused by every stage after the first, for the lead-in
     * delay and the spinner period. Each new stage overwrites the references, so onDestroy can
     * only cancel the last timers assigned.
     */
    CountDownTimer serviceTimer1, serviceTimer2;
    /**
     * Stage index for setAnimationPalmReading: 0 to 3 are the free stages and 4 to 9 the
     * subscribed ones. It changes only inside timer callbacks and in the Continue handler.
     */
    int flag = 0;
    Button tryagainIV;
    TextView headTxt, carrerTxt, lifeTxt, mainNameTxt, mainNameTxt1, mainNameTxt2, mainNameTxt3, mainNameTxt4, mainNameTxt6, mainNameTxt7, mainNameTxt8, mainNameTxt9, mainNameTxt10, mainNameTxt11;
    TextView detailsTxt, detailsTxt1, detailsTxt2, detailsTxt3;
    /**
     * Filled from the horoscope response or the Realm cache. setName reads headtxt, carrertxt,
     * lifetxt and Line1 to Line4 from these fields rather than from its parameters, so they must
     * be assigned before it is called.
     */
    String name = "", photo = "", headtxt = "", carrertxt = "", lifetxt = "", Line1 = "", Line2 = "", Line3 = "", Line4 = "";
    /**
     * Obtained in getPalmHoroscope on either path and closed in onDestroy when non-null.
     */
    Realm realm = null;
    ImageView heartLineIv, carrerLineIv, lifeLineIv;
    /**
     * Base64 PNG of the rounded hand image, written by encodeTobase64 as a side effect. It is
     * reused both for the preference copy and for the API request body.
     */
    String imageEncoded;
    AlertDialog alertDialog;
    AVLoadingIndicatorView avi1, avi2, avi3, avi4, avi6, avi7, avi8, avi9, avi10, avi11;
    /**
     * Drives only stage 0; onDestroy cancels it together with the two shared timers.
     */
    CountDownTimer serviceTimer;
    String hand;
    InterstitialAd mInterstitialAd;
    MediaPlayer mPlayer;
    BillingClient billingClient;
    SkuDetailsParams params;
    /**
     * currentDate is fixed when onCreate runs. With the shared Calendar c it is the base of the
     * seven-day expiry computed in both purchase callbacks, rather than the purchase time itself.
     */
    Date currentDate, expiryDate;
    SimpleDateFormat sdf;
    Calendar c;
    /**
     * Product ids for the subscription details query; onCreate adds one id.
     */
    private List skulist = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_palm_reading);
        // This id must match the literal that loadAllSku, the popup and onPurchasesUpdated each
        // compare against when filtering results.
        skulist.add("weeklysubscription");
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        c = Calendar.getInstance();
        currentDate = new Date();
        // Billing starts connecting before the views are wired. params only becomes non-null once
        // the connection succeeds and loadAllSku runs, and the popup's Yes button depends on it.
        setupBilling();
        // Realm must be initialised before getPalmHoroscope calls Realm.getDefaultInstance; any
        // exception here is swallowed.
        try {
            Realm.init(getApplicationContext());
        } catch (Exception e) {

        }
        // The ad starts loading now so it can be ready when the user leaves; isLoaded is checked
        // before every show.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // The tone plays once on opening, and a failure to create or start it is ignored. The back
        // arrow, the back key and Try again each stop it.
        try {
            mPlayer = MediaPlayer.create(this, R.raw.mystic_tone);
            mPlayer.start();
        } catch (Exception ex) {

        }

        backIV = findViewById(R.id.backIV);
        currentHandIv = findViewById(R.id.currentHandIv);
        ContinueIV = findViewById(R.id.ContinueIV);
        scrollView = findViewById(R.id.scrollView);
        astoImage = findViewById(R.id.astoImage);
        tryagainIV = findViewById(R.id.tryagainIV);
        headTxt = findViewById(R.id.headTxt);
        carrerTxt = findViewById(R.id.carrerTxt);
        lifeTxt = findViewById(R.id.lifeTxt);

        mainNameTxt = findViewById(R.id.mainNameTxt);
        mainNameTxt1 = findViewById(R.id.mainNameTxt1);
        mainNameTxt2 = findViewById(R.id.mainNameTxt2);
        mainNameTxt3 = findViewById(R.id.mainNameTxt3);
        mainNameTxt4 = findViewById(R.id.mainNameTxt4);
        mainNameTxt6 = findViewById(R.id.mainNameTxt6);
        mainNameTxt7 = findViewById(R.id.mainNameTxt7);
        mainNameTxt8 = findViewById(R.id.mainNameTxt8);
        mainNameTxt9 = findViewById(R.id.mainNameTxt9);
        mainNameTxt10 = findViewById(R.id.mainNameTxt10);
        mainNameTxt11 = findViewById(R.id.mainNameTxt11);

        detailsTxt = findViewById(R.id.detailsTxt);
        detailsTxt1 = findViewById(R.id.detailsTxt1);
        detailsTxt2 = findViewById(R.id.detailsTxt2);
        detailsTxt3 = findViewById(R.id.detailsTxt3);
        heartLineIv = findViewById(R.id.heartLineIv);
        carrerLineIv = findViewById(R.id.carrerLineIv);
        lifeLineIv = findViewById(R.id.lifeLineIv);
        avi1 = findViewById(R.id.avi1);
        avi2 = findViewById(R.id.avi2);
        avi3 = findViewById(R.id.avi3);
        avi4 = findViewById(R.id.avi4);
        avi6 = findViewById(R.id.avi6);
        avi7 = findViewById(R.id.avi7);
        avi8 = findViewById(R.id.avi8);
        avi9 = findViewById(R.id.avi9);
        avi10 = findViewById(R.id.avi10);
        avi11 = findViewById(R.id.avi11);

        ll2 = findViewById(R.id.ll2);
        ll3 = findViewById(R.id.ll3);
        ll4 = findViewById(R.id.ll4);
        ll5 = findViewById(R.id.ll5);
        ll6 = findViewById(R.id.ll6);
        ll7 = findViewById(R.id.ll7);
        ll8 = findViewById(R.id.ll8);
        ll9 = findViewById(R.id.ll9);
        ll10 = findViewById(R.id.ll10);
        ll11 = findViewById(R.id.ll11);
        // The fifth section stays hidden until a subscribed Continue tap or a restore with
        // "saveflag" "5".
        ll5.setVisibility(View.GONE);

        // Shown before the first request and dismissed by whichever branch of getPalmHoroscope
        // finishes, including the failure callback.
        mWaitDialog = new LoadingDialog(this);
        ((LoadingDialog) mWaitDialog).setCircleColors(0xff00ffff, 0xff00ff00, 0xffff00ff);

        // There are two entry routes. From the capture screen the extra "palmactivity" carries the
        // bitmap and the hand side; from the home screen the extra "homeactivity" reuses the saved
        // base64 image. If neither matches, imageEncoded and hand stay null.
        Intent intent = getIntent();
        if (Objects.equals(intent.getStringExtra("palmactivity"), "palmactivity")) {
            hand = intent.getStringExtra("Hand");
            // getRoundedCornerBitmap and encodeTobase64 are called for their side effects on
            // bmpWithBorder and imageEncoded. The order matters: the encoding reads the bitmap
            // that the rounding has just written.
            getRoundedCornerBitmap(intent.getParcelableExtra("BitmapImage"), 20);
            encodeTobase64(bmpWithBorder);
            // Saving the encoded image lets a later visit from the home screen show the same hand
            // without the bitmap extra.
            Sharedpreferences.saveToPreferences(getApplicationContext(), "palmread", true);
            Sharedpreferences.saveToPreferences(getApplicationContext(), "palmreadbitmap", imageEncoded);
            currentHandIv.setImageBitmap(bmpWithBorder);
        } else if (Objects.equals(intent.getStringExtra("HomeActivity"), "homeactivity")) {
            // On this route hand is not assigned; the image shown is the one decodeBase64 stores
            // in bitmapimage.
            imageEncoded = Sharedpreferences.readFromPreferences(getApplicationContext(), "palmreadbitmap", "");
            decodeBase64(imageEncoded);
            currentHandIv.setImageBitmap(bitmapimage);
        }

        // Try again resets every progress preference. "mainflag" false forces a new API call,
        // "saveflag" "0" and "showanimation" false replay the stages from the start, and
        // "backpressok" "no" blocks the back key until the reading finishes again.
        tryagainIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlayer.stop();
                startActivity(new Intent(getApplicationContext(), PalmReadingActivity.class));
                Sharedpreferences.saveToPreferences(getApplicationContext(), "mainflag", false);
                Sharedpreferences.saveToPreferences(getApplicationContext(), "palmread", false);
                Sharedpreferences.saveToPreferences(getApplicationContext(), "palmreadbitmap", "");
                Sharedpreferences.saveToPreferences(getApplicationContext(), "saveflag", "0");
                Sharedpreferences.saveToPreferences(getApplicationContext(), "backpressok", "no");
                Sharedpreferences.saveToPreferences(MyPalmReadingActivity.this, "showanimation", false);
                finish();
            }
        });

        ContinueIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Subscribers unlock stages 4 to 9: the fifth section is shown, the view scrolls
                // to it, and flag jumps to 4 before the stage runner starts. Everyone else is sent
                // to Ads3Activity.
                if (isSubscribed()) {
                    ll5.setVisibility(View.VISIBLE);
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    }, 10);
                    flag = 4;
                    setAnimationPalmReading();
                } else {
                    startActivity(new Intent(getApplicationContext(), Ads3Activity.class));
                }


            }
        });

        // The arrow is hidden while stages run and shown again at the end of stage 3. A subscriber
        // leaves at once; others see the interstitial if it is loaded, otherwise the subscription
        // popup.
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlayer.stop();
                if (isSubscribed()) {
                    finish();
                } else {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        getPopupMessage();
                    }
                }


            }
        });


        // The content stays hidden behind the loading dialog until getPalmHoroscope shows it, from
        // either the network answer or the Realm cache.
        mWaitDialog.show();
        mainNameTxt.setVisibility(View.INVISIBLE);
        scrollView.setVisibility(View.INVISIBLE);
        ContinueIV.setVisibility(View.INVISIBLE);
        getPalmHoroscope();

        // Every callback here except onAdClosed only logs.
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

            // Closing the ad leads on to the subscription popup, and a fresh ad is requested so
            // the next exit attempt can show one.
            @Override
            public void onAdClosed() {
                getPopupMessage();
                mInterstitialAd.loadAd(new AdRequest.Builder().build());

            }
        });

    }

    private void setupBilling() {
        // setListener(this) routes purchase results to onPurchasesUpdated; the library requires
        // enablePendingPurchases before build.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Response code 0 is BillingResponseCode.OK. On any other code loadAllSku is not
                // called and params is not built.
                if (billingResult.getResponseCode() == 0) {
                    loadAllSku();
                }

            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Builds the query into the shared params field, which the popup reuses, then queries the
     * subscription details; the answer is only logged here.
     */
    private void loadAllSku() {
        if (billingClient.isReady()) {
            // Type SUBS makes the weekly id be looked up among subscriptions rather than one-time
            // products.
            params = SkuDetailsParams.newBuilder().setSkusList(skulist).setType(BillingClient.SkuType.SUBS).build();

            billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    if (billingResult.getResponseCode() == 0) {
                        String price;
                        for (SkuDetails details : skuDetailsList) {
                            price = details.getPrice();
                            if (details.getSku().equals("weeklysubscription")) {
                                Log.d("dev", "onSkuDetailsResponse: " + price + details.getDescription());
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * Runs one stage per call. The if blocks are not exclusive, but flag only changes inside timer
     * callbacks, so each call starts the timer for the stage matching flag at that moment. The
     * callback then advances flag and calls back in for the next stage. Each timer's interval
     * equals its length, so it acts as a one-shot delay whose onTick does nothing.
     */
    private void setAnimationPalmReading() {
        // Stage 0 hides the back arrow, the first detail text and sections 2 to 4, and shows a
        // spinner for 3 s. It then reveals the Line1 text and moves to stage 1 with "saveflag"
        // "1".
        if (flag == 0) {
            backIV.setVisibility(View.GONE);
            detailsTxt.setVisibility(View.GONE);
            avi1.setVisibility(View.VISIBLE);
            ll2.setVisibility(View.GONE);
            ll3.setVisibility(View.GONE);
            ll4.setVisibility(View.GONE);
            ContinueIV.setVisibility(View.GONE);
            avi1.show();
            try {
                // Equal total and interval make this a single 3000 ms delay.
                serviceTimer = new CountDownTimer(3000, 3000) {
                    public void onTick(long millisUntilFinished) {


                    }

                    public void onFinish() {
                        // Posting the scroll lets the newly shown views be laid out first, so
                        // fullScroll reaches the new bottom rather than the old one.
                        scrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        }, 10);
                        avi1.hide();
                        flag = 1;
                        Sharedpreferences.saveToPreferences(getApplicationContext(), "saveflag", "1");
                        detailsTxt.setVisibility(View.VISIBLE);
                        setAnimationPalmReading();

                    }
                }.start();
            } catch (Exception e) {

            }
        }

        // Stages 1 to 3 share one pattern: wait 4 s, show the next section with its spinner for 7
        // s, then reveal its text. The free part therefore lasts 3 + 3 × (4 + 7) = 36 s before
        // Continue appears.
        if (flag == 1) {
            backIV.setVisibility(View.GONE);
            try {
                serviceTimer1 = new CountDownTimer(4000, 4000) {
                    public void onTick(long millisUntilFinished) {


                    }

                    public void onFinish() {
                        scrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        }, 10);
                        detailsTxt1.setVisibility(View.GONE);
                        avi2.setVisibility(View.VISIBLE);
                        ll2.setVisibility(View.VISIBLE);
                        ll3.setVisibility(View.GONE);
                        ll4.setVisibility(View.GONE);
                        ContinueIV.setVisibility(View.GONE);
                        avi2.show();
                        try {
                            serviceTimer2 = new CountDownTimer(7000, 7000) {
                                public void onTick(long millisUntilFinished) {

                                }

                                public void onFinish() {
                                    scrollView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                        }
                                    }, 10);
                                    avi2.hide();
                                    detailsTxt1.setVisibility(View.VISIBLE);
                                    flag = 2;
                                    // The persisted stage is what setName reads on a later visit
                                    // to decide how much to restore.
                                    Sharedpreferences.saveToPreferences(getApplicationContext(), "saveflag", "2");
                                    setAnimationPalmReading();

                                }
                            }.start();
                        } catch (Exception e) {

                        }

                    }
                }.start();
            } catch (Exception e) {

            }
        }

        if (flag == 2) {
            backIV.setVisibility(View.GONE);
            try {
                serviceTimer1 = new CountDownTimer(4000, 4000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        scrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        }, 10);
                        ll3.setVisibility(View.VISIBLE);
                        ll4.setVisibility(View.GONE);
                        detailsTxt2.setVisibility(View.GONE);
                        avi3.setVisibility(View.VISIBLE);
                        ContinueIV.setVisibility(View.GONE);
                        avi3.show();
                        try {
                            serviceTimer2 = new CountDownTimer(7000, 7000) {
                                public void onTick(long millisUntilFinished) {

                                }

                                public void onFinish() {
                                    scrollView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                        }
                                    }, 10);
                                    avi3.hide();
                                    detailsTxt2.setVisibility(View.VISIBLE);
                                    flag = 3;
                                    Sharedpreferences.saveToPreferences(getApplicationContext(), "saveflag", "3");
                                    setAnimationPalmReading();

                                }
                            }.start();
                        } catch (Exception e) {

                        }

                    }
                }.start();
            } catch (Exception e) {

            }
        }

        // Stage 3 is the last free one. After its spinner it re-enables the back arrow and
        // Continue, and sets "showanimation" true and "saveflag" "4". It neither changes flag nor
        // recurses, so the runner stops here until Continue sets flag to 4.
        if (flag == 3) {
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);

                }
            }, 10);
            try {
                serviceTimer1 = new CountDownTimer(4000, 4000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        scrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        }, 10);
                        detailsTxt3.setVisibility(View.GONE);
                        ll4.setVisibility(View.VISIBLE);
                        avi4.setVisibility(View.VISIBLE);
                        avi4.show();
                        try {
                            serviceTimer2 = new CountDownTimer(7000, 7000) {
                                public void onTick(long millisUntilFinished) {

                                }

                                public void onFinish() {
                                    scrollView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                        }
                                    }, 10);
                                    avi4.hide();
                                    backIV.setVisibility(View.VISIBLE);
                                    detailsTxt3.setVisibility(View.VISIBLE);
                                    ContinueIV.setVisibility(View.VISIBLE);
                                    Sharedpreferences.saveToPreferences(MyPalmReadingActivity.this, "showanimation", true);
                                    // With "saveflag" "4", onBackPressed lets the user leave, and
                                    // setName restores sections 2 to 4 with Continue on return.
                                    Sharedpreferences.saveToPreferences(getApplicationContext(), "saveflag", "4");
                                }
                            }.start();
                        } catch (Exception e) {

                        }

                    }
                }.start();
            } catch (Exception e) {
            }
        }


        // Stages 4 to 9 each wait 5 s, show the next section with a 9 s spinner, then reveal its
        // line image or text. The six stages add 6 × (5 + 9) = 84 s.
        if (flag == 4) {
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);

                }
            }, 10);
            // Hiding Continue keeps the subscribed sequence from being started a second time while
            // it runs.
            ContinueIV.setVisibility(View.GONE);
            try {
                serviceTimer1 = new CountDownTimer(5000, 5000) {
                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {
                        scrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        }, 10);
                        ll6.setVisibility(View.VISIBLE);
                        avi6.setVisibility(View.VISIBLE);
                        heartLineIv.setVisibility(View.GONE);

                        avi6.show();
                        try {
                            serviceTimer2 = new CountDownTimer(9000, 9000) {
                                public void onTick(long millisUntilFinished) {

                                }

                                public void onFinish() {
                                    scrollView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                        }
                                    }, 10);

                                    avi6.hide();
                                    heartLineIv.setVisibility(View.VISIBLE);

                                    flag = 5;
                                    // From here on "saveflag" is written as "5" at every step.
                                    // setName therefore treats a return after any subscribed stage
                                    // as a finished reading and shows every section.
                                    Sharedpreferences.saveToPreferences(getApplicationContext(), "saveflag", "5");
                                    setAnimationPalmReading();

                                }
                            }.start();
                        } catch (Exception e) {

                        }

                    }
                }.start();
            } catch (Exception e) {

            }
        }

        if (flag == 5) {
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);

                }
            }, 10);
            ContinueIV.setVisibility(View.GONE);
            try {
                serviceTimer1 = new CountDownTimer(5000, 5000) {
                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {
                        scrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        }, 10);
                        ll7.setVisibility(View.VISIBLE);
                        headTxt.setVisibility(View.GONE);
                        avi7.setVisibility(View.VISIBLE);

                        avi7.show();
                        try {
                            serviceTimer2 = new CountDownTimer(9000, 9000) {
                                public void onTick(long millisUntilFinished) {

                                }

                                public void onFinish() {
                                    scrollView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                        }
                                    }, 10);
                                    avi7.hide();
                                    headTxt.setVisibility(View.VISIBLE);

                                    flag = 6;
                                    Sharedpreferences.saveToPreferences(getApplicationContext(), "saveflag", "5");
                                    setAnimationPalmReading();

                                }
                            }.start();
                        } catch (Exception e) {

                        }

                    }
                }.start();
            } catch (Exception e) {

            }
        }

        if (flag == 6) {
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);

                }
            }, 10);
            try {
                serviceTimer1 = new CountDownTimer(5000, 5000) {
                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {
                        scrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        }, 10);
                        ll8.setVisibility(View.VISIBLE);
                        carrerLineIv.setVisibility(View.GONE);
                        avi8.setVisibility(View.VISIBLE);

                        avi8.show();
                        try {
                            serviceTimer2 = new CountDownTimer(9000, 9000) {
                                public void onTick(long millisUntilFinished) {

                                }

                                public void onFinish() {
                                    scrollView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                        }
                                    }, 10);
                                    avi8.hide();
                                    carrerLineIv.setVisibility(View.VISIBLE);

                                    flag = 7;
                                    Sharedpreferences.saveToPreferences(getApplicationContext(), "saveflag", "5");
                                    setAnimationPalmReading();

                                }
                            }.start();
                        } catch (Exception e) {

                        }

                    }
                }.start();
            } catch (Exception e) {

            }
        }

        if (flag == 7) {
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);

                }
            }, 10);
            try {
                serviceTimer1 = new CountDownTimer(5000, 5000) {
                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {
                        scrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        }, 10);
                        ll9.setVisibility(View.VISIBLE);
                        carrerTxt.setVisibility(View.GONE);
                        avi9.setVisibility(View.VISIBLE);

                        avi9.show();
                        try {
                            serviceTimer2 = new CountDownTimer(9000, 9000) {
                                public void onTick(long millisUntilFinished) {

                                }

                                public void onFinish() {
                                    scrollView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                        }
                                    }, 10);
                                    avi9.hide();
                                    carrerTxt.setVisibility(View.VISIBLE);
                                    Sharedpreferences.saveToPreferences(getApplicationContext(), "saveflag", "5");
                                    flag = 8;
                                    setAnimationPalmReading();
                                }
                            }.start();
                        } catch (Exception e) {

                        }

                    }
                }.start();
            } catch (Exception e) {

            }
        }

        if (flag == 8) {
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);

                }
            }, 10);
            try {
                serviceTimer1 = new CountDownTimer(5000, 5000) {
                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {
                        scrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        }, 10);
                        ll10.setVisibility(View.VISIBLE);
                        lifeLineIv.setVisibility(View.GONE);
                        avi10.setVisibility(View.VISIBLE);

                        avi10.show();
                        try {
                            serviceTimer2 = new CountDownTimer(9000, 9000) {
                                public void onTick(long millisUntilFinished) {

                                }

                                public void onFinish() {
                                    scrollView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                        }
                                    }, 10);
                                    avi10.hide();
                                    lifeLineIv.setVisibility(View.VISIBLE);

                                    flag = 9;
                                    Sharedpreferences.saveToPreferences(getApplicationContext(), "saveflag", "5");
                                    setAnimationPalmReading();

                                }
                            }.start();
                        } catch (Exception e) {

                        }

                    }
                }.start();
            } catch (Exception e) {

            }
        }

        // Stage 9 is final: it reveals lifeTxt and Try again. It also sets "backpressok" to "ok",
        // so the back key works whatever "saveflag" holds.
        if (flag == 9) {
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);

                }
            }, 10);
            try {
                serviceTimer1 = new CountDownTimer(5000, 5000) {
                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {
                        scrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        }, 10);
                        ll11.setVisibility(View.VISIBLE);
                        lifeTxt.setVisibility(View.GONE);
                        avi11.setVisibility(View.VISIBLE);

                        avi11.show();
                        try {
                            serviceTimer2 = new CountDownTimer(9000, 9000) {
                                public void onTick(long millisUntilFinished) {

                                }

                                public void onFinish() {
                                    scrollView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                        }
                                    }, 10);
                                    avi11.hide();
                                    lifeTxt.setVisibility(View.VISIBLE);
                                    tryagainIV.setVisibility(View.VISIBLE);
                                    ContinueIV.setVisibility(View.GONE);
                                    Sharedpreferences.saveToPreferences(getApplicationContext(), "saveflag", "5");
                                    Sharedpreferences.saveToPreferences(MyPalmReadingActivity.this, "showanimation", true);
                                    Sharedpreferences.saveToPreferences(MyPalmReadingActivity.this, "backpressok", "ok");

                                }
                            }.start();
                        } catch (Exception e) {

                        }

                    }
                }.start();
            } catch (Exception e) {

            }
        }

    }


    /**
     * True once a horoscope has been stored in Realm; getPalmHoroscope uses it to choose between
     * the network and the cache.
     */
    public boolean ischeck() {
        return Sharedpreferences.readFromPreferences(getApplicationContext(), "mainflag", false);
    }


    /**
     * Loads the reading either from the API, when no cached copy is flagged, or from Realm. Both
     * paths hide the wait dialog, show the content and call setName, which starts or restores the
     * stages. The network path does so only when the body's status is "1".
     */
    private void getPalmHoroscope() {
        if (!ischeck()) {
            PalmHoroRequest request = new PalmHoroRequest();
            // Both values come from onCreate's intent handling, which runs before this call.
            request.setHandImage(imageEncoded);
            request.setHand(hand);
            ApiClient.getService().palmHoroscope(request).enqueue(new Callback<PalmHoroResponse>() {
                @Override
                public void onResponse(Call<PalmHoroResponse> call, Response<PalmHoroResponse> response) {
                    // Any successful HTTP answer dismisses the dialog and shows the content even
                    // when status is not "1". In that case no text is set and no stage starts.
                    if (response.isSuccessful()) {
                        try {
                            if (mWaitDialog != null)
                                mWaitDialog.dismiss();
                        } catch (Exception e) {

                        }
                        scrollView.setVisibility(View.VISIBLE);
                        mainNameTxt.setVisibility(View.VISIBLE);
                        ContinueIV.setVisibility(View.VISIBLE);
                        if (response.body().getStatus().equals("1")) {
                            // Only the first horoscope entry is read.
                            name = response.body().getHoroscope().get(0).getName();
                            photo = response.body().getHoroscope().get(0).getPhoto();
                            headtxt = response.body().getHoroscope().get(0).getHeadLine();
                            carrertxt = response.body().getHoroscope().get(0).getHeartLine();
                            lifetxt = response.body().getHoroscope().get(0).getLifeLine();
                            Line1 = response.body().getHoroscope().get(0).getLine1();
                            Line2 = response.body().getHoroscope().get(0).getLine2();
                            Line3 = response.body().getHoroscope().get(0).getLine3();
                            Line4 = response.body().getHoroscope().get(0).getLine4();
                            try {
                                realm = Realm.getDefaultInstance();

                            } catch (Exception e) {
                            }
                            realm.beginTransaction();
                            // deleteAll clears every object in the default Realm, not only
                            // PalmData. The cache therefore holds this single record, which the
                            // cached branch reads at index 0.
                            realm.deleteAll();
                            PalmData record = realm.createObject(PalmData.class);
                            // Appending an empty string stores a null name as the text "null".
                            record.setName(name + "");
                            record.setPhoto(photo);
                            record.setHeadtxt(headtxt);
                            record.setCarrertxt(carrertxt);
                            record.setLifetxt(lifetxt);
                            record.setLine1(Line1);
                            record.setLine2(Line2);
                            record.setLine3(Line3);
                            record.setLine4(Line4);
                            realm.commitTransaction();
                            // Set only after the commit returns, so a write that throws leaves the
                            // next visit on the network path.
                            Sharedpreferences.saveToPreferences(getApplicationContext(), "mainflag", true);
                            setName(name, photo);
                        }
                    } else {
                        // Non-2xx answers are passed into onFailure with the status code in the
                        // message, so both error paths end in the same view state.
                        onFailure(call, new Exception("HTTP " + response.code()));
                    }
                }

                @Override
                public void onFailure(Call<PalmHoroResponse> call, Throwable t) {
                    // Unlike the success path, this leaves Continue hidden and starts no stage.
                    scrollView.setVisibility(View.VISIBLE);
                    mainNameTxt.setVisibility(View.VISIBLE);
                    try {
                        if (mWaitDialog != null)
                            mWaitDialog.dismiss();
                    } catch (Exception e) {

                    }


                }
            });
        } else {
            // The cached branch runs synchronously inside onCreate, so the content appears without
            // waiting for a request.
            mWaitDialog.dismiss();
            scrollView.setVisibility(View.VISIBLE);
            mainNameTxt.setVisibility(View.VISIBLE);
            ContinueIV.setVisibility(View.VISIBLE);
            try {
                realm = Realm.getDefaultInstance();

            } catch (Exception e) {
            }
            RealmResults<PalmData> realmResults = realm.where(PalmData.class).findAll();
            if (realmResults != null) {
                name = realmResults.get(0).getName();
                photo = realmResults.get(0).getPhoto();
                headtxt = realmResults.get(0).getHeadtxt();
                carrertxt = realmResults.get(0).getCarrertxt();
                lifetxt = realmResults.get(0).getLifetxt();
                Line1 = realmResults.get(0).getLine1();
                Line2 = realmResults.get(0).getLine2();
                Line3 = realmResults.get(0).getLine3();
                Line4 = realmResults.get(0).getLine4();

                setName(name, photo);
            }
        }
    }

    /**
     * Puts the same name into every name view and fills the other views from the fields. It then
     * loads the avatar and decides whether to replay or restore the stages.
     */
    private void setName(String name, String photo) {
        mainNameTxt.setText(name);
        mainNameTxt1.setText(name);
        mainNameTxt2.setText(name);
        mainNameTxt3.setText(name);
        mainNameTxt4.setText(name);
        mainNameTxt6.setText(name);
        mainNameTxt7.setText(name);
        mainNameTxt8.setText(name);
        mainNameTxt9.setText(name);
        mainNameTxt10.setText(name);
        mainNameTxt11.setText(name);
        headTxt.setText(headtxt);
        carrerTxt.setText(carrertxt);
        lifeTxt.setText(lifetxt);

        detailsTxt.setText(Line1);
        detailsTxt1.setText(Line2);
        detailsTxt2.setText(Line3);
        detailsTxt3.setText(Line4);

        // The URL is the API base URL followed by "media/" and the photo path; the image is
        // resized to 50 × 50 px, with the logo showing until it loads.
        Picasso.get().load(ApiClient.getBaseUrl() + "media/" + photo).placeholder(R.drawable.logo).resize(50, 50).into(astoImage);


        // With "showanimation" true, "saveflag" "4" restores the free part with Continue, "5"
        // restores everything with Try again, and "0" restarts at stage 0. Any other value leaves
        // the layout as onCreate set it. When the preference is false, the runner starts from the
        // current flag, which is 0 on a fresh activity.
        if (isstart()) {
            if (Sharedpreferences.readFromPreferences(getApplicationContext(), "saveflag", "").equals("4")) {
                scrollView.setVisibility(View.VISIBLE);
                mainNameTxt.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.VISIBLE);
                ll3.setVisibility(View.VISIBLE);
                ll4.setVisibility(View.VISIBLE);
                ContinueIV.setVisibility(View.VISIBLE);
                Sharedpreferences.saveToPreferences(getApplicationContext(), "backpressok", "ok");
            } else if (Sharedpreferences.readFromPreferences(getApplicationContext(), "saveflag", "").equals("5")) {
                scrollView.setVisibility(View.VISIBLE);
                mainNameTxt.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.VISIBLE);
                ll3.setVisibility(View.VISIBLE);
                ll4.setVisibility(View.VISIBLE);
                ll5.setVisibility(View.VISIBLE);
                ll6.setVisibility(View.VISIBLE);
                ll7.setVisibility(View.VISIBLE);
                ll8.setVisibility(View.VISIBLE);
                ll9.setVisibility(View.VISIBLE);
                ll10.setVisibility(View.VISIBLE);
                ll11.setVisibility(View.VISIBLE);
                ContinueIV.setVisibility(View.GONE);
                tryagainIV.setVisibility(View.VISIBLE);
                Sharedpreferences.saveToPreferences(getApplicationContext(), "saveflag", "5");
                Sharedpreferences.saveToPreferences(MyPalmReadingActivity.this, "showanimation", true);
                Sharedpreferences.saveToPreferences(getApplicationContext(), "backpressok", "ok");
            } else if (Sharedpreferences.readFromPreferences(getApplicationContext(), "saveflag", "").equals("0")) {
                scrollView.setVisibility(View.VISIBLE);
                mainNameTxt.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.VISIBLE);
                flag = 0;
                setAnimationPalmReading();
            }
        } else {
            setAnimationPalmReading();
        }
    }

    private boolean isstart() {
        return Sharedpreferences.readFromPreferences(getApplicationContext(), "showanimation", false);
    }

    //To get base64 to bitmap.
    public Bitmap decodeBase64(String encodedImage) {
        // The bytes are decoded twice: once into the bitmapimage field, which onCreate displays,
        // and again for the return value, giving two separate Bitmap objects.
        byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT);
        bitmapimage = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

    }

    //To get bitmap to base64
    public String encodeTobase64(Bitmap image) {
        // PNG is lossless, so the quality value of 100 has no effect. With Base64.DEFAULT the text
        // contains line breaks, and decodeBase64 reads the same format back.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        byte[] imageBytes = bytes.toByteArray();

        imageEncoded = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        Log.d("Image Log:", imageEncoded);
        return imageEncoded;
    }


    /**
     * Masks the bitmap to rounded corners. An opaque rounded rectangle of full size is drawn
     * first; SRC_IN then keeps the photo only where that shape has pixels, leaving the corners
     * transparent. With pixels = 20 each corner is cut along a 20 px radius.
     */
    public Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        // ARGB_8888 keeps an alpha channel so the cut corners can be transparent. The result also
        // lands in bmpWithBorder, which onCreate reads after this call.
        bmpWithBorder = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpWithBorder);
        // Only the mask's alpha matters under SRC_IN, so this colour never appears in the output.
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        // Clearing to fully transparent leaves the area outside the rounded rectangle with zero
        // alpha, which SRC_IN then keeps empty.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return bmpWithBorder;
    }

    /**
     * The back key is refused with a toast while stages are still running. It is allowed once
     * "backpressok" is "ok" (end of stage 9 or a full restore) or "saveflag" is "4" (end of stage
     * 3). It then follows the same subscriber, ad or popup choice as the back arrow.
     */
    @Override
    public void onBackPressed() {
        // The tone stops even when the press is refused.
        mPlayer.stop();
        if (Sharedpreferences.readFromPreferences(getApplicationContext(), "backpressok", "no").equals("ok")) {
            if (isSubscribed()) {
                finish();
            } else {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    getPopupMessage();
                }
            }
        } else if (Sharedpreferences.readFromPreferences(getApplicationContext(), "saveflag", "").equals("4")) {
            if (isSubscribed()) {
                finish();
            } else {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    getPopupMessage();
                }
            }
        } else
            Toast.makeText(this, "Please wait", Toast.LENGTH_SHORT).show();


    }

    /**
     * Builds a non-cancelable dialog from popup_message. No finishes the activity; Yes re-queries
     * the subscription details with the shared params and launches the billing flow for the weekly
     * product, whose result reaches onPurchasesUpdated.
     */
    private void getPopupMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View convertView = getLayoutInflater().inflate(R.layout.popup_message, null);

        TextView yesText = convertView.findViewById(R.id.yesText);
        TextView noText = convertView.findViewById(R.id.noText);

        noText.setOnClickListener(v -> {
            // alertDialog holds the dialog most recently built here, since each call replaces the
            // reference.
            finish();
            alertDialog.dismiss();
        });

        yesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // params is built in loadAllSku, which runs only after a successful billing
                // connection.
                billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == 0) {
                            String price;
                            for (SkuDetails details : skuDetailsList) {
                                price = details.getPrice();
                                if (details.getSku().equals("weeklysubscription")) {
                                    Log.d("dev", "onSkuDetailsResponse: " + price + details.getDescription());
                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(details).build();
                                    billingClient.launchBillingFlow(MyPalmReadingActivity.this, billingFlowParams);

                                }
                            }
                        }
                    }
                });
                // The dialog closes at once; the query and the billing flow continue
                // asynchronously.
                alertDialog.dismiss();
            }
        });
        builder.setView(convertView);
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        // A transparent window background lets the popup layout's own shape show through.
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();

    }

    @Override
    public void onDestroy() {
        // endConnection is only called on a client that reports ready.
        if (billingClient.isReady()) {
            Log.d("dev", "BillingClient can only be used once -- closing connection");
            billingClient.endConnection();
        }
        if (realm != null) {
            realm.close();
        }
        if (mPlayer != null) {
            mPlayer.release();
        }
        // Cancelling stops pending onFinish callbacks. Otherwise they would keep touching views
        // and preferences and chain further stages after the activity is gone.
        for (CountDownTimer timer : new CountDownTimer[] {serviceTimer, serviceTimer1, serviceTimer2}) {
            if (timer != null) {
                timer.cancel();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // Code 0 (OK) passes each weekly purchase to handlePurchase, 7 (ITEM_ALREADY_OWNED)
        // restores the subscription from the purchase history, and 1 (USER_CANCELED) clears
        // "subscribed". Other codes change nothing.
        int responseCode = billingResult.getResponseCode();
        if (responseCode == 0 && list != null) {
            for (Purchase p : list) {
                if (p.getSku().equals("weeklysubscription")) {
                    Log.d("dev", "onPurchasesUpdated: purchase ok");
                    handlePurchase(p);
                }

            }
        } else if (responseCode == 7) {
            Log.d("dev", "onPurchasesUpdated: purchase already owned");
            // The first history record supplies "purchasedate". The expiry is seven days after
            // this activity's creation: created at T ms gives expirydate T + 604,800,000.
            billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, new PurchaseHistoryResponseListener() {
                @Override
                public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                    Sharedpreferences.saveToPreferences(getApplicationContext(), "purchasedate", list.get(0).getPurchaseTime());
                    Log.d("dev", "onPurchasesUpdated: purchase already owned" + list.get(0).getPurchaseTime());
                    c.setTime(currentDate);
                    // Adding to DAY_OF_WEEK moves the date forward by whole days, rolling into the
                    // next month or year when needed.
                    c.add(Calendar.DAY_OF_WEEK, 7);
                    expiryDate = c.getTime();
                    Log.d("dev", "onPurchasesUpdated: purchase already owned" + expiryDate.getTime());
                    Sharedpreferences.saveToPreferences(getApplicationContext(), "expirydate", expiryDate.getTime());
                    Sharedpreferences.saveToPreferences(getApplicationContext(), "subscribed", true);

                }
            });


        } else if (responseCode == 1) {
            Log.d("dev", "onPurchasesUpdated: user cancelled");
            Sharedpreferences.saveToPreferences(getApplicationContext(), "subscribed", false);

        }
    }

    /**
     * Only purchases in the PURCHASED state that are not yet acknowledged are handled; pending or
     * already acknowledged ones leave the preferences untouched. Google Play refunds subscriptions
     * that stay unacknowledged, hence the acknowledge call.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        // The response code is only logged. The same purchase date, expiry and
                        // "subscribed" writes as in the already-owned path follow in this
                        // callback.
                        Log.d("dev", "acknowledgePurchase: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                        Sharedpreferences.saveToPreferences(getApplicationContext(), "purchasedate", purchase.getPurchaseTime());
                        c.setTime(currentDate);
                        c.add(Calendar.DAY_OF_WEEK, 7);
                        expiryDate = c.getTime();
                        Sharedpreferences.saveToPreferences(getApplicationContext(), "expirydate", expiryDate.getTime());
                        Sharedpreferences.saveToPreferences(getApplicationContext(), "subscribed", true);

                    }
                });
            }
        }
    }

    /**
     * Reads only the local "subscribed" preference that the billing callbacks set; no billing
     * service query happens here.
     */
    private boolean isSubscribed() {
        return Sharedpreferences.readFromPreferences(getApplicationContext(), "subscribed", false);
    }
}
