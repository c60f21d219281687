// Stand-in for the Google Mobile Ads rewarded video: loads at once without network, plays through its listener.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd() {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        loaded = true;
        post(() -> listener.onRewardedVideoAdLoaded());
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        post(() -> listener.onRewardedVideoAdOpened());
        post(() -> listener.onRewardedVideoStarted());
        post(() -> listener.onRewardedVideoCompleted());
        post(() -> listener.onRewarded(new RewardItem("reward", 1)));
        post(() -> listener.onRewardedVideoAdClosed());
    }

    // No video plays here, so there is nothing to pause or resume.
    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    public void destroy(Context context) {
        listener = null;
        loaded = false;
    }

    // Events arrive on the main thread later, to whichever listener is set by then.
    private void post(Runnable event) {
        main.post(() -> {
            if (listener != null) {
                event.run();
            }
        });
    }
}
