// Part of the stand-in for Google Mobile Ads, because the Google Mobile Ads SDK cannot be had here.
// Not a class of the real SDK: the shared "load" of the stand-in's banner and interstitial.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Nothing is fetched: a load succeeds when the device has a network connection and fails with
 * AdRequest.ERROR_CODE_NETWORK_ERROR when it has none. The outcome is always delivered later, on
 * the main Looper, as the real SDK does.
 */
final class AdLoader {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdLoader() {
    }

    /**
     * Online, runs onLoaded and then tells the listener the ad loaded; offline, tells it the load
     * failed. The listener may be null.
     */
    static void load(Context context, final AdListener listener, final Runnable onLoaded) {
        final boolean online = isOnline(context);
        MAIN.post(() -> {
            if (online) {
                onLoaded.run();
                if (listener != null) {
                    listener.onAdLoaded();
                }
            } else if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
            }
        });
    }

    static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    private static boolean isOnline(Context context) {
        try {
            ConnectivityManager manager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (SecurityException e) {
            // Without ACCESS_NETWORK_STATE the state cannot be read; assume a connection.
            return true;
        }
    }
}
