// Stand-in for the AdMob mediation adapter class of Google Mobile Ads, because the Google Mobile
// Ads SDK cannot be had here. The app only uses the class as the key of its network extras bundle.
package com.google.ads.mediation.admob;

/**
 * Key under which AdRequest.Builder.addNetworkExtrasBundle files the AdMob extras (such as
 * "npa" = "1" for a non-personalised request).
 */
public final class AdMobAdapter {
}
