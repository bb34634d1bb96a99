// Stand-in for com.google.firebase.iid.FirebaseInstanceId of Firebase, because the Firebase SDK
// cannot be had here. No server issues the token: it is a random UUID made on first use on this
// device and kept in the app's private preferences, as Firebase keeps its own.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Gives this app instance's registration token. The same token is returned for every call, in
 * this process and later ones, until the app's data is cleared.
 */
public class FirebaseInstanceId {

    private static final String STORE = "com.google.firebase.iid";
    private static final String KEY_TOKEN = "token";

    private static FirebaseInstanceId instance;

    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            Context context = currentApplication();
            SharedPreferences store = context == null ? null
                    : context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
            token = store == null ? null : store.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                if (store != null) {
                    store.edit().putString(KEY_TOKEN, token).apply();
                }
            }
        }
        return token;
    }

    /**
     * The running app, as Firebase finds it without being handed a Context; null when there is
     * none, and the token is then kept for this process only.
     */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
