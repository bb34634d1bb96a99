/*
 * Stores reminders in TblReminder, moves the clock and fires ReminderReceiver, either through the
 * alarm ReminderService schedules or by calling onReceive directly, then reads what was spoken and
 * which notifications were posted. firedAt clears the speech shadow, sets the clock and sends the
 * alarm's PendingIntent, so each call reports only that firing. The tests cover the one-minute
 * repeat, firing only in the stored minute, the notification switch, a single start of the speech
 * service, and how stored 12-hour times map to the 24-hour clock. Silent hours are seeded before
 * each test, and the clock and database are reset after it.
 */
package com.symedor.voiceannouncer.receivers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.model.ReminderData;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.datalayers.storage.tables.TblReminder;
import com.symedor.voiceannouncer.services.ReminderService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;

import static com.symedor.voiceannouncer.TestSupport.app;
import static com.symedor.voiceannouncer.TestSupport.clockAt;
import static com.symedor.voiceannouncer.TestSupport.lastSpoken;
import static com.symedor.voiceannouncer.TestSupport.resetClock;
import static com.symedor.voiceannouncer.TestSupport.resetDatabase;
import static com.symedor.voiceannouncer.TestSupport.runServices;
import static com.symedor.voiceannouncer.TestSupport.seedSilentHours;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * ReminderService's repeating alarm reaches ReminderReceiver, which speaks and notifies each
 * reminder stored for the current minute.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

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
     * A reminder as CreateReminderFragmentScreen stores it: "hh:mm" and "A.M" or "P.M".
     */
    static void addReminder(String name, String time, String amPm) {
        // Package-private so BootCompletedTest, in the same package, can store reminders the same
        // way; the row goes straight into TblReminder.
        ReminderData reminder = new ReminderData();
        reminder.setReminderName(name);
        reminder.setReminderTime(time);
        reminder.setAm_pm(amPm);
        reminder.setReminderDate("01/01/2030");
        new TblReminder(app()).insertData(reminder);
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Fires the given alarm at hour:minute and returns what it spoke, or null when nothing was
     * spoken; the same repeating alarm object is sent again on each call.
     */
    private static String firedAt(ShadowAlarmManager.ScheduledAlarm alarm, int hour, int minute) throws Exception {
        ShadowTextToSpeech.reset();
        clockAt(hour, minute);
        alarm.operation.send();
        runServices();
        return lastSpoken();
    }

    @Test
    public void theAlarmAtAReminderTimeSpeaksAndNotifies() throws Exception {
        addReminder("Call mum", "03:30", "P.M");
        app().startService(new Intent(app(), ReminderService.class));
        runServices();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The alarm repeats every 60,000 ms, that is once a minute, so each minute gets compared
        // with the stored times.
        assertEquals(60 * 1000L, alarm.interval);

        assertEquals("Call mum", firedAt(alarm, 15, 30));
        assertEquals("Reminder Shout", String.valueOf(notifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Call mum", String.valueOf(notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));

        // At 15:31 the stored 03:30 P.M no longer matches, so the firing a minute later speaks
        // nothing.
        assertNull(firedAt(alarm, 15, 31));

        // With notifications switched off the name is still spoken, but nothing is posted.
        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // cancelAll clears the earlier notification, so with the notification switch off the count
        // is 0 only if this firing posts nothing, while the name is still spoken.
        AppPref.getInstance(app()).setValue(app().getString(R.string.key_send_notification), false);
        assertEquals("Call mum", firedAt(alarm, 15, 30));
        assertEquals(0, notifications().size());
    }

    @Test
    public void aReminderIsSentToTheSpeechServiceOnce() {
        // By default the screen counts as on and the headphones as in, both enabled states.
        addReminder("Call mum", "03:30", "P.M");
        // onReceive is called directly and runServices is not, so the started-services list shows
        // how many times the receiver asked to speak; 1 means it did not ask once per matching
        // state.
        clockAt(15, 30);
        new ReminderReceiver().onReceive(app(), new Intent());
        assertEquals(1, shadowOf(app()).getAllStartedServices().size());
    }

    @Test
    public void reminderHoursMatchOnTheTwentyFourHourClock() throws Exception {
        // 12:05 A.M must match 0:05 and 12:05 P.M must match 12:05; "PM" without dots at 07:45 is
        // still read as afternoon, matching 19:45 but not 7:45.
        addReminder("Midnight", "12:05", "A.M");
        addReminder("Noon", "12:05", "P.M");
        addReminder("Dinner", "07:45", "PM");
        // Each row gives the hour, the minute and the expected name, or null where no reminder may
        // fire.
        String[][] cases = {{"0", "5", "Midnight"}, {"12", "5", "Noon"}, {"19", "45", "Dinner"}, {"7", "45", null}};
        for (String[] c : cases) {
            ShadowTextToSpeech.reset();
            clockAt(Integer.parseInt(c[0]), Integer.parseInt(c[1]));
            new ReminderReceiver().onReceive(app(), new Intent());
            runServices();
            // The hour and minute form the failure message, so a failing case names itself.
            assertEquals(c[0] + ":" + c[1], c[2], lastSpoken());
        }
    }
}
