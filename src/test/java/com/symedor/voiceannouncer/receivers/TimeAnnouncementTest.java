/*
 * Sets the key_schedule preference, moves the clock and sends minute ticks, either as a broadcast
 * after TimeService is started or by calling TimeReceiver.onReceive directly, then reads the last
 * spoken text. tickAt resets the speech shadow before each tick, so a null result means that tick
 * spoke nothing. The tests cover speaking while the switch is on, a single start of the speech
 * service per tick, and which minutes each schedule value speaks. Silent hours are seeded before
 * each test, and the clock and database are reset after it.
 */
package com.symedor.voiceannouncer.receivers;

import android.content.Intent;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.services.TimeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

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
 * TimeService, started as MainScreen starts it, has TimeReceiver speak the time on the minute
 * ticks that the schedule picks.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeAnnouncementTest {

    private AppPref appPref;

    @Before
    public void setUp() {
        appPref = AppPref.getInstance(app());
        seedSilentHours();
    }

    @After
    public void tearDown() throws Exception {
        resetClock();
        resetDatabase();
    }

    /**
     * Sends the system minute-tick broadcast at the given time and returns what it spoke, or null
     * if nothing was spoken.
     */
    private static String tickAt(int hour, int minute) throws Exception {
        ShadowTextToSpeech.reset();
        clockAt(hour, minute);
        app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        runServices();
        return lastSpoken();
    }

    @Test
    public void minuteTicksSpeakTheHourWhileSwitchedOn() throws Exception {
        // Schedule "2" speaks whole hours, so 15:00 is spoken and 15:07 is not.
        appPref.setValue(app().getString(R.string.key_schedule), "2");
        app().startService(new Intent(app(), TimeService.class));
        runServices();

        assertEquals(app().getString(R.string.time_prefix) + " 3:0 PM", tickAt(15, 0));
        assertNull(tickAt(15, 7));

        // Switching the time off silences the same whole-hour tick while TimeService stays
        // started.
        appPref.setValue(app().getString(R.string.key_time_shout_enable), false);
        assertNull(tickAt(15, 0));
    }

    @Test
    public void theTimeIsSentToTheSpeechServiceOnce() {
        // By default the screen counts as on and the headphones as in, both enabled states.
        appPref.setValue(app().getString(R.string.key_schedule), "2");
        clockAt(16, 0);
        // Called directly and without runServices, so the count of started services is how many
        // times this one tick asked for speech.
        new TimeReceiver().onReceive(app(), new Intent(Intent.ACTION_TIME_TICK));
        assertEquals(1, shadowOf(app()).getAllStartedServices().size());
    }

    @Test
    public void theScheduleChoosesTheMinutesSpoken() throws Exception {
        // schedule, hour, minute, what follows the prefix ("" for nothing spoken)
        Object[][] cases = {
                {"1", 15, 0, "3:0 PM"}, {"1", 0, 0, "12:0 AM"}, {"1", 16, 0, ""},
                {"2", 16, 0, "4:0 PM"}, {"2", 16, 30, ""},
                {"3", 16, 30, "4:30 PM"}, {"3", 16, 15, ""},
                {"4", 16, 45, "4:45 PM"}, {"4", 16, 10, ""}};
        // The cases show "1" speaking 15:00 and 0:00 but not 16:00, "2" speaking whole hours, "3"
        // adding 16:30 but not 16:15, and "4" speaking 16:45 but not 16:10; 0:00 is spoken as 12:0
        // AM.
        for (Object[] c : cases) {
            appPref.setValue(app().getString(R.string.key_schedule), (String) c[0]);
            ShadowTextToSpeech.reset();
            clockAt((Integer) c[1], (Integer) c[2]);
            new TimeReceiver().onReceive(app(), new Intent(Intent.ACTION_TIME_TICK));
            runServices();
            // An empty expected entry becomes null, meaning nothing spoken; otherwise the prefix
            // resource and one space come before the time.
            String expected = c[3].equals("") ? null : app().getString(R.string.time_prefix) + " " + c[3];
            assertEquals("schedule " + c[0] + " at " + c[1] + ":" + c[2], expected, lastSpoken());
        }
    }
}
