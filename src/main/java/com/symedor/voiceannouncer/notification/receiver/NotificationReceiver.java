/*
 * Shows the app's standard notification when the network is up. When it is down, it defers the
 * notification to a ConnectionReceiver that listens for connectivity and Wi-Fi changes. The
 * notification is built the same way as in ConnectionReceiver: the tap intent from
 * StaticUtils.createPendingIntent, the title and text from resources, and a unique id from
 * BaseApplication.
 */
package com.symedor.voiceannouncer.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.application.BaseApplication;
import com.symedor.voiceannouncer.utils.StaticUtils;

public class NotificationReceiver extends BroadcastReceiver {
    String channelId = null;
    /**
     * Holds the ConnectionReceiver this instance registered, and stays null when none is pending.
     */
    public ConnectionReceiver connectionReceiver;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (((BaseApplication) context.getApplicationContext()).isNetworkAvailable()) {
            channelId = context.getPackageName() + "ANDROID";
            Intent notificationIntent = StaticUtils.createPendingIntent(context);
            String strTitle = context.getResources().getString(R.string.app_name);
            String strText = context.getResources().getString(R.string.notification_description);
            StaticUtils.showNotification(context, channelId, ((BaseApplication) context.getApplicationContext()).getUniqueNotificationId(), strTitle, strText, notificationIntent);
            // Once the notification has been shown here, a pending ConnectionReceiver is dropped
            // so it cannot show the same notification a second time.
            if (connectionReceiver != null) {
                context.unregisterReceiver(connectionReceiver);
                connectionReceiver = null;
            }
        } else {
            // The null check keeps this instance from registering more than one
            // ConnectionReceiver.
            if (connectionReceiver == null) {
                connectionReceiver = new ConnectionReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                // Registering on the application context lets the receiver outlive the short-lived
                // context of this broadcast.
                context.getApplicationContext().registerReceiver(connectionReceiver, intentFilter);
            }
        }
    }
}
