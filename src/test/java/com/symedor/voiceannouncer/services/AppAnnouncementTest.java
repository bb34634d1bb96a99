package com.symedor.voiceannouncer.services;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Notification;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.accessibility.AccessibilityEvent;
import android.widget.RemoteViews;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.model.InstalledAppsData;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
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
            data.setIsSelected(packageName.equals(MAIL) ? 1 : 0);
            apps.insertData(data);
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            shadowOf(app().getPackageManager()).installPackage(info);
        }
    }

    @After
    public void tearDown() throws Exception {
        resetDatabase();
    }

    private void post(NotificationListenerService listener, String packageName) throws Exception {
        Notification notification = new Notification.Builder(app())
                .setSmallIcon(R.mipmap.ic_launcher).setContentText("Lunch at one").build();
        listener.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null,
                Process.myUid(), 0, notification, Process.myUserHandle(), null, 0));
        runServices();
    }

    private String prefix() {
        return app().getString(R.string.app_prefixMsg);
    }

    @Test
    public void notificationOfAChosenAppIsSpoken() throws Exception {
        NotificationListenerService listener = Robolectric.buildService(NotificationListenerService.class).create().get();

        post(listener, GAME);
        assertNull(lastSpoken());

        post(listener, MAIL);
        assertEquals(prefix() + " Mail " + app().getString(R.string.app_postfixMsg) + " Lunch at one", lastSpoken());
    }

    @Test
    public void accessibilityEventIsSpokenWithTitleAndText() throws Exception {
        AccessibilityNotificationListenerService service = Robolectric.buildService(AccessibilityNotificationListenerService.class).create().get();
        service.onServiceConnected();
        Field info = AccessibilityNotificationListenerService.class.getDeclaredField("accessibilityServiceInfo");
        info.setAccessible(true);
        assertEquals(MAIL, ((AccessibilityServiceInfo) info.get(service)).packageNames[0]);

        Resources system = Resources.getSystem();
        RemoteViews views = new RemoteViews(app().getPackageName(), system.getIdentifier("notification_template_material_big_base", "layout", "android"));
        views.setTextViewText(system.getIdentifier("title", "id", "android"), "Lunch");
        views.setTextViewText(system.getIdentifier("text", "id", "android"), "at one");
        Notification notification = new Notification();
        notification.bigContentView = views;
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName(MAIL);
        event.setParcelableData(notification);

        service.onAccessibilityEvent(event);
        runServices();

        String fromSender = app().getString(R.string.from_sender_name).substring(0, 4);
        assertEquals(prefix() + " Mail " + fromSender + " Lunch" + app().getString(R.string.app_postfixMsg) + " at one", lastSpoken());
    }

    @Test
    public void silentHoursAndDeviceStateKeepItQuiet() throws Exception {
        // This hour of today marked silent, as SilentHoursScreen stores it.
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int day = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        String[] hours = appPref.getValue("silentHours", "").split(",");
        StringBuilder entry = new StringBuilder(hours[hour]);
        entry.setCharAt(2 + day, '1');
        hours[hour] = entry.toString();
        appPref.setValue("silentHours", String.join(",", hours));
        post(Robolectric.buildService(NotificationListenerService.class).create().get(), MAIL);
        assertNull(lastSpoken());

        // Outside silent hours, the device-state dialog's switches decide: with the screen off
        // and no headphones, only the screen-off switch lets it through.
        seedSilentHours();
        appPref.setValue("wasScreenOn", false);
        appPref.setValue("wasHeadphoneOn", true);
        appPref.setValue("_device_state_headphone_on", false);
        appPref.setValue("_device_state_screen_off", false);
        NotificationListenerService listener = Robolectric.buildService(NotificationListenerService.class).create().get();
        post(listener, MAIL);
        assertNull(lastSpoken());

        appPref.setValue("_device_state_screen_off", true);
        ShadowTextToSpeech.reset();
        post(listener, MAIL);
        assertEquals(prefix() + " Mail " + app().getString(R.string.app_postfixMsg) + " Lunch at one", lastSpoken());
    }
}
