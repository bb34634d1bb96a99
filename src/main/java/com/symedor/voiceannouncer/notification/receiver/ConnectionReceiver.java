/*
 * Waits for the network to come back, then shows the app's standard notification once. Its
 * onReceive checks BaseApplication.isNetworkAvailable, and on success builds the tap intent with
 * StaticUtils.createPendingIntent. It takes the title and text from string resources and a fresh
 * id from getUniqueNotificationId. While the network is still down the broadcast is ignored and
 * the receiver stays registered.
 */
package com.symedor.voiceannouncer.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.application.BaseApplication;
import com.symedor.voiceannouncer.utils.StaticUtils;

public class ConnectionReceiver extends BroadcastReceiver {
    Context context;
    String channelId = null;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        this.context = context;
        if (((BaseApplication) context.getApplicationContext()).isNetworkAvailable()) {
            channelId = context.getPackageName() + "ANDROID";
            Intent notificationIntent = StaticUtils.createPendingIntent(context);
            String strTitle = context.getResources().getString(R.string.app_name);
            String strText = context.getResources().getString(R.string.notification_description);
            StaticUtils.showNotification(context, channelId, ((BaseApplication) context.getApplicationContext()).getUniqueNotificationId(), strTitle, strText, notificationIntent);
            // It unregisters itself through the application context, the same context
            // NotificationReceiver registers it on. Later connectivity changes therefore produce
            // no more notifications.
            context.getApplicationContext().unregisterReceiver(this);
        }

    }


}
