// Stand-in for com.google.android.gms.ads.InterstitialAd of Google Mobile Ads, because the Google
// Mobile Ads SDK cannot be had here. Nothing is fetched; show() opens AdActivity, a plain
// full-screen placeholder marked "Ad".
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;

/**
 * Full-screen ad. Call setAdUnitId before loadAd; once the listener has been told onAdLoaded,
 * isLoaded() is true and show() opens the ad once (isLoaded() is false again afterwards). The
 * listener hears onAdOpened when the ad screen appears and onAdClosed when it is closed.
 *
 * show() starts com.google.android.gms.ads.AdActivity, which the app's manifest must declare
 * (the real SDK's manifest declares an activity of that name).
 */
public class InterstitialAd {

    private static final String TAG = "InterstitialAd";

    /** Ads that are showing, by the id handed to their AdActivity. Main thread only. */
    private static final SparseArray<InterstitialAd> SHOWING = new SparseArray<>();
    private static int nextShowId = 1;

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private AdRequest lastAdRequest;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** The request most recently given to loadAd, or null; lets a test check what was asked. */
    public AdRequest getLastAdRequest() {
        return lastAdRequest;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest adRequest) {
        if (adUnitId == null) {
            throw new IllegalStateException(
                    "The ad unit ID must be set on InterstitialAd before loadAd is called.");
        }
        lastAdRequest = adRequest;
        loaded = false;
        AdLoader.load(context, adListener, () -> loaded = true);
    }

    /**
     * Opens the loaded ad full screen. Does nothing (and logs why) when no ad is loaded or when
     * AdActivity is not declared in the manifest.
     */
    public void show() {
        if (!loaded) {
            Log.w(TAG, "The interstitial has not loaded.");
            return;
        }
        Intent intent = new Intent(context, AdActivity.class);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            Log.e(TAG, "Declare " + AdActivity.class.getName() + " in the manifest to show interstitials.");
            return;
        }
        loaded = false;
        int showId = nextShowId++;
        SHOWING.put(showId, this);
        intent.putExtra(AdActivity.EXTRA_SHOW_ID, showId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static boolean isShowing(int showId) {
        return SHOWING.get(showId) != null;
    }

    /** Called by AdActivity when it first appears. */
    static void reportOpened(int showId) {
        InterstitialAd ad = SHOWING.get(showId);
        if (ad != null && ad.adListener != null) {
            ad.adListener.onAdOpened();
        }
    }

    /** Called by AdActivity when it is closed for good. */
    static void reportClosed(int showId) {
        InterstitialAd ad = SHOWING.get(showId);
        if (ad == null) {
            return;
        }
        SHOWING.remove(showId);
        if (ad.adListener != null) {
            ad.adListener.onAdClosed();
        }
    }
}
