/*
 * Applies the current switches each time it is started. It replaces the state and package
 * receivers and starts or stops the notification listener. While the master switch is on, it
 * replaces the battery and power receiver, and it starts the time and reminder services. Because
 * each start reads the preferences afresh, starting it again applies changed settings. onDestroy
 * unregisters every receiver a field holds and stops the listener and speech services that are
 * running, and getSharedInstance exposes the live instance.
 */
package com.symedor.voiceannouncer.services;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.receivers.PackageStatesReceiver;
import com.symedor.voiceannouncer.receivers.ReminderReceiver;
import com.symedor.voiceannouncer.receivers.StateDetectorReceiver;
import com.symedor.voiceannouncer.receivers.StatusReceiver;
import com.symedor.voiceannouncer.receivers.TimeReceiver;
import com.symedor.voiceannouncer.utils.StaticUtils;

/**
 * Registers the screen, headset, package and power receivers, starts or stops the notification
 * listener according to the master and app-shout switches, and starts TimeService and, with
 * reminders on, ReminderService.
 */
public class SettingsService extends Service {

    private SharedPreferences sharedPreferences;
    /**
     * Created only while the master switch is on; kept in a field so the next start and onDestroy
     * can unregister it.
     */
    StatusReceiver statusReceiver;
    TimeReceiver timeReceiver;
    ReminderReceiver reminderReceiver;
    private PackageStatesReceiver receiverPackageStates;


    private StateDetectorReceiver receiverStateDetector;

    private static final String TAG = "SettingsService";


    /**
     * Set in onCreate and cleared in onDestroy.
     */
    private static SettingsService sSharedInstance;

    public SettingsService() {
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Returning null means clients cannot bind; the service runs only through startService.
        return null;

    }

    @Override
    public void onCreate() {
        super.onCreate();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Set before any onStartCommand, so getSharedInstance returns this instance for as long as
        // the service lives.
        sSharedInstance = this;

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every call builds and registers new receiver objects, so the ones of an earlier call are
        // unregistered first. onDestroy unregisters what the fields hold.
        if (receiverStateDetector != null)
            unregisterReceiver(receiverStateDetector);
        if (receiverPackageStates != null)
            unregisterReceiver(receiverPackageStates);

        //Monitor screen on off event and headphone events
        receiverStateDetector = new StateDetectorReceiver();

        receiverPackageStates = new PackageStatesReceiver();

        IntentFilter stateFilter = new IntentFilter();
        stateFilter.addAction(Intent.ACTION_SCREEN_ON);
        stateFilter.addAction(Intent.ACTION_SCREEN_OFF);
        stateFilter.addAction(Intent.ACTION_HEADSET_PLUG);

        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_INSTALL_PACKAGE);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        // Package broadcasts carry a package: URI as data, and a filter with actions but no data
        // scheme does not match intents that have data, so without this line the receiver would
        // get none of them.
        packageFilter.addDataScheme("package");


        if (receiverStateDetector != null) {
            registerReceiver(receiverStateDetector, stateFilter);
        }
        if (receiverPackageStates != null) {
            registerReceiver(receiverPackageStates, packageFilter);
        }


        // All three switches default to on when never saved.
        boolean masterSwitchOn = sharedPreferences.getBoolean(getApplicationContext().getString(R.string.masterControlEnable), true);
        boolean appShout = sharedPreferences.getBoolean(getString(R.string.key_app_shout_enable), true);
        boolean reminderEnable = sharedPreferences.getBoolean(getString(R.string.key_reminder_shout_enable), true);
        if (masterSwitchOn && appShout) {
            // The platform notification listener exists from API 18 (JELLY_BEAN_MR2); older
            // devices use the accessibility-based service instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                startService(new Intent(getApplicationContext(), NotificationListenerService.class));
            else
                startService(new Intent(getApplicationContext(), AccessibilityNotificationListenerService.class));
        } else {
            // With either switch off, both listener variants are stopped, each only if StaticUtils
            // reports it running.
            if (StaticUtils.isMyServiceRunning(getApplicationContext(), NotificationListenerService.class))
                stopService(new Intent(getApplicationContext(), NotificationListenerService.class));
            if (StaticUtils.isMyServiceRunning(getApplicationContext(), AccessibilityNotificationListenerService.class))
                stopService(new Intent(getApplicationContext(), AccessibilityNotificationListenerService.class));

        }


        // statusReceiver is made only while the master switch is on, replacing the one of an
        // earlier call. ACTION_BATTERY_CHANGED is sticky, so registering delivers the current
        // battery state at once.
        if (masterSwitchOn) {
            if (statusReceiver != null)
                unregisterReceiver(statusReceiver);
            statusReceiver = new StatusReceiver();
            IntentFilter statusFilter = new IntentFilter();
            statusFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
            statusFilter.addAction(Intent.ACTION_BATTERY_LOW);
            statusFilter.addAction(Intent.ACTION_BATTERY_OKAY);
            statusFilter.addAction(Intent.ACTION_POWER_CONNECTED);
            statusFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            statusFilter.addAction(Intent.ACTION_BATTERY_CHANGED);

            registerReceiver(statusReceiver, statusFilter);
        }

        // After a restart nothing else starts these. TimeService follows the time switch itself.
        startService(new Intent(getApplicationContext(), TimeService.class));
        // ReminderService checks the same switch again in its own onStartCommand before setting
        // its alarm.
        if (reminderEnable)
            startService(new Intent(getApplicationContext(), ReminderService.class));


        // START_STICKY asks the system to recreate the service after it is killed, which runs this
        // method again.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {

        return super.onUnbind(intent);

    }

    @Override
    public void onDestroy() {


        // Null checks skip receivers that were never created; unregisterReceiver throws
        // IllegalArgumentException for one that is not registered.
        if (receiverStateDetector != null)
            unregisterReceiver(receiverStateDetector);

        if (statusReceiver != null)
            unregisterReceiver(statusReceiver);

        if (reminderReceiver != null)
            unregisterReceiver(reminderReceiver);


        if (timeReceiver != null)
            unregisterReceiver(timeReceiver);


        if (receiverPackageStates != null)
            unregisterReceiver(receiverPackageStates);

        // Stopping the listeners and TextToSpeechService here ends any announcement when this
        // service goes away.
        if (StaticUtils.isMyServiceRunning(getApplicationContext(), NotificationListenerService.class))
            stopService(new Intent(getApplicationContext(), NotificationListenerService.class));
        if (StaticUtils.isMyServiceRunning(getApplicationContext(), AccessibilityNotificationListenerService.class))
            stopService(new Intent(getApplicationContext(), AccessibilityNotificationListenerService.class));

        if (StaticUtils.isMyServiceRunning(getApplicationContext(), TextToSpeechService.class))
            stopService(new Intent(getApplicationContext(), TextToSpeechService.class));

        // Cleared before super.onDestroy so getSharedInstance returns null once the service is
        // gone.
        sSharedInstance = null;
        super.onDestroy();

    }


    /**
     * Returns null before onCreate and after onDestroy, so callers must check for it.
     */
    public static SettingsService getSharedInstance() {
        return sSharedInstance;
    }


}
