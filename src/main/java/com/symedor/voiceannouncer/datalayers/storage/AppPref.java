package com.symedor.voiceannouncer.datalayers.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Typed get/set access to the app's default SharedPreferences, the same store that receivers and
 * services read directly through PreferenceManager. Writes use apply(): the in-memory values change
 * at once for every reader in this process, and the disk write happens in the background.
 */
public class AppPref {

    private final SharedPreferences sharedPreferences;

    private AppPref(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The default SharedPreferences are one object per process, so every instance reads and writes
     * the same values.
     */
    public static AppPref getInstance(Context context) {
        return new AppPref(context);
    }

    /**
     * A value stored under this key with another type gives defaultValue instead of an exception.
     */
    public String getValue(String key, String defaultValue) {
        try {
            return sharedPreferences.getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public boolean getValue(String key, boolean defaultValue) {
        try {
            return sharedPreferences.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public int getValue(String key, int defaultValue) {
        try {
            return sharedPreferences.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public void setValue(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public void setValue(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public void setValue(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }
}
