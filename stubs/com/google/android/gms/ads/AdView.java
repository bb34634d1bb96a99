// Stand-in for com.google.android.gms.ads.AdView of Google Mobile Ads, because the Google Mobile
// Ads SDK cannot be had here. Instead of a served banner it shows a plain placeholder: the word
// "Ad" on a coloured background, at the height of the ad size.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Banner view. setAdSize and setAdUnitId must be called (once each) before loadAd. When the load
 * succeeds the placeholder is shown and the listener's onAdLoaded is called; when it fails the
 * view stays empty and onAdFailedToLoad is called.
 */
public class AdView extends FrameLayout {

    /** Text of the placeholder shown once an ad has loaded. */
    public static final String PLACEHOLDER_TEXT = "Ad";
    private static final int PLACEHOLDER_COLOUR = Color.rgb(0xFF, 0xC1, 0x07);

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private AdRequest lastAdRequest;
    private TextView placeholder;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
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

    public void loadAd(AdRequest adRequest) {
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException(
                    "The ad size and ad unit ID must be set before loadAd is called.");
        }
        lastAdRequest = adRequest;
        AdLoader.load(getContext(), adListener, this::showPlaceholder);
    }

    private void showPlaceholder() {
        if (placeholder == null) {
            placeholder = new TextView(getContext());
            placeholder.setText(PLACEHOLDER_TEXT);
            placeholder.setTextColor(Color.BLACK);
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setBackgroundColor(PLACEHOLDER_COLOUR);
            addView(placeholder, new LayoutParams(
                    LayoutParams.MATCH_PARENT, adSize.getHeightInPixels(getContext())));
        }
    }
}
