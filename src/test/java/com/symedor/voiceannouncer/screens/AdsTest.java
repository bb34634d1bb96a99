/*
 * Runs MainScreen and the screens it opens against an AdConsentServer started in setUp, and checks
 * banners, the interstitial shown on leaving a screen, and the remove-ads purchase through
 * BillingService. The ServedScreens helpers tap views, follow started intents into new activities
 * and read a banner's state; banner returns null where no ad was requested. tearDown turns the
 * paid answer off, stops the server and resets ServedScreens and the database, so each test starts
 * unpaid.
 */
package com.symedor.voiceannouncer.screens;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.vending.billing.BillingService;
import com.google.android.gms.ads.AdActivity;
import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AdConsentServer;

import static com.symedor.voiceannouncer.TestSupport.app;
import static com.symedor.voiceannouncer.TestSupport.resetDatabase;
import static com.symedor.voiceannouncer.screens.ServedScreens.banner;
import static com.symedor.voiceannouncer.screens.ServedScreens.consent;
import static com.symedor.voiceannouncer.screens.ServedScreens.dialog;
import static com.symedor.voiceannouncer.screens.ServedScreens.follow;
import static com.symedor.voiceannouncer.screens.ServedScreens.nextStarted;
import static com.symedor.voiceannouncer.screens.ServedScreens.open;
import static com.symedor.voiceannouncer.screens.ServedScreens.serve;
import static com.symedor.voiceannouncer.screens.ServedScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ads stand-in's banners and interstitials on the screens MainScreen opens, and the remove-ads
 * purchase from MainScreen's buy dialog and from Settings through the billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private AdConsentServer server;

    @Before
    public void setUp() throws Exception {
        // serve(null) starts the server with no stored consent answer, which the first round of
        // the first test relies on.
        server = serve(null);
    }

    @After
    public void tearDown() throws Exception {
        // The paid answer is set through a static method, so it is turned off here or a paid test
        // would make later purchases succeed.
        BillingService.setAnswersPaidForTest(false);
        server.stop();
        ServedScreens.reset();
        resetDatabase();
    }

    /**
     * Reads the flag a paid purchase sets; false when it was never written.
     */
    private static boolean removeAds() {
        return AppPref.getInstance(app()).getValue("REMOVE_ADS_KEY", false);
    }

    @Test
    public void bannersAndInterstitialsShowOnlyWithConsent() {
        // First the consent dialog is left unanswered, then non-personalised ads are chosen.
        for (String npa : new String[]{null, "1"}) {
            if (npa != null) {
                consent(true);
            }
            // A new MainScreen each round, so the consent given before the second round is read
            // when the screen is created.
            MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
            assertEquals(npa, banner(main.rlAds));
            // The settings, master-control, history and call tiles each open a screen with its own
            // banner, and backing out of it shows an interstitial only when consent was given.
            for (int tile : new int[]{R.id.btnSetting, R.id.btnMasterControl, R.id.ivHistory, R.id.tvCall}) {
                tap(main, tile);
                Activity screen = open(nextStarted(main));
                View ads = screen.findViewById(R.id.rlAds);
                // Some layouts name the ad container rlAds and others rlads, so the second id is
                // used when the first is missing.
                assertEquals(npa, banner(ads != null ? ads : screen.findViewById(R.id.rlads)));
                screen.onBackPressed();
                Intent shown = nextStarted(screen);
                // On back, the next started intent must be AdActivity exactly when consent exists;
                // without consent, either nothing or another screen starts.
                assertEquals(npa != null, shown != null && shown.getComponent().getClassName().equals(AdActivity.class.getName()));
            }
        }
    }

    @Test
    public void unpaidPurchaseTellsTheUserAndAdsStay() {
        consent(false);
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        tap(main, R.id.ivInApp);
        // The buy button is in the dialog MainScreen opens, not in its own layout, so it is found
        // through dialog().
        tap(dialog().findViewById(R.id.tvBuy));
        assertEquals(BillingService.MESSAGE_NOT_PAID, ShadowToast.getTextOfLatestToast());
        assertFalse(removeAds());
        // An unpaid purchase leaves ads as they were: the banner is still requested and the
        // purchase icon is still shown.
        assertEquals("", banner(main.rlAds));
        assertEquals(View.VISIBLE, main.ivInApp.getVisibility());

        tap(main, R.id.btnSetting);
        SettingScreen settings = follow(main, SettingScreen.class);
        // Clears the toast from MainScreen's attempt, so the next check sees only the one Settings
        // shows.
        ShadowToast.reset();
        tap(settings, R.id.tvAdFree);
        assertEquals(BillingService.MESSAGE_NOT_PAID, ShadowToast.getTextOfLatestToast());
        assertFalse(removeAds());
        assertEquals("", banner(settings.rlAds));
    }

    @Test
    public void paidPurchaseRemovesTheAds() {
        consent(false);
        BillingService.setAnswersPaidForTest(true);
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        // Before buying, the banner still loads though billing would answer paid, so only the
        // purchase itself sets the flag.
        assertEquals("", banner(main.rlAds));
        tap(main, R.id.ivInApp);
        tap(dialog().findViewById(R.id.tvBuy));
        assertTrue(removeAds());
        // After paying, banner returns null, the purchase icon is gone and the centre icon
        // switches to the rate drawable.
        assertNull(banner(main.rlAds));
        assertEquals(View.GONE, main.ivInApp.getVisibility());
        assertEquals(R.drawable.ic_rate, shadowOf(main.ivAppCenter.getDrawable()).getCreatedFromResId());

        // Settings then offer neither the purchase nor the consent, and show no ads.
        tap(main, R.id.btnSetting);
        SettingScreen settings = follow(main, SettingScreen.class);
        assertNull(banner(settings.rlAds));
        assertEquals(View.GONE, settings.tvAdFree.getVisibility());
        assertEquals(View.GONE, settings.tvUserConsent.getVisibility());
        settings.onBackPressed();
        // With ads removed, leaving Settings starts no interstitial.
        assertNull(nextStarted(settings));
    }
}
