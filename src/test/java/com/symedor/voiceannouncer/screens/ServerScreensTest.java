/*
 * Runs the screens that read the served ad data against the AdConsentServer that
 * ServedScreens.serve starts on the app's port. Each test starts the server, opens MainScreen with
 * consent already recorded, and follows each started intent into the next activity, the way a user
 * would tap through. tearDown stops the server, clears StaticData.consent and resets the database;
 * every test must assign server, or tearDown's stop has nothing to call. Without the stop, the
 * next serve keeps retrying until the port is free.
 */
package com.symedor.voiceannouncer.screens;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.utils.FileUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import stubs.server.AdConsentServer;

import static com.symedor.voiceannouncer.TestSupport.app;
import static com.symedor.voiceannouncer.TestSupport.resetDatabase;
import static com.symedor.voiceannouncer.TestSupport.waitFor;
import static com.symedor.voiceannouncer.screens.ServedScreens.consent;
import static com.symedor.voiceannouncer.screens.ServedScreens.dialog;
import static com.symedor.voiceannouncer.screens.ServedScreens.follow;
import static com.symedor.voiceannouncer.screens.ServedScreens.nextStarted;
import static com.symedor.voiceannouncer.screens.ServedScreens.serve;
import static com.symedor.voiceannouncer.screens.ServedScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens fed by the server's ad data: the app center, the exit screen and DemoScreen, opened
 * from MainScreen as a user opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerScreensTest {

    /**
     * Store link prefix; opensStoreAfterAsking expects the app's name lowercased with spaces
     * removed after it, so "Bright Torch" becomes STORE + "brighttorch".
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.example.";

    private AdConsentServer server;

    @After
    public void tearDown() throws Exception {
        server.stop();
        ServedScreens.reset();
        resetDatabase();
    }

    private static MainScreen openMain() {
        // Consent is stored, with personalised ads, before MainScreen is built, so the screen
        // starts with a consent choice already saved.
        consent(false);
        return Robolectric.buildActivity(MainScreen.class).setup().get();
    }

    /** A tap on a stubs/data app asks, then opens its store link ("Bright Torch": ...brighttorch). */
    private static void opensStoreAfterAsking(BaseScreen screen, View app, CharSequence name) {
        tap(app);
        assertTrue(((TextView) dialog().findViewById(R.id.tvAdvDescription)).getText().toString().contains(name));
        tap(dialog().findViewById(R.id.tvYes));
        // The Yes button in the description dialog starts an activity whose data is the app's
        // store link.
        assertEquals(STORE + name.toString().toLowerCase().replace(" ", ""), nextStarted(screen).getDataString());
    }

    @Test
    public void appCenterListsTheServersApps() throws Exception {
        // null serves the stubs/data folder unchanged, including its ad data.
        server = serve(null);
        MainScreen main = openMain();
        tap(main, R.id.ivAppCenter);
        AdvertisementScreen center = follow(main, AdvertisementScreen.class);
        RecyclerView list = center.rvAdvertise;
        // The app list loads asynchronously from the server, so the test waits until all five apps
        // are in the adapter.
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        // Gives the list a fixed 720 by 2000 size and lays it out so that rows get bound; without
        // a layout, findViewHolderForAdapterPosition(0) would return no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        TextView name = row.findViewById(R.id.tvAdvName);
        assertEquals("Bright Torch", name.getText().toString());
        ImageView logo = row.findViewById(R.id.ivAdvLogo);
        // The logo is fetched from the server separately from the list data, so the test waits for
        // its drawable too.
        waitFor(() -> logo.getDrawable() != null);
        assertNotNull(logo.getDrawable());

        opensStoreAfterAsking(center, row, name.getText());
        // The "ads by" row opens PrivacyPolicyScreen, whose WebView loads the privacy page served
        // on the local port.
        tap(center, R.id.rlAdsbyAdtorque);
        PrivacyPolicyScreen policy = follow(center, PrivacyPolicyScreen.class);
        assertEquals("http://localhost:8765/privacy.html", shadowOf(policy.wvAll).getLastLoadedUrl());
    }

    @Test
    public void exitScreenPromotesFourKeptAppsThenQuitsOrReturns() throws Exception {
        server = serve(null);
        MainScreen main = openMain();
        // Waits until the ad data fetched by MainScreen has been written to the app's data file,
        // before going back opens the exit screen.
        waitFor(() -> !FileUtils.readDataFromFile(app()).isEmpty());
        main.onBackPressed();
        ExitScreen exit = follow(main, ExitScreen.class);
        assertEquals(View.VISIBLE, exit.rlAdLayout.getVisibility());
        assertEquals(View.VISIBLE, exit.llHorizontal2.getVisibility());
        // Five served apps and four tiles: remove returns false for a name outside the set or one
        // already used, so each tile must name a different served app.
        Set<String> names = new HashSet<>(Set.of("Bright Torch", "Quick Notes", "Gentle Alarm", "Sky Weather", "Doc Scanner"));
        for (TextView name : new TextView[]{exit.tvAds1, exit.tvAds2, exit.tvAds3, exit.tvAds4}) {
            assertTrue(names.remove(name.getText().toString()));
        }
        opensStoreAfterAsking(exit, exit.llAds3, exit.tvAds3.getText());

        // No finishes only the exit screen and leaves MainScreen running; a second back press
        // opens a new exit screen, where Yes finishes it.
        tap(exit, R.id.tvNo);
        assertTrue(exit.isFinishing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        exit = follow(main, ExitScreen.class);
        tap(exit, R.id.tvYes);
        assertTrue(exit.isFinishing());
    }

    @Test
    public void withoutAdDataTheAppCenterShowsStoreErrorAndExitNoApps() throws Exception {
        // "" serves a folder with no ad data file, so the ad request fails.
        server = serve("");
        MainScreen main = openMain();
        tap(main, R.id.ivAppCenter);
        AdvertisementScreen center = follow(main, AdvertisementScreen.class);
        TextView message = center.llEmptyViewMain.findViewById(R.id.tvEmptyMessage);
        waitFor(() -> message.getText().toString().equals("Store Error"));
        assertEquals("Store Error", message.getText().toString());
        assertEquals(View.VISIBLE, center.llEmptyViewMain.getVisibility());

        main.onBackPressed();
        ExitScreen exit = follow(main, ExitScreen.class);
        // With no ad data, the exit screen hides its whole ad layout.
        assertEquals(View.GONE, exit.rlAdLayout.getVisibility());
    }

    @Test
    public void changedStatusOpensDemoScreenOnlineAndFromTheSplashOffline() throws Exception {
        // The category list is empty and changeStatus is set. buttonText is split at "##" into the
        // name "Voice Announcer Plus" and the button label "Get it", as the assertions below
        // check.
        server = serve("{\"data\":[{\"adsOfThisCategory\":[]}],\"changeStatus\":{"
                + "\"appLogo\":\"{{server}}/logo.png\",\"description\":\"We have moved to a new app.\","
                + "\"buttonText\":\"Voice Announcer Plus##Get it\",\"playStoreUrl\":\"" + STORE + "plus\"}}");
        MainScreen main = openMain();
        // With a change status in the served data, MainScreen finishes on its own and starts
        // DemoScreen, so the test waits for it to finish before following.
        waitFor(main::isFinishing);
        DemoScreen demo = follow(main, DemoScreen.class);
        assertEquals("Voice Announcer Plus", demo.tvName.getText().toString());
        assertEquals("We have moved to a new app.", demo.tvDescription.getText().toString());
        assertEquals("Get it", demo.tvNavigate.getText().toString());
        waitFor(() -> demo.ivLogo.getDrawable() != null);
        assertNotNull(demo.ivLogo.getDrawable());
        tap(demo, R.id.tvNavigate);
        assertEquals(STORE + "plus", nextStarted(demo).getDataString());

        // The second half runs offline: no active network and the phone permissions granted, then
        // four seconds of main looper time pass for the splash. The splash still opens DemoScreen,
        // so the status must come from state kept during the online half.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_CONTACTS, Manifest.permission.RECEIVE_SMS);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        follow(splash, DemoScreen.class);
    }
}
