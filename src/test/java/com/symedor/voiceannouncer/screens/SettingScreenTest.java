/*
 * Tests SettingScreen, reached from MainScreen's settings button, with the local ad and consent
 * server started before each test and stopped after it. The tests check that each settings row
 * starts the expected screen or intent, that choosing a language restarts MainScreen in that
 * language, and that choosing consent again changes the "npa" extra on later ad requests. tearDown
 * also clears StaticData.consent and the database, so consent data fetched in one test does not
 * carry into the next.
 */
package com.symedor.voiceannouncer.screens;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.RadioGroup;

import com.google.android.gms.ads.AdActivity;
import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.utils.LocaleHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AdConsentServer;

import static com.symedor.voiceannouncer.TestSupport.app;
import static com.symedor.voiceannouncer.TestSupport.resetDatabase;
import static com.symedor.voiceannouncer.TestSupport.waitFor;
import static com.symedor.voiceannouncer.screens.ServedScreens.banner;
import static com.symedor.voiceannouncer.screens.ServedScreens.consent;
import static com.symedor.voiceannouncer.screens.ServedScreens.dialog;
import static com.symedor.voiceannouncer.screens.ServedScreens.follow;
import static com.symedor.voiceannouncer.screens.ServedScreens.nextStarted;
import static com.symedor.voiceannouncer.screens.ServedScreens.serve;
import static com.symedor.voiceannouncer.screens.ServedScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SettingScreen, opened from MainScreen's settings button, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {

    private AdConsentServer server;

    @Before
    public void setUp() throws Exception {
        server = serve(null);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        ServedScreens.reset();
        resetDatabase();
    }

    private static SettingScreen openSettings() {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        tap(main, R.id.btnSetting);
        return follow(main, SettingScreen.class);
    }

    /**
     * Last URL loaded by the screen's wvAll WebView; the license and privacy screens both use that
     * id.
     */
    private static String loaded(BaseScreen screen) {
        return shadowOf((WebView) screen.findViewById(R.id.wvAll)).getLastLoadedUrl();
    }

    @Test
    public void eachRowOpensItsPage() throws Exception {
        // Consent is stored before MainScreen opens, so no consent dialog is shown on top of the
        // settings flow.
        consent(false);
        SettingScreen settings = openSettings();
        // Not an EEA user (the consent data was never fetched): no consent row; ad free is offered.
        assertEquals(View.GONE, settings.tvUserConsent.getVisibility());
        assertEquals(View.VISIBLE, settings.tvAdFree.getVisibility());
        // Update and rate both open the app's own store page through the market scheme, so one
        // expected string serves both checks.
        String store = "market://details?id=" + app().getPackageName();

        tap(settings, R.id.tvCheckUpdate);
        tap(dialog().findViewById(R.id.tvUpdateNow));
        assertEquals(store, nextStarted(settings).getDataString());

        tap(settings, R.id.tvRateApp);
        tap(dialog().findViewById(R.id.tvRateNow));
        assertEquals(store, nextStarted(settings).getDataString());

        // Share goes through a chooser; the real share intent is the chooser's EXTRA_INTENT, and
        // its text ends with the app's details link.
        tap(settings, R.id.tvShareApp);
        Intent chooser = nextStarted(settings);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app().getPackageName()));

        tap(settings, R.id.tvLicenses);
        assertEquals("file:///android_asset/license/licenses.html", loaded(follow(settings, LicenseDetailScreen.class)));

        tap(settings, R.id.tvPrivacy);
        // The privacy page is opened only after asynchronous work, so the test waits with peek,
        // which leaves the intent in place for follow to take.
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals("http://localhost:8765/privacy.html", loaded(follow(settings, PrivacyPolicyScreen.class)));
    }

    @Test
    public void languageRestartsTheAppInTheChosenLanguage() {
        consent(false);
        SettingScreen settings = openSettings();
        tap(settings, R.id.tvLanguage);
        // The language dialog offers six options in its radio group.
        assertEquals(6, ((RadioGroup) dialog().findViewById(R.id.radio_group)).getChildCount());

        ((RadioButton) dialog().findViewById(R.id.rbGerman)).setChecked(true);
        // Checking the button alone applies the choice, with no confirm step: the language is
        // stored as "de" and the settings screen finishes.
        assertEquals("de", LocaleHelper.getLanguage(app()));
        assertTrue(settings.isFinishing());
        MainScreen main = follow(settings, MainScreen.class);
        // MainScreen is restarted with exactly NEW_TASK and CLEAR_TASK, so no older screen stays
        // underneath it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getIntent().getFlags());
        assertEquals("de", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // A German label shows that the restarted screen loaded German resources, not just that
        // the locale value changed.
        assertEquals("Hauptsteuerung", ((TextView) main.findViewById(R.id.btnMasterControl)).getText().toString());
        tap(main, R.id.btnSetting);
        settings = follow(main, SettingScreen.class);
        assertEquals("de", settings.getResources().getConfiguration().getLocales().get(0).getLanguage());

        // The default option names the language in use, and keeps it.
        tap(settings, R.id.tvLanguage);
        ((RadioButton) dialog().findViewById(R.id.rbDefaultLanguage)).setChecked(true);
        // Choosing the default option keeps the stored "de" rather than falling back to another
        // language.
        assertEquals("de", LocaleHelper.getLanguage(app()));
    }

    @Test
    public void consentChosenAgainInSettingsIsStoredAndAdsFollowIt() throws Exception {
        // No consent is stored in this test, so MainScreen shows the consent AlertDialog once the
        // consent data arrives from the server.
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        waitFor(() -> dialog() != null);
        // The positive button records a consent choice and marks the user as in the EEA. The
        // banner's "npa" then reads "" because the request carries no AdMob extras, meaning
        // personalised ads.
        tap(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        AppPref appPref = AppPref.getInstance(app());
        assertTrue(appPref.getValue("ADS_CONSENT_SET_KEY", false));
        assertTrue(appPref.getValue("EEA_USER", false));
        assertEquals("", banner(main.rlAds));

        tap(main, R.id.btnSetting);
        SettingScreen settings = follow(main, SettingScreen.class);
        assertEquals("", banner(settings.rlAds));
        tap(settings, R.id.tvUserConsent);
        // The negative button switches to non-personalised ads, and the settings banner's request
        // then carries "npa" = "1".
        tap(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(appPref.getValue("SHOW_NON_PERSONALIZE_ADS_KEY", false));
        assertEquals("1", banner(settings.rlAds));
        settings.onBackPressed();
        // Going back from settings starts AdActivity, so an interstitial is shown.
        assertEquals(AdActivity.class.getName(), nextStarted(settings).getComponent().getClassName());

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // A new SplashScreen builds its interstitial request from the stored choice, so it also
        // carries "npa" = "1".
        assertEquals("1", splash.interstitialAd.getLastAdRequest().getNetworkExtrasBundle(
                com.google.ads.mediation.admob.AdMobAdapter.class).getString("npa"));
    }
}
