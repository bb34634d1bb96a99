// Stand-in for com.google.android.gms.ads.AdSize of Google Mobile Ads, because the Google Mobile
// Ads SDK cannot be had here. Only the size the app asks for (SMART_BANNER).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Size of a banner. SMART_BANNER spans the full width, and its height follows the screen's
 * height: 32 dp up to 400 dp, 50 dp up to 720 dp, 90 dp above.
 */
public final class AdSize {

    /** Width or height that fills the parent. */
    public static final int FULL_WIDTH = -1;
    /** Height chosen from the screen's height. */
    public static final int AUTO_HEIGHT = -2;

    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

    private final int widthDp;
    private final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /** The width in pixels on this context's screen. */
    public int getWidthInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (widthDp == FULL_WIDTH) {
            return metrics.widthPixels;
        }
        return Math.round(widthDp * metrics.density);
    }

    /** The height in pixels on this context's screen. */
    public int getHeightInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int dp = heightDp;
        if (dp == AUTO_HEIGHT) {
            float screenHeightDp = metrics.heightPixels / metrics.density;
            if (screenHeightDp <= 400) {
                dp = 32;
            } else if (screenHeightDp <= 720) {
                dp = 50;
            } else {
                dp = 90;
            }
        }
        return Math.round(dp * metrics.density);
    }
}
