// Stand-in for com.google.android.gms.ads.AdListener of Google Mobile Ads, because the Google
// Mobile Ads SDK cannot be had here. Only the callbacks the app overrides or the stand-in reports.
package com.google.android.gms.ads;

/**
 * Callbacks of an ad's life: loaded, failed to load (with an AdRequest.ERROR_CODE_* code), opened
 * full screen, and closed. Every method does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
