package com.symedor.voiceannouncer.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Application class. It tracks whether any of the app's screens is in front, answers whether a
 * network connection is up and hands out notification ids.
 */
public class BaseApplication extends Application {

    /**
     * True while none of the app's activities is started, including before the first one starts.
     * Read from other threads, such as the FCM service.
     */
    public static volatile boolean isAppWentToBg = true;

    private final AtomicInteger notificationId = new AtomicInteger(0);

    private int startedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
                isAppWentToBg = false;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            // Going from one screen to the next starts the new one before the old one stops, so
            // the count stays above zero during the switch.
            @Override
            public void onActivityStopped(Activity activity) {
                if (startedActivities > 0) {
                    startedActivities--;
                }
                if (startedActivities == 0) {
                    isAppWentToBg = true;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * True when the active network is connected. Needs the ACCESS_NETWORK_STATE permission.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Returns 1, 2, 3, ... so each call within this process gets an id not given out before.
     */
    public int getUniqueNotificationId() {
        return notificationId.incrementAndGet();
    }
}
