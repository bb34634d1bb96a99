/*
 * Schedules a repeating wake-up alarm that broadcasts to ReminderReceiver, on each start while the
 * reminder switch is on, which it is by default. onCreate also registers a ReminderReceiver for
 * BOOT_COMPLETED, which onDestroy unregisters. START_STICKY asks the system to recreate the
 * service after it is killed.
 */
package com.symedor.voiceannouncer.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.receivers.ReminderReceiver;

import java.util.Calendar;

public class ReminderService extends Service {

    private SharedPreferences sharedPreferences;
    AlarmManager alarmManager;
    private BroadcastReceiver reminderReceiver;

    public ReminderService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding always throws, so the service is only used through startService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


        reminderReceiver = new ReminderReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BOOT_COMPLETED);
        registerReceiver(reminderReceiver, filter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(reminderReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (sharedPreferences.getBoolean(getString(R.string.key_reminder_shout_enable), true)) {
            Intent alarmIntent = new Intent(this, ReminderReceiver.class);
            // The same intent and request code 0 yield an equal PendingIntent on every start, so
            // setRepeating replaces the earlier alarm instead of adding another.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);

            alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);


            // first alarm one minute from now, then every minute
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.add(Calendar.SECOND, 60);

            // The interval is 1000 * 60 = 60000 ms; RTC_WAKEUP wakes the device when the alarm
            // fires.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    1000 * 60, pendingIntent);
        }


        return START_STICKY;
    }


}
