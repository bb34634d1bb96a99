/*
 * Delivers a RemoteMessage built in the test straight to FCMIntentService and reads the posted
 * notifications back through Robolectric's shadow of NotificationManager. The one test checks the
 * first notification's title, text and tap target, then sets the remove-ads flag and checks that
 * the same message posts nothing; tearDown calls resetDatabase after the test.
 */
package com.symedor.voiceannouncer.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.symedor.voiceannouncer.application.BaseApplication;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.notification.push.service.FCMIntentService;
import com.symedor.voiceannouncer.screens.SplashScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import static com.symedor.voiceannouncer.TestSupport.app;
import static com.symedor.voiceannouncer.TestSupport.resetDatabase;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push message delivered to FCMIntentService posts a notification that opens the app, unless
 * ads were removed.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @After
    public void tearDown() throws Exception {
        resetDatabase();
    }

    /**
     * Lists what the app has posted since the last cancelAll; the shadow keeps these in memory, so
     * no device is involved.
     */
    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aPushMessagePostsANotificationThatOpensTheApp() {
        BaseApplication.isAppWentToBg = true; // no screen of the app is open
        FCMIntentService service = Robolectric.buildService(FCMIntentService.class).create().get();
        // The assertions take the notification text from the "description" entry of the data map
        // and the title from the second constructor argument; the third argument appears in none
        // of them.
        RemoteMessage message = new RemoteMessage(Collections.singletonMap("description", "Try the new voices"), "What's new", "Seven voices added");

        service.onMessageReceived(message);
        // get(0) expects at least one notification, so an empty list fails here with an
        // IndexOutOfBoundsException rather than an assertion.
        Notification notification = notifications().get(0);
        assertEquals("What's new", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Try the new voices", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The content intent is a PendingIntent, and its shadow returns the wrapped Intent, whose
        // component must be SplashScreen, so tapping the notification opens the app at that
        // screen.
        assertEquals(SplashScreen.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The flag is set after cancelAll so the size check counts only what the second delivery
        // posts; zero shows the flag alone suppresses the notification.
        AppPref.getInstance(app()).setValue("REMOVE_ADS_KEY", true);
        service.onMessageReceived(message);
        assertEquals(0, notifications().size());
    }
}
