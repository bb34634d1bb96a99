package com.symedor.voiceannouncer.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.utils.StaticData;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.BindException;
import java.nio.file.Files;

import stubs.server.AdConsentServer;

import static com.symedor.voiceannouncer.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests of Settings, the ads and the server-fed screens: the server stand-in on the
 * app's port (waiting while another run holds it), and following the screens a user opens.
 */
final class ServedScreens {

    private ServedScreens() {
    }

    /** Serves stubs/data, its ad data replaced when adData is given ("" for none, so /ads fails). */
    static AdConsentServer serve(String adData) throws Exception {
        File folder = new File("../stubs/data");
        if (adData != null) {
            folder = Files.createTempDirectory("data").toFile();
            Files.copy(new File("../stubs/data/logo.png").toPath(), new File(folder, "logo.png").toPath());
            if (!adData.isEmpty()) {
                Files.write(new File(folder, AdConsentServer.AD_DATA_FILE).toPath(), adData.getBytes("UTF-8"));
            }
        }
        for (int attempt = 0; ; attempt++) {
            AdConsentServer server = new AdConsentServer(folder);
            try {
                server.start(AdConsentServer.DEFAULT_PORT);
                return server;
            } catch (BindException busy) {
                if (attempt == 600) {
                    throw busy;
                }
                Thread.sleep(500);
            }
        }
    }

    static void consent(boolean nonPersonalised) {
        AppPref.getInstance(app()).setValue("ADS_CONSENT_SET_KEY", true);
        AppPref.getInstance(app()).setValue("SHOW_NON_PERSONALIZE_ADS_KEY", nonPersonalised);
    }

    /** Opens the screen the app started next, as the phone would; it must be of this class. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = nextStarted(from);
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return screen.cast(open(intent));
    }

    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) {
        try {
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
                    intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The container's banner: "npa" of its request once it shows the stand-in's placeholder ("" when
     * personalised); null when the container shows none.
     */
    static String banner(View container) {
        ViewGroup group = (ViewGroup) container;
        if (group.getVisibility() != View.VISIBLE || group.getChildCount() == 0
                || ((ViewGroup) group.getChildAt(0)).getChildCount() == 0) {
            return null;
        }
        Bundle extras = ((AdView) group.getChildAt(0)).getLastAdRequest().getNetworkExtrasBundle(AdMobAdapter.class);
        return extras == null ? "" : extras.getString("npa");
    }

    /** The consent data the screens keep beyond one test. */
    static void reset() {
        StaticData.consent = null;
    }
}
