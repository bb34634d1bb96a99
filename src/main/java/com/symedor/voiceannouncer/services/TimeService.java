package com.symedor.voiceannouncer.services;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.receivers.TimeReceiver;

/**
 * While alive and while time announcements are switched on, this service keeps TimeReceiver
 * registered for the system's minute tick. TimeReceiver decides which minutes are spoken.
 */
public class TimeService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener {

    private SharedPreferences sharedPreferences;
    private TimeReceiver timeReceiver;

    public TimeService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // This service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The switches are written from the settings screens while this service runs.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        updateTimeReceiver();
        return START_STICKY;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (getString(R.string.masterControlEnable).equals(key)
                || getString(R.string.key_time_shout_enable).equals(key)) {
            updateTimeReceiver();
        }
    }

    @Override
    public void onDestroy() {
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        if (timeReceiver != null) {
            unregisterReceiver(timeReceiver);
            timeReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Registers TimeReceiver for ACTION_TIME_TICK, which the system sends only to receivers
     * registered at run time, when the master and time switches are both on (both default to on),
     * and unregisters it otherwise.
     */
    private void updateTimeReceiver() {
        boolean enabled = sharedPreferences.getBoolean(getString(R.string.masterControlEnable), true)
                && sharedPreferences.getBoolean(getString(R.string.key_time_shout_enable), true);
        if (enabled && timeReceiver == null) {
            timeReceiver = new TimeReceiver();
            registerReceiver(timeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        } else if (!enabled && timeReceiver != null) {
            unregisterReceiver(timeReceiver);
            timeReceiver = null;
        }
    }
}
