// Stand-in for com.google.firebase.messaging.FirebaseMessagingService of Firebase Cloud Messaging,
// because the Firebase SDK cannot be had here. No push server is reached: a message arrives only
// when something (a test, the push side) calls onMessageReceived on the service.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's push service; subclasses override onMessageReceived. Not bindable.
 */
public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called with each push message; does nothing unless overridden. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
