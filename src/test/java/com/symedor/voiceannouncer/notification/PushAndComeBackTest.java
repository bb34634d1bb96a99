/*
 * Drives the app's services and receivers by hand: runServices runs what startService and the
 * alarm's broadcast set going, and notifications() reads what NotificationManager has posted so
 * far. online() switches the network Robolectric reports between a connected Wi-Fi link and none,
 * so one test can fire the same alarm both ways. The token test calls the service's refresh hook
 * directly and matches its log line against the token FirebaseInstanceId hands out.
 */
package com.symedor.voiceannouncer.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.firebase.iid.FirebaseInstanceId;
import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.notification.push.service.FCMInstanceIDListenerService;
import com.symedor.voiceannouncer.notification.service.NotificationService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import static com.symedor.voiceannouncer.TestSupport.app;
import static com.symedor.voiceannouncer.TestSupport.resetDatabase;
import static com.symedor.voiceannouncer.TestSupport.runServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NotificationService's daily alarm reaches NotificationReceiver, which posts the come-back
 * notification when online, or has ConnectionReceiver post it once the connection returns; and
 * the push token is logged when it is refreshed.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAndComeBackTest {

    @After
    public void tearDown() throws Exception {
        resetDatabase();
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Passing false sets the active network info to null, which gives the offline case.
     */
    private static void online(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void theDailyAlarmPostsTheComeBackNotificationWhenOnline() throws Exception {
        // startService only records the intent; runServices then creates the service and runs its
        // start command.
        app().startService(new Intent(app(), NotificationService.class));
        runServices();
        // The next scheduled alarm must repeat daily, INTERVAL_DAY milliseconds apart.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);

        // Sends the alarm's PendingIntent as the alarm would. No call to online() comes before it,
        // so it relies on the connectivity Robolectric reports by default.
        alarm.operation.send();
        runServices();
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals(app().getString(R.string.app_name), String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals(app().getString(R.string.notification_description), String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // While offline, a second firing posts nothing and the count stays at one.
        online(false);
        alarm.operation.send();
        runServices();
        assertEquals(1, notifications().size());

        online(true);
        // Once connectivity is back, this broadcast lets the waiting receiver post, which makes
        // two.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runServices();
        assertEquals(2, notifications().size());
        // ConnectionReceiver posts once, then stops listening.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runServices();
        assertEquals(2, notifications().size());
    }

    @Test
    public void aTokenRefreshLogsTheToken() {
        // onTokenRefresh is called directly on a created service, not through a Firebase event.
        Robolectric.buildService(FCMInstanceIDListenerService.class).create().get().onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        // Passes only if some log under this tag has exactly that token as its message.
        assertTrue(ShadowLog.getLogsForTag("FCM Token").stream().anyMatch(log -> token.equals(log.msg)));
    }
}
