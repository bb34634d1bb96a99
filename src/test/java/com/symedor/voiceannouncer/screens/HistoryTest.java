/*
 * Checks the history screen against TblHistory. One row is inserted directly, then the time
 * announcer is run at a pinned 15:00, and HistoryScreen is opened from MainScreen's history icon.
 * Rows are deleted one at a time from the top, and after each deletion the table and the adapter
 * must agree until the empty view shows. tearDown restores the clock and resets the database after
 * the test.
 */
package com.symedor.voiceannouncer.screens;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.model.HistoryData;
import com.symedor.voiceannouncer.datalayers.storage.tables.TblHistory;
import com.symedor.voiceannouncer.receivers.TimeReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.symedor.voiceannouncer.TestSupport.app;
import static com.symedor.voiceannouncer.TestSupport.clockAt;
import static com.symedor.voiceannouncer.TestSupport.lastSpoken;
import static com.symedor.voiceannouncer.TestSupport.resetClock;
import static com.symedor.voiceannouncer.TestSupport.resetDatabase;
import static com.symedor.voiceannouncer.TestSupport.runServices;
import static com.symedor.voiceannouncer.TestSupport.seedSilentHours;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * HistoryScreen, opened from MainScreen's history icon, lists what the announcers spoke and
 * deletes rows.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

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
     * Reads the text of a row's view with the given id as a string.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void spokenAnnouncementsAreListedAndDeleted() throws Exception {
        TblHistory table = new TblHistory(app());
        HistoryData earlier = new HistoryData();
        earlier.setNotificationText("Call from Ann");
        // The inserted row's time and date strings are stored exactly as given; it is the first
        // row in the table and in the list.
        earlier.setNotificationTime("09:00 AM, Monday");
        earlier.setNotificationDate("14/12/2026");
        table.insertData(earlier);
        // With the clock at 15:00, the spoken row's time reads "At 03:00 PM, " followed by the
        // weekday.
        clockAt(15, 0);
        // The receiver is called directly with a minute tick, and runServices finishes the speech
        // and its history rows before lastSpoken is read.
        new TimeReceiver().onReceive(app(), new Intent(Intent.ACTION_TIME_TICK));
        runServices();
        String spoken = lastSpoken();
        // The current date taken here gives the expected weekday and day/month/year of the spoken
        // row.
        Date now = new Date();

        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        main.findViewById(R.id.ivHistory).performClick();
        HistoryScreen screen = Robolectric.buildActivity(HistoryScreen.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rvAnnouncementHistory);
        // The time announcer speaks once for each device state that holds, so it may add more
        // than one row; the list shows the table's rows in the table's order.
        int count = table.getAllDataFromDetails().size();
        assertEquals(count, rows.getAdapter().getItemCount());
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        View last = rows.findViewHolderForAdapterPosition(count - 1).itemView;
        assertEquals("Call from Ann", text(first, R.id.ctvHistoryText));
        assertEquals(spoken, text(last, R.id.ctvHistoryText));
        // The weekday is formatted in English, and the date below as dd/MM/yyyy.
        assertEquals("At 03:00 PM, " + new SimpleDateFormat("EEEE", Locale.ENGLISH).format(now), text(last, R.id.tvAnnouncementTime));
        assertEquals("On " + new SimpleDateFormat("dd/MM/yyyy").format(now), text(last, R.id.ctvAnnouncementDate));
        assertEquals(View.GONE, screen.findViewById(R.id.llEmptyViewMain).getVisibility());

        for (int left = count - 1; left >= 0; left--) {
            // Position 0 is always the one deleted. The first pass removes Ann's row, so every row
            // left carries the spoken text, both in the table and in the adapter.
            rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivDeleteHistory).performClick();
            // Idling the main looper lets the work posted by the delete update the adapter before
            // the counts are compared.
            ShadowLooper.idleMainLooper();
            List<HistoryData> stored = table.getAllDataFromDetails();
            assertEquals(left, stored.size());
            assertEquals(left, rows.getAdapter().getItemCount());
            if (left > 0) {
                assertEquals(spoken, stored.get(0).getNotificationText());
                assertEquals(spoken, text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.ctvHistoryText));
            }
        }
        // Once the last row is gone, the empty view shows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llEmptyViewMain).getVisibility());
    }
}
