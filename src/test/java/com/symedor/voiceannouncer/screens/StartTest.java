/*
 * Tests the launch path from the launcher intent through SplashScreen to MainScreen, with a stub
 * consent server started before each test and stopped after it. Online, the splash shows a consent
 * dialog and stores the answer, then asks for permissions, and once they are granted starts the ad
 * activity and then MainScreen, which starts the services and writes the default silent hours.
 * Offline with permissions already held, no dialog appears and the splash moves on within its
 * wait, and backing out of the splash stops that start. nextScreen takes the next queued start, so
 * successive calls walk the order in which activities were started.
 */
package com.symedor.voiceannouncer.screens;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.notification.service.NotificationService;
import com.symedor.voiceannouncer.services.ReminderService;
import com.symedor.voiceannouncer.services.SettingsService;
import com.symedor.voiceannouncer.services.TimeService;

import com.google.android.gms.ads.AdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import stubs.server.AdConsentServer;

import static com.symedor.voiceannouncer.TestSupport.app;
import static com.symedor.voiceannouncer.TestSupport.isRunning;
import static com.symedor.voiceannouncer.TestSupport.resetDatabase;
import static com.symedor.voiceannouncer.TestSupport.runServices;
import static com.symedor.voiceannouncer.TestSupport.startServer;
import static com.symedor.voiceannouncer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app started from its launcher: the splash, the consent step, the permissions, MainScreen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private AdConsentServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        resetDatabase();
    }

    private static SplashScreen launch() {
        // Starts the splash with the package's own launcher intent, as the launcher would.
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
    }

    private static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns null when no further start is queued.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstOnlineStartAsksConsentAndPermissionsThenOpensMainScreen() throws Exception {
        SplashScreen splash = launch();
        // The consent dialog shows only after the exchange with the server, so the test polls for
        // it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        AppPref appPref = AppPref.getInstance(app());
        assertTrue(appPref.getValue("ADS_CONSENT_SET_KEY", false));
        assertTrue(appPref.getValue("SHOW_NON_PERSONALIZE_ADS_KEY", false));
        assertEquals("Version 1.0.0", ((TextView) splash.findViewById(R.id.tvAppVersion)).getText().toString());

        // The interstitial loads, then the user grants what the splash asks for.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(app()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(splash.permissionRequestCode, asked, granted);
        // The interstitial shows over MainScreen.
        assertEquals(AdActivity.class.getName(), nextScreen(splash));
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainScreen.class.getName(), main.getComponent().getClassName());

        Robolectric.buildActivity(MainScreen.class, main).setup();
        runServices();
        assertTrue(isRunning(NotificationService.class));
        assertTrue(isRunning(SettingsService.class));
        assertTrue(isRunning(TimeService.class));
        assertTrue(isRunning(ReminderService.class));
        // MainScreen writes the grid, one entry for each of the 24 hours.
        assertEquals(24, appPref.getValue("silentHours", "").split(",").length);
    }

    @Test
    public void offlineStartGoesStraightOn() {
        // A null active network makes the device offline.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Granted beforehand, so the splash has no permission request to make.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_CONTACTS, Manifest.permission.RECEIVE_SMS);

        SplashScreen splash = launch();
        // Advancing the looper three seconds runs any delayed start the splash posted.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(AppPref.getInstance(app()).getValue("ADS_CONSENT_SET_KEY", false));
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainScreen.class.getName(), main.getComponent().getClassName());

        // No banner shows offline: the Calls tile and the Settings button still show whole, apart.
        MainScreen screen = Robolectric.buildActivity(MainScreen.class, main).setup().get();
        View call = screen.findViewById(R.id.tvCall);
        View setting = screen.findViewById(R.id.btnSetting);
        // Each view's visible height must equal its full height and the two rectangles must not
        // overlap.
        Rect callRect = new Rect();
        Rect settingRect = new Rect();
        assertTrue(call.getGlobalVisibleRect(callRect) && callRect.height() == call.getHeight());
        assertTrue(setting.getGlobalVisibleRect(settingRect) && settingRect.height() == setting.getHeight());
        assertFalse(Rect.intersects(callRect, settingRect));

        // Back during the wait: the splash is gone and opens nothing later.
        ActivityController<SplashScreen> left = Robolectric.buildActivity(SplashScreen.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // After the wait has passed, the closed splash must have started nothing.
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }
}
