package com.symedor.voiceannouncer.receivers;

import android.content.Intent;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.services.SettingsService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.symedor.voiceannouncer.TestSupport.app;
import static com.symedor.voiceannouncer.TestSupport.isRunning;
import static com.symedor.voiceannouncer.TestSupport.resetDatabase;
import static com.symedor.voiceannouncer.TestSupport.runServices;
import static com.symedor.voiceannouncer.TestSupport.seedSilentHours;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * BOOT_COMPLETED reaches TimeReceiver and ReminderReceiver through the manifest; each starts
 * SettingsService when its own switch is on.
 */
@RunWith(RobolectricTestRunner.class)
public class BootCompletedTest {

    @Before
    public void setUp() {
        seedSilentHours();
    }

    @After
    public void tearDown() throws Exception {
        resetDatabase();
    }

    private static boolean bootStartsSettings(boolean timeOn, boolean remindersOn) throws Exception {
        AppPref appPref = AppPref.getInstance(app());
        appPref.setValue(app().getString(R.string.key_time_shout_enable), timeOn);
        appPref.setValue(app().getString(R.string.key_reminder_shout_enable), remindersOn);
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        runServices();
        boolean started = isRunning(SettingsService.class);
        app().stopService(new Intent(app(), SettingsService.class));
        runServices();
        return started;
    }

    @Test
    public void bootStartsSettingsServiceForTimeOrReminders() throws Exception {
        assertFalse(bootStartsSettings(false, false));
        assertTrue(bootStartsSettings(true, false));
        assertTrue(bootStartsSettings(false, true));
    }
}
