/*
 * Drives the app's two notification paths, NotificationListenerService and
 * AccessibilityNotificationListenerService, under Robolectric and checks what TextToSpeechService
 * ends up saying. setUp stores two apps in TblInstalledApplications, with only MAIL selected,
 * installs both in the shadow package manager and seeds silent hours. Each post hands a
 * StatusBarNotification to the listener, and speechStarts counts the TextToSpeechService start
 * intents before running the started services so that lastSpoken can be read. Tests change AppPref
 * values between posts to steer which notifications get through.
 */
package com.symedor.voiceannouncer.services;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Notification;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Process;
import android.speech.tts.TextToSpeech;
import android.service.notification.StatusBarNotification;
import android.view.accessibility.AccessibilityEvent;
import android.widget.RemoteViews;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.model.InstalledAppsData;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.datalayers.storage.tables.TblHistory;
import com.symedor.voiceannouncer.datalayers.storage.tables.TblInstalledApplications;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.util.Calendar;

import static com.symedor.voiceannouncer.TestSupport.app;
import static com.symedor.voiceannouncer.TestSupport.lastSpoken;
import static com.symedor.voiceannouncer.TestSupport.resetDatabase;
import static com.symedor.voiceannouncer.TestSupport.runServices;
import static com.symedor.voiceannouncer.TestSupport.seedSilentHours;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Notifications of the apps the user chose reach the listener services, which have
 * TextToSpeechService speak them; silent hours and the device-state switches keep them quiet.
 */
@RunWith(RobolectricTestRunner.class)
public class AppAnnouncementTest {

    private static final String MAIL = "com.example.mail";
    private static final String GAME = "com.example.game";

    private AppPref appPref;

    @Before
    public void setUp() {
        appPref = AppPref.getInstance(app());
        seedSilentHours();
        TblInstalledApplications apps = new TblInstalledApplications(app());
        for (String packageName : new String[]{MAIL, GAME}) {
            InstalledAppsData data = new InstalledAppsData();
            data.setAppName(packageName.equals(MAIL) ? "Mail" : "Game");
            data.setAppPackageName(packageName);
            // Only MAIL is stored as selected (1), so GAME stands for an app the user did not
            // choose.
            data.setIsSelected(packageName.equals(MAIL) ? 1 : 0);
            apps.insertData(data);
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            // Both packages are also installed in the shadow package manager, not only written to
            // the table.
            shadowOf(app().getPackageManager()).installPackage(info);
        }
    }

    @After
    public void tearDown() throws Exception {
        resetDatabase();
    }

    private Notification.Builder notification() {
        return new Notification.Builder(app()).setSmallIcon(R.mipmap.ic_launcher).setContentText("Lunch at one");
    }

    private void post(NotificationListenerService listener, String packageName) throws Exception {
        post(listener, packageName, notification());
    }

    /**
     * Returns how many times the listener asked TextToSpeechService to speak it.
     */
    private long post(NotificationListenerService listener, String packageName, Notification.Builder notification) throws Exception {
        // Package and op package are the same, with id 1, no tag, and this process's uid and user;
        // the listener's decision shows only through the services it starts.
        listener.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null,
                Process.myUid(), 0, notification.build(), Process.myUserHandle(), null, 0));
        return speechStarts();
    }

    private long speechStarts() throws Exception {
        // The count is read from the recorded start intents before runServices runs them, so a
        // post that starts no service yields 0.
        long count = shadowOf(app()).getAllStartedServices().stream()
                .filter(intent -> intent.getComponent().getClassName().equals(TextToSpeechService.class.getName())).count();
        runServices();
        return count;
    }

    private String prefix() {
        return app().getString(R.string.app_prefixMsg);
    }

    @Test
    public void notificationOfAChosenAppIsSpoken() throws Exception {
        NotificationListenerService listener = Robolectric.buildService(NotificationListenerService.class).create().get();

        // GAME is not selected, so the listener leaves it unspoken.
        post(listener, GAME);
        assertNull(lastSpoken());

        post(listener, MAIL);
        // Expected text is the prefix, the app's stored name, the postfix and the content text,
        // joined by single spaces.
        assertEquals(prefix() + " Mail " + app().getString(R.string.app_postfixMsg) + " Lunch at one", lastSpoken());
    }

    @Test
    public void notificationIsSpokenOnceAndItsQuietUpdatesNot() throws Exception {
        // A fresh install: no silent hours saved yet, the screen on and headphones in, and both
        // their switches on by default.
        appPref.setValue("silentHours", "");
        NotificationListenerService listener = Robolectric.buildService(NotificationListenerService.class).create().get();
        // The first post of a notification starts the speech service exactly once.
        assertEquals(1, post(listener, MAIL, notification()));

        // An update that asks to alert only once, auto-cancelled as many are, is not spoken.
        assertEquals(0, post(listener, MAIL, notification().setOnlyAlertOnce(true).setAutoCancel(true)));
    }

    @Test
    public void aNewNotificationGetsANewEngineAndItsOwnRepetitions() throws Exception {
        // Only the screen-on state lets it through, so each notification is one start.
        appPref.setValue("_device_state_headphone_on", false);
        // The repetition count is stored as the string "2", not as a number.
        appPref.setValue(app().getString(R.string.key_app_shout_repetetion), "2");
        NotificationListenerService listener = Robolectric.buildService(NotificationListenerService.class).create().get();
        post(listener, MAIL);
        // The first notification's engine is kept so the test can check that the second
        // notification shuts it down.
        TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();

        post(listener, MAIL);
        assertTrue(shadowOf(first).isShutdown());
        // The new engine holds two spoken texts, one for each of the two repetitions.
        assertEquals(2, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().size());
    }

    @Test
    public void accessibilityEventIsSpokenWithTitleAndText() throws Exception {
        AccessibilityNotificationListenerService service = Robolectric.buildService(AccessibilityNotificationListenerService.class).create().get();
        service.onServiceConnected();
        // The field is private, so it is read by reflection; after onServiceConnected its package
        // names hold the selected apps, here only MAIL.
        Field info = AccessibilityNotificationListenerService.class.getDeclaredField("accessibilityServiceInfo");
        info.setAccessible(true);
        assertEquals(MAIL, ((AccessibilityServiceInfo) info.get(service)).packageNames[0]);

        Resources system = Resources.getSystem();
        // The framework's big template and its title and text view ids are looked up by name in
        // the system resources, so the service finds the texts where a system notification keeps
        // them.
        RemoteViews views = new RemoteViews(app().getPackageName(), system.getIdentifier("notification_template_material_big_base", "layout", "android"));
        views.setTextViewText(system.getIdentifier("title", "id", "android"), "Lunch");
        views.setTextViewText(system.getIdentifier("text", "id", "android"), "at one");
        Notification notification = new Notification();
        notification.bigContentView = views;
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName(MAIL);
        // The notification travels in the event's parcelable data, which is where the service
        // reads it.
        event.setParcelableData(notification);

        service.onAccessibilityEvent(event);
        // Screen on and headphones in, both switches on by default: spoken and saved once.
        assertEquals(1, new TblHistory(app()).getAllDataFromDetails().size());
        assertEquals(1, speechStarts());

        // Only the first four characters of from_sender_name are expected in the spoken text.
        String fromSender = app().getString(R.string.from_sender_name).substring(0, 4);
        // The title is followed directly by the postfix with no space, and the text comes after a
        // space.
        assertEquals(prefix() + " Mail " + fromSender + " Lunch" + app().getString(R.string.app_postfixMsg) + " at one", lastSpoken());

        // A notification without an expanded view is read from its normal one.
        notification.bigContentView = null;
        notification.contentView = views;
        service.onAccessibilityEvent(event);
        // With only contentView set, the event still starts the speech service once.
        assertEquals(1, speechStarts());

        // All apps selected on a phone with many: the filter holds each of them.
        for (int i = 0; i < 70; i++) {
            InstalledAppsData data = new InstalledAppsData();
            data.setAppPackageName("com.example.app" + i);
            data.setIsSelected(1);
            new TblInstalledApplications(app()).insertData(data);
        }
        service.onServiceConnected();
        // The 70 added selected apps plus MAIL give 71 package names once the service reconnects.
        assertEquals(71, ((AccessibilityServiceInfo) info.get(service)).packageNames.length);
    }

    @Test
    public void silentHoursAndDeviceStateKeepItQuiet() throws Exception {
        // The listener already runs when the user marks this hour silent.
        NotificationListenerService listener = Robolectric.buildService(NotificationListenerService.class).create().get();
        // This hour of today marked silent, as SilentHoursScreen stores it.
        Calendar now = Calendar.getInstance();
        // hour indexes the comma-separated silent-hours entries, one entry per hour of the day.
        int hour = now.get(Calendar.HOUR_OF_DAY);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so (d+5)%7 gives Monday 0 through
        // Sunday 6. For example, Wednesday is 4, which gives (4+5)%7 = 2.
        int day = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // This relies on the seeded value having an entry for every hour; otherwise hours[hour]
        // would be out of range.
        String[] hours = appPref.getValue("silentHours", "").split(",");
        StringBuilder entry = new StringBuilder(hours[hour]);
        // Day flags start at character 2 of an entry. On a Wednesday, character 4 becomes '1'.
        entry.setCharAt(2 + day, '1');
        hours[hour] = entry.toString();
        appPref.setValue("silentHours", String.join(",", hours));
        post(listener, MAIL);
        assertNull(lastSpoken());

        // Outside silent hours, the device-state dialog's switches decide: with the screen off
        // and no headphones, only the screen-off switch lets it through.
        seedSilentHours();
        appPref.setValue("wasScreenOn", false);
        appPref.setValue("wasHeadphoneOn", true);
        appPref.setValue("_device_state_headphone_on", false);
        // With the screen off and headphones in, the headphone and screen-off switches are both
        // off, so nothing lets the notification through.
        appPref.setValue("_device_state_screen_off", false);
        post(listener, MAIL);
        assertNull(lastSpoken());

        appPref.setValue("_device_state_screen_off", true);
        // The shadow's recorded engines are cleared, so lastSpoken can only come from the next
        // post.
        ShadowTextToSpeech.reset();
        post(listener, MAIL);
        assertEquals(prefix() + " Mail " + app().getString(R.string.app_postfixMsg) + " Lunch at one", lastSpoken());
    }
}
