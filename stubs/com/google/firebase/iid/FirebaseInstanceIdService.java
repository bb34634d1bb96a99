// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService of Firebase, because the Firebase
// SDK cannot be had here. Nothing refreshes the token by itself: onTokenRefresh runs only when
// something (a test) calls it.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's token service; subclasses override onTokenRefresh. Not bindable.
 */
public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called when the registration token changes; does nothing unless overridden. */
    public void onTokenRefresh() {
    }
}
