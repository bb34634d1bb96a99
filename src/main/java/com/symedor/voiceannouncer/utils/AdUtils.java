package com.symedor.voiceannouncer.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;

/**
 * The app's Google Mobile Ads: a banner in a screen's ad container and one interstitial shown when
 * a screen is left. No ad is requested or shown while ads are removed (REMOVE_ADS_KEY) or until the
 * user's ad consent is recorded (ADS_CONSENT_SET_KEY). Requests are non-personalised ("npa" = "1" in the
 * AdMob extras) when SHOW_NON_PERSONALIZE_ADS_KEY is set.
 */
public class AdUtils {

    /** AppPref flags; the screens read the same keys by their literal names. */
    public static final String REMOVE_ADS_KEY = "REMOVE_ADS_KEY";
    public static final String ADS_CONSENT_SET_KEY = "ADS_CONSENT_SET_KEY";
    public static final String SHOW_NON_PERSONALIZE_ADS_KEY = "SHOW_NON_PERSONALIZE_ADS_KEY";

    /** Ad unit ids and test device id, the same placeholders SplashScreen uses. */
    public static final String BANNER_AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
    public static final String INTERSTITIAL_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static final String TEST_DEVICE_ID = "YOUR_TEST_DEVICE_ID";

    /** The interstitial last requested by loadInterstitial; null once shown. Main thread only. */
    static InterstitialAd interstitialAd;

    private AdUtils() {
    }

    /** True when ads may be shown: consent recorded and ads not removed. */
    static boolean adsAllowed(Context context) {
        AppPref appPref = AppPref.getInstance(context);
        return !appPref.getValue(REMOVE_ADS_KEY, false) && appPref.getValue(ADS_CONSENT_SET_KEY, false);
    }

    /** A request with the test device, and the "npa" extra when non-personalised ads are chosen. */
    static AdRequest buildAdRequest(Context context) {
        AdRequest.Builder builder = new AdRequest.Builder().addTestDevice(TEST_DEVICE_ID);
        if (AppPref.getInstance(context).getValue(SHOW_NON_PERSONALIZE_ADS_KEY, false)) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

    /**
     * Replaces the container's content with a new banner. The container is shown when the banner
     * loads and hidden when it fails; while ads are not allowed it is emptied and hidden.
     */
    public static void displayBanner(final RelativeLayout container, Activity activity) {
        if (container == null || activity == null || activity.isFinishing()) {
            return;
        }
        if (!adsAllowed(activity)) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(BANNER_AD_UNIT_ID);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                container.setVisibility(View.GONE);
            }
        });
        container.removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(adView, params);
        adView.loadAd(buildAdRequest(activity));
    }

    /** Requests an interstitial for this screen, replacing any earlier one not yet shown. */
    public static void loadInterstitial(Activity activity) {
        if (activity == null || activity.isFinishing() || !adsAllowed(activity)) {
            return;
        }
        // The application context, so the static field holds no screen after it is gone.
        final InterstitialAd ad = new InterstitialAd(activity.getApplicationContext());
        ad.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (interstitialAd == ad) {
                    interstitialAd = null;
                }
            }
        });
        interstitialAd = ad;
        ad.loadAd(buildAdRequest(activity));
    }

    /** Shows the requested interstitial if it has loaded; each one is shown at most once. */
    public static void displayInterstitial(Activity activity) {
        if (activity == null || !adsAllowed(activity)) {
            return;
        }
        InterstitialAd ad = interstitialAd;
        if (ad != null && ad.isLoaded()) {
            interstitialAd = null;
            ad.show();
        }
    }
}
