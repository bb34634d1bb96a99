/*
 * Walks the app's first start in one Robolectric test, step by step. start() launches SplashScreen
 * from the launcher intent, clicks the consent dialog's positive button, grants whatever
 * permissions the splash asked for and answers the request, then follows each activity the splash
 * started. requestCode() supplies the request's code, and show() renders a window into a PNG. Each
 * step waits with waitFor, because the dialog, the request and the server's answers appear only
 * after the main looper and other threads have run.
 */
package com.symedor.voiceannouncer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.symedor.voiceannouncer.screens.MainScreen;
import com.symedor.voiceannouncer.screens.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import stubs.server.AdConsentServer;

import static com.symedor.voiceannouncer.TestSupport.app;
import static com.symedor.voiceannouncer.TestSupport.runServices;
import static com.symedor.voiceannouncer.TestSupport.startServer;
import static com.symedor.voiceannouncer.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would, with the server stand-in running: the launcher's screen, the
 * consent dialog answered, the permissions granted, on to MainScreen. Prints each screen and saves
 * a picture of it under target/start/. Not part of the test suite; the README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        // Started before anything else and stopped in finally, so it is stopped even when a step
        // throws.
        AdConsentServer server = startServer();
        try {
            // The intent the package's launcher entry resolves to, so the splash gets the action
            // and categories a home screen would send.
            Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            // Pictured before the click, while the dialog is still the latest one shown.
            show(splash.getClass().getName() + ", consent dialog", ShadowDialog.getLatestDialog().getWindow().getDecorView(), "1-consent");
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> shadowOf(splash).getLastRequestedPermission() != null);
            show(splash.getClass().getName(), splash.getWindow().getDecorView(), "2-splash");

            String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
            System.out.println("Permissions asked: " + Arrays.toString(asked));
            shadowOf(app()).grantPermissions(asked);
            // One PERMISSION_GRANTED per asked permission, in the same order, because
            // onRequestPermissionsResult pairs the two arrays by index.
            int[] granted = new int[asked.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            // The code must match the one the screen asked with, so it is read from the screen's
            // private field.
            splash.onRequestPermissionsResult(requestCode(splash), asked, granted);

            Intent next;
            // Drains every activity the splash has started: an intent with no component is only
            // printed, MainScreen is built and pictured, and any other screen is only named.
            while ((next = shadowOf(splash).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) {
                    System.out.println("Opened: " + next);
                } else if (next.getComponent().getClassName().equals(MainScreen.class.getName())) {
                    MainScreen main = Robolectric.buildActivity(MainScreen.class, next).setup().get();
                    runServices();
                    // The condition never holds, so this runs all 500 rounds of 20 ms, about ten
                    // seconds, giving the main screen's loads time to finish before its picture.
                    waitFor(() -> false);
                    show(main.getClass().getName(), main.getWindow().getDecorView(), "3-main");
                } else {
                    System.out.println("Screen: " + next.getComponent().getClassName() + " (over the next one)");
                }
            }
        } finally {
            server.stop();
        }
    }

    private static int requestCode(Activity activity) throws Exception {
        // The activity must be a BaseScreen, or getInt throws IllegalArgumentException.
        java.lang.reflect.Field field = com.symedor.voiceannouncer.screens.BaseScreen.class.getDeclaredField("permissionRequestCode");
        field.setAccessible(true);
        return field.getInt(activity);
    }

    private static void show(String screen, View decor, String name) throws Exception {
        // 720 by 1280 pixels is the configured 360 by 640 dp at xhdpi's factor of two; the view
        // has to be measured and laid out before it can draw at that size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/start/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen + " -> " + file.getAbsolutePath());
    }
}
