/*
 * Turns an incoming Firebase message into a local notification through
 * StaticUtils.showNotification. onMessageReceived first fills the shared fields (action, id,
 * channel, notification number). It then calls sendOtherNotification, which reads those fields.
 * Only messages that carry a notification payload are shown, and none are shown once the stored
 * REMOVE_ADS_KEY flag is true.
 */
package com.symedor.voiceannouncer.notification.push.service;

import android.content.Intent;

import com.symedor.voiceannouncer.application.BaseApplication;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.screens.SplashScreen;
import com.symedor.voiceannouncer.utils.StaticUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;
import java.util.Map;
import java.util.Random;

public class FCMIntentService extends FirebaseMessagingService {
    public int NOTIFICATION_ID = 0;
    public long id;
    String action = "";
    String channelId = null;


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage != null) {
            channelId = getPackageName() + "PUSH";
            Map<String, String> FCMData = remoteMessage.getData();
            action = FCMData.get("action");
            try {
                // A missing or non-numeric "id" makes parseLong throw NumberFormatException, which
                // is caught here, so id keeps its previous value.
                id = Long.parseLong(FCMData.get("id"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            try {
                Date date = new Date();
                // The notification number is the current epoch time in whole seconds, modulo
                // Integer.MAX_VALUE. For example, 5,000 ms gives 5, and 2,147,483,650 s gives 3,
                // so each message gets a new number and does not replace an earlier one.
                NOTIFICATION_ID = (int) ((date.getTime() / 1000L) % Integer.MAX_VALUE);
            } catch (Exception e) {
                e.printStackTrace();
                // The fallback picks a number from 10 to 9008.
                NOTIFICATION_ID = new Random().nextInt(8999) + 10;
            }

            sendOtherNotification(FCMData, remoteMessage);
        }

    }

    private void sendOtherNotification(Map<String, String> FCMData, RemoteMessage remoteMessage) {
        Intent intent = null;
        // Data-only messages have no notification part and produce nothing. The title comes from
        // the notification part and the description from the data map.
        if (remoteMessage.getNotification() != null) {
            String title = remoteMessage.getNotification().getTitle();
            boolean isApplicationInBackGround = true;
            try {
                // Defaults to true if reading the application flag fails, so a failure takes the
                // background path.
                isApplicationInBackGround = BaseApplication.isAppWentToBg;
            } catch (ExceptionInInitializerError | Exception | NoClassDefFoundError e) {
                e.printStackTrace();
            }
            String description = FCMData.get("description");
            // In the background a tap opens SplashScreen. Otherwise an empty Intent is passed, and
            // it targets no component.
            if (isApplicationInBackGround) {
                intent = new Intent(getApplicationContext(), SplashScreen.class);
            }
            if (intent == null) {
                intent = new Intent();
            }

            if (!AppPref.getInstance(FCMIntentService.this).getValue("REMOVE_ADS_KEY", false))
                StaticUtils.showNotification(FCMIntentService.this, channelId, NOTIFICATION_ID, title, description, intent);

        }
    }

}
