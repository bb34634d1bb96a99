package com.symedor.voiceannouncer.notification.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.symedor.voiceannouncer.notification.receiver.NotificationReceiver;

/**
 * Schedules a daily alarm that broadcasts to NotificationReceiver, which posts the notification
 * asking the user back to the app.
 */
public class NotificationService extends Service {

    public NotificationService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // This service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent alarmIntent = new Intent(this, NotificationReceiver.class);
        // The same request code and intent give the same PendingIntent on every start, so
        // setRepeating replaces the earlier alarm: the first one comes a day after the last start.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                    AlarmManager.INTERVAL_DAY, pendingIntent);
        }
        return START_STICKY;
    }
}
