/*
 * Starts SettingsService once in setUp so StatusReceiver is in place, then sends charger and
 * battery broadcasts through the application and reads the last text spoken. spokenOn clears the
 * text-to-speech shadow before each broadcast, so a null result means that broadcast alone spoke
 * nothing. Preferences are changed between broadcasts, and the spoken results change with them, so
 * the receiver applies the current values at each event.
 */
package com.symedor.voiceannouncer.receivers;

import android.content.Intent;
import android.os.BatteryManager;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.services.SettingsService;
import com.symedor.voiceannouncer.utils.StaticData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import static com.symedor.voiceannouncer.TestSupport.app;
import static com.symedor.voiceannouncer.TestSupport.lastSpoken;
import static com.symedor.voiceannouncer.TestSupport.resetDatabase;
import static com.symedor.voiceannouncer.TestSupport.runServices;
import static com.symedor.voiceannouncer.TestSupport.seedSilentHours;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * StatusReceiver, registered by SettingsService, speaks the battery events switched on in the
 * status page.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryAnnouncementTest {

    @Before
    public void setUp() throws Exception {
        // Seeds the silent-hours setting before anything is spoken, as the setUp of each
        // announcement test here does.
        seedSilentHours();
        app().startService(new Intent(app(), SettingsService.class));
        // runServices lets the started service actually be created and started before any
        // broadcast is sent.
        runServices();
    }

    @After
    public void tearDown() throws Exception {
        resetDatabase();
    }

    private static String spokenOn(Intent intent) throws Exception {
        // The reset comes before the broadcast, so lastSpoken reflects only this event and returns
        // null when nothing was spoken.
        ShadowTextToSpeech.reset();
        app().sendBroadcast(intent);
        runServices();
        return lastSpoken();
    }

    /**
     * Builds a battery intent at the given percent; the status is always discharging, so from one
     * call to the next only the level changes.
     */
    private static Intent level(int percent) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
    }

    @Test
    public void chargerAndLevelStepsAreSpokenAsSwitched() throws Exception {
        AppPref appPref = AppPref.getInstance(app());
        appPref.setValue(StaticData.POWER_CONNECTED, true);
        assertEquals(app().getString(R.string.charger_connected_message), spokenOn(new Intent(Intent.ACTION_POWER_CONNECTED)));

        appPref.setValue(StaticData.ANNOUNCETIME, "3"); // every 50 %
        // With the step set to 50 %, 49 stays silent, while 50 is spoken as the prefix resource,
        // "50%" and the postfix resource with nothing added between them.
        assertNull(spokenOn(level(49)));
        assertEquals(app().getString(R.string.battery_prefix_message) + "50%" + app().getString(R.string.battery_postfix_message),
                spokenOn(level(50)));

        // Turning the charger switch off silences the same broadcast that was spoken at the start
        // of the test.
        appPref.setValue(StaticData.POWER_CONNECTED, false);
        assertNull(spokenOn(new Intent(Intent.ACTION_POWER_CONNECTED)));
    }
}
