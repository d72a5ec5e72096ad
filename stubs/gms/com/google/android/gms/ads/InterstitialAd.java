// Stand-in for Google Mobile Ads' InterstitialAd (an ad service, not rebuilt). loadAd with an ad unit id
// set makes it loaded and tells the listener onAdLoaded on the main looper, or onAdFailedToLoad while a
// test has set loadError; without an ad unit id it throws, as the service does. show() shows nothing. A run
// plays the person at the ad through getAdListener(): onAdLeftApplication when they tap it, onAdClosed
// when they close it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;
    /** Set by a test's own call: while it is not null, every load fails with this error code (3 is no fill). */
    public static Integer loadError;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void loadAd(AdRequest request) {
        if (adUnitId == null) {
            throw new IllegalStateException("The ad unit ID must be set before loadAd is called.");
        }
        final Integer error = loadError;
        loaded = error == null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null && error == null) {
                    adListener.onAdLoaded();
                } else if (adListener != null) {
                    adListener.onAdFailedToLoad(error);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }
}
