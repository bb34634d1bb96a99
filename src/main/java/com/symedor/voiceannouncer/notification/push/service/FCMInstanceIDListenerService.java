/*
 * Logs the new Firebase registration token whenever Firebase reports a token refresh, at error
 * level under the tag "FCM Token". Any exception raised while doing so is printed and swallowed.
 */
package com.symedor.voiceannouncer.notification.push.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FCMInstanceIDListenerService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        //Get hold of the registration token
        try {
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            //Log the token
            Log.e("FCM Token", refreshedToken);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
