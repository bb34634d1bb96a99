/*
 * Tests SilentHoursScreen's grid of 24 hour rows with seven weekday boxes each, the "silentHours"
 * string it writes, and TimeReceiver staying quiet in the marked hours. As allDays() builds it,
 * the stored value is 24 comma-separated entries, each made of two hour digits followed by seven
 * 0/1 flags with Monday first. setUp seeds the default grid, open() reaches the screen through
 * MasterControllerScreen's tile, and row() scrolls so the holder for an hour exists before it is
 * read. timeSpokenAt fires a tick on the hour and returns the spoken text, or null.
 */
package com.symedor.voiceannouncer.screens;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.fragments.SilentHoursFragmentScreen;
import com.symedor.voiceannouncer.receivers.TimeReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Calendar;

import static com.symedor.voiceannouncer.TestSupport.app;
import static com.symedor.voiceannouncer.TestSupport.clockAt;
import static com.symedor.voiceannouncer.TestSupport.lastSpoken;
import static com.symedor.voiceannouncer.TestSupport.resetClock;
import static com.symedor.voiceannouncer.TestSupport.resetDatabase;
import static com.symedor.voiceannouncer.TestSupport.runServices;
import static com.symedor.voiceannouncer.TestSupport.seedSilentHours;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * SilentHoursScreen, opened from MasterControllerScreen: the hour x weekday grid it stores as
 * "silentHours", and the announcers keeping quiet in the hours it marks.
 */
@RunWith(RobolectricTestRunner.class)
public class SilentHoursTest {

    /**
     * Index 0 is Monday and 6 is Sunday, the same order as the flags, so day d's flag sits at
     * character 2 + d of an entry.
     */
    private static final int[] DAYS = {R.id.cbMonday, R.id.cbTuesday, R.id.cbWednesday, R.id.cbThursday,
            R.id.cbFriday, R.id.cbSaturday, R.id.cbSunday};

    private SilentHoursScreen screen;

    @Before
    public void setUp() {
        seedSilentHours();
    }

    @After
    public void tearDown() throws Exception {
        resetClock();
        resetDatabase();
    }

    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private void open() {
        MasterControllerScreen master = Robolectric.buildActivity(MasterControllerScreen.class).setup().get();
        click(master.findViewById(R.id.tvSilentHours));
        screen = Robolectric.buildActivity(SilentHoursScreen.class, shadowOf(master).getNextStartedActivity()).setup().get();
    }

    /**
     * RecyclerView binds only rows in view, so it scrolls first; otherwise
     * findViewHolderForAdapterPosition can return null.
     */
    private View row(int hour) {
        RecyclerView rows = screen.findViewById(R.id.crvTimeCheckboxes);
        rows.scrollToPosition(hour);
        ShadowLooper.idleMainLooper();
        return rows.findViewHolderForAdapterPosition(hour).itemView;
    }

    private static String stored() {
        return AppPref.getInstance(app()).getValue("silentHours", "");
    }

    private static String stored(int hour) {
        // For example, stored(8) is the ninth entry, "08" followed by its seven flags.
        return stored().split(",")[hour];
    }

    /** "silentHours" with the given hours silent every day and the rest not at all. */
    private static String allDays(int... hours) {
        // For example, allDays(15) holds "000000000" at hour 0 and "151111111" at hour 15;
        // allDays() with no hours is the all-clear grid.
        StringBuilder value = new StringBuilder();
        for (int hour = 0; hour < 24; hour++) {
            boolean silent = false;
            for (int h : hours) {
                // The flag is ORed, so matching any listed hour marks it silent.
                silent |= h == hour;
            }
            value.append(hour > 0 ? "," : "").append(String.format("%02d", hour)).append(silent ? "1111111" : "0000000");
        }
        return value.toString();
    }

    private static String timeSpokenAt(int hour) throws Exception {
        ShadowTextToSpeech.reset();
        clockAt(hour, 0);
        new TimeReceiver().onReceive(app(), new Intent(Intent.ACTION_TIME_TICK));
        runServices();
        return lastSpoken();
    }

    @Test
    public void theGridSetsTheHoursTheAnnouncersKeepQuiet() throws Exception {
        clockAt(15, 0);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7; adding 5 mod 7 turns Monday (2 + 5) %
        // 7 into 0 and Sunday (1 + 5) % 7 into 6, the DAYS index.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        open();
        assertEquals(24, ((RecyclerView) screen.findViewById(R.id.crvTimeCheckboxes)).getAdapter().getItemCount());
        assertEquals("15:00", ((TextView) row(15).findViewById(R.id.ctvTime)).getText().toString());

        click(row(15).findViewById(DAYS[today]));
        // Today's flag for hour 15 is at character 2 + today, and with it set the 15:00 tick is
        // silent.
        assertEquals('1', stored(15).charAt(2 + today));
        assertNull(timeSpokenAt(15));
        click(row(15).findViewById(DAYS[today]));
        // Unticking gives back the all-clear string exactly, so no other flag changed.
        assertEquals(allDays(), stored());
        assertNotNull(timeSpokenAt(15));

        // Select-all on an empty row sets all seven days, Sunday's box included.
        click(row(15).findViewById(R.id.ivSelectAll));
        assertEquals(allDays(15), stored());
        assertEquals(true, ((CheckBox) row(15).findViewById(R.id.cbSunday)).isChecked());
        assertNull(timeSpokenAt(15));

        click(screen.findViewById(R.id.ctvReset));
        assertEquals(allDays(), stored());
        assertNotNull(timeSpokenAt(15));

        // The night preset: 23:00 to 07:59 every day.
        click(screen.findViewById(R.id.ctvPreset));
        assertEquals(allDays(0, 1, 2, 3, 4, 5, 6, 7, 23), stored());
        assertEquals(true, ((CheckBox) row(6).findViewById(R.id.cbMonday)).isChecked());
        // 06:00 lies inside the preset and 09:00 outside it.
        assertNull(timeSpokenAt(6));
        assertNotNull(timeSpokenAt(9));
    }

    @Test
    public void eachEditChangesOnlyItsOwnFlags() {
        // Hour 7 silent on Monday and Wednesday, hour 12 on Monday.
        String seeded = allDays().replace("070000000", "071010000").replace("120000000", "121000000");
        AppPref.getInstance(app()).setValue("silentHours", seeded);
        open();
        for (int day = 0; day < 7; day++) {
            // Only Monday (0) and Wednesday (2) are ticked, as seeded.
            assertEquals("day " + day, day == 0 || day == 2, ((CheckBox) row(7).findViewById(DAYS[day])).isChecked());
        }

        // Each box flips the flag of its own day, Monday first: on, then off again.
        for (int day = 0; day < 7; day++) {
            click(row(8).findViewById(DAYS[day]));
            // After ticking day d, flags 0 to d are set; for d = 2 the entry is "08" + "111" +
            // "0000".
            assertEquals("day " + day, "08" + "1".repeat(day + 1) + "0".repeat(6 - day), stored(8));
        }
        click(row(8).findViewById(DAYS[3]));
        // Unticking Thursday, index 3, from a full row gives "081110111".
        assertEquals("081110111", stored(8));

        // Select-all fills a part-filled row, and clears a full one.
        click(row(7).findViewById(R.id.ivSelectAll));
        assertEquals("071111111", stored(7));
        click(row(7).findViewById(R.id.ivSelectAll));
        assertEquals("070000000", stored(7));

        // The preset leaves the day hours as they were.
        click(screen.findViewById(R.id.ctvPreset));
        assertEquals("081110111", stored(8));
        assertEquals("121000000", stored(12));
        assertEquals("231111111", stored(23));
        assertEquals("001111111", stored(0));
    }

    @Test
    public void theFragmentGridKeepsItsRowsWhenItsViewIsBuiltAgain() {
        // Detaching destroys the fragment's view and attaching builds it again; the rebuilt grid
        // must still have 24 rows.
        MainPreferenceScreen host = Robolectric.buildActivity(MainPreferenceScreen.class, new Intent(app(), MainPreferenceScreen.class)
                .putExtra(app().getString(R.string.TAG), "SilentHoursFragmentScreen")).setup().get();
        SilentHoursFragmentScreen hours = new SilentHoursFragmentScreen();
        host.replaceFragment(hours, R.id.fragment_container);
        host.getSupportFragmentManager().executePendingTransactions();
        host.getSupportFragmentManager().beginTransaction().detach(hours).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(hours).commitNow();
        assertEquals(24, ((RecyclerView) hours.getView().findViewById(R.id.crvTimeCheckboxes)).getAdapter().getItemCount());
    }
}
