// Stand-in for Google Mobile Ads' AdListener (an ad service, not rebuilt): the callbacks the app overrides, empty here.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
