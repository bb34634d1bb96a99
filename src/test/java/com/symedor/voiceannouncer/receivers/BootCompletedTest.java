/*
 * Checks what a boot broadcast does under each combination of the time and reminder switches, and
 * that after boot both the minute tick and the reminder alarm announce. bootStartsSettings sets
 * both switches, broadcasts BOOT_COMPLETED, records whether SettingsService is running and then
 * stops it, so repeated calls in one test each start from a stopped service. setUp seeds silent
 * hours before each test, and tearDown resets the clock moved by clockAt and the database.
 */
package com.symedor.voiceannouncer.receivers;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.services.SettingsService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import static com.symedor.voiceannouncer.TestSupport.app;
import static com.symedor.voiceannouncer.TestSupport.clockAt;
import static com.symedor.voiceannouncer.TestSupport.isRunning;
import static com.symedor.voiceannouncer.TestSupport.lastSpoken;
import static com.symedor.voiceannouncer.TestSupport.resetClock;
import static com.symedor.voiceannouncer.TestSupport.resetDatabase;
import static com.symedor.voiceannouncer.TestSupport.runServices;
import static com.symedor.voiceannouncer.TestSupport.seedSilentHours;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * BOOT_COMPLETED reaches TimeReceiver and ReminderReceiver through the manifest; each starts
 * SettingsService when its own switch is on, and that brings back the time and the reminders.
 */
@RunWith(RobolectricTestRunner.class)
public class BootCompletedTest {

    @Before
    public void setUp() {
        seedSilentHours();
    }

    @After
    public void tearDown() throws Exception {
        resetClock();
        resetDatabase();
    }

    /**
     * Returns whether SettingsService was running right after the boot broadcast was handled;
     * stopping it and running the services again keeps one call's service from making the next
     * call pass.
     */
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
        // Both switches off must leave the service stopped, while either switch alone is enough to
        // start it.
        assertFalse(bootStartsSettings(false, false));
        assertTrue(bootStartsSettings(true, false));
        assertTrue(bootStartsSettings(false, true));
    }

    @Test
    public void bootBeforeSilentHoursAreStoredStillStartsSettings() throws Exception {
        // An empty silentHours value replaces the seeded one, and boot must still start the
        // service with the time switch on.
        AppPref.getInstance(app()).setValue("silentHours", "");
        assertTrue(bootStartsSettings(true, false));
    }

    @Test
    public void afterBootTheTimeIsSpokenAndRemindersFireWithoutTheAppOpened() throws Exception {
        // A 3:30 PM reminder, stored the same way ReminderTest stores one, so the alarm fired
        // below has something to speak.
        ReminderTest.addReminder("Call mum", "03:30", "P.M");
        // No switch is set in this test, so the default values are what bring the time and the
        // reminders back after boot.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        runServices();

        // At 15:00 the time is spoken as "3:0 PM": the hour is turned to the 12-hour clock and the
        // minute is not zero-padded.
        clockAt(15, 0);
        app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        runServices();
        assertEquals(app().getString(R.string.time_prefix) + " 3:0 PM", lastSpoken());

        ShadowTextToSpeech.reset();
        clockAt(15, 30);
        // Fires the next alarm scheduled after boot at 15:30, which matches the stored 03:30 P.M;
        // the spoken name and the single notification show the reminder path ran.
        shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        runServices();
        assertEquals("Call mum", lastSpoken());
        assertEquals(1, shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
