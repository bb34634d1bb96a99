/*
 * Starts SettingsService as an app launch does and checks what it sets up: the notification
 * listener is running, and each of StateDetectorReceiver, PackageStatesReceiver and StatusReceiver
 * is registered exactly once, even after a second start. Broadcasts then show each receiver at
 * work, writing AppPref for screen and headset state and TblInstalledApplications for a newly
 * added package. A second test turns off app announcements and the master control, starts the
 * service again and expects the listener to stop.
 */
package com.symedor.voiceannouncer.services;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.net.Uri;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.datalayers.storage.tables.TblInstalledApplications;
import com.symedor.voiceannouncer.receivers.PackageStatesReceiver;
import com.symedor.voiceannouncer.receivers.StateDetectorReceiver;
import com.symedor.voiceannouncer.receivers.StatusReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.symedor.voiceannouncer.TestSupport.app;
import static com.symedor.voiceannouncer.TestSupport.isRunning;
import static com.symedor.voiceannouncer.TestSupport.resetDatabase;
import static com.symedor.voiceannouncer.TestSupport.runServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SettingsService, started as MainScreen starts it, wires the device-state, package and battery
 * receivers and the notification listener.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsServiceTest {

    @After
    public void tearDown() throws Exception {
        // The package-added broadcast writes a table row, so the database is reset after each
        // test.
        resetDatabase();
    }

    private static void start() throws Exception {
        app().startService(new Intent(app(), SettingsService.class));
        // runServices runs the started service, so its receivers and listener are in place before
        // any assertion.
        runServices();
    }

    @Test
    public void registersTheReceiversAndStartsTheListener() throws Exception {
        start();
        // Started again, as each launch of MainScreen does: each receiver stays registered once.
        start();
        AppPref appPref = AppPref.getInstance(app());
        assertTrue(isRunning(NotificationListenerService.class));
        // Receivers are matched by type among all registered wrappers. A count of 1 shows the
        // second start added no duplicate registration.
        for (Class<?> receiver : new Class<?>[]{StateDetectorReceiver.class, PackageStatesReceiver.class, StatusReceiver.class}) {
            assertEquals(1, shadowOf(app()).getRegisteredReceivers().stream()
                    .filter(wrapper -> receiver.isInstance(wrapper.broadcastReceiver)).count());
        }

        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        runServices();
        // The default passed is true, so false can only come from the receiver writing the value.
        assertFalse(appPref.getValue("wasScreenOn", true));

        ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        // The receiver reads the headset state that was set on the AudioManager just before the
        // broadcast.
        app().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG));
        runServices();
        assertTrue(appPref.getValue("wasHeadphoneOn", false));

        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        // An ApplicationInfo with a non-localised label gives the package manager the name "Notes"
        // to return.
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(app().getPackageManager()).installPackage(notes);
        // The package name reaches the receiver through the intent's package: data URI.
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        runServices();
        assertEquals("Notes", new TblInstalledApplications(app()).getDataFromPackageName("com.example.notes").getAppName());
    }

    @Test
    public void appAnnouncementsSwitchedOffStopTheListener() throws Exception {
        start();
        assertTrue(isRunning(NotificationListenerService.class));

        AppPref.getInstance(app()).setValue(app().getString(R.string.key_app_shout_enable), false);
        // Both app announcements and the master control are switched off before the second start.
        AppPref.getInstance(app()).setValue(app().getString(R.string.masterControlEnable), false);
        start();
        assertFalse(isRunning(NotificationListenerService.class));
    }
}
