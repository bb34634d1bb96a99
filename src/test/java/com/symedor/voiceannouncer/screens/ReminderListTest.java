/*
 * Drives the reminder list through its UI under Robolectric and checks each step against both the
 * screen and the reminder table. Each test first calls openReminderList, which goes from
 * MainScreen through the preference host to the list fragment and stores that fragment's view in
 * the list field. The helpers createDialog, row and pickTime all act on that view and its dialogs,
 * so they only work after openReminderList has run. stored() reads the table directly, spokenAt
 * fires the reminder receiver at a chosen clock time and returns what was spoken, and tearDown
 * resets the clock and database so each test starts with no reminders.
 */
package com.symedor.voiceannouncer.screens;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.model.ReminderData;
import com.symedor.voiceannouncer.datalayers.storage.tables.TblReminder;
import com.symedor.voiceannouncer.receivers.ReminderReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import static com.symedor.voiceannouncer.TestSupport.app;
import static com.symedor.voiceannouncer.TestSupport.clockAt;
import static com.symedor.voiceannouncer.TestSupport.lastSpoken;
import static com.symedor.voiceannouncer.TestSupport.resetClock;
import static com.symedor.voiceannouncer.TestSupport.resetDatabase;
import static com.symedor.voiceannouncer.TestSupport.runServices;
import static com.symedor.voiceannouncer.TestSupport.seedSilentHours;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reminder list, reached as a user reaches it: MainScreen's Reminder tile, then "Reminders" on
 * the reminder settings page; its create, edit and delete dialogs, and the reminder spoken later.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderListTest {

    /**
     * View of the fragment that holds the reminder list; it is null until openReminderList assigns
     * it.
     */
    private View list;

    @Before
    public void setUp() {
        seedSilentHours();
    }

    @After
    public void tearDown() throws Exception {
        // The clock is put back and every stored reminder is removed after each test;
        // saveTakesALaterTimeTodayOrAnyTimeOnALaterDay counts stored rows from zero, so rows left
        // over from the other test would break its counts.
        resetClock();
        resetDatabase();
    }

    /**
     * performClick runs the listener at once, but work it posts to the main looper, such as
     * showing a dialog or updating the adapter, only runs once the looper is idled, so the test
     * sees its results before looking.
     */
    static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The cast is to TextView, so this also reads EditText fields such as cedtReminderName,
     * because EditText extends TextView.
     */
    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Reads the table through a new TblReminder on the application context rather than through the
     * screen's adapter, so the database and the visible list are checked separately.
     */
    private static List<ReminderData> stored() {
        return new TblReminder(app()).getAllDataFromReminders();
    }

    private void openReminderList() {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        click(main.findViewById(R.id.tvReminder));
        Intent next = shadowOf(main).getNextStartedActivity();
        AppCompatActivity host = Robolectric.buildActivity(MainPreferenceScreen.class, next).setup().get();
        RecyclerView rows = ((PreferenceFragmentCompat) host.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container)).getListView();
        // Only the rows currently attached as children of the preference list are searched, and
        // the loop stops at the first title that matches the pref_reminders string.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(android.R.id.title);
            if (title.getText().toString().equals(host.getString(R.string.pref_reminders))) {
                click(rows.getChildAt(i));
                break;
            }
        }
        // After the click, fragment_container holds the reminder list fragment, so its view is
        // read from the same container id.
        list = host.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        // Opening takes a few seconds; the tests then have most of a minute at 10:00.
        clockAt(10, 0);
    }

    /**
     * Only fills in the name; it does not save, so callers can change the time or date first.
     * Passing "" leaves the field empty, which the first test uses to trigger the "Please Enter
     * Value" error.
     */
    private Dialog createDialog(String name) {
        click(list.findViewById(R.id.cvCreateReminder));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.cedtReminderName)).setText(name);
        return dialog;
    }

    /**
     * findViewHolderForAdapterPosition only returns a holder for a position the RecyclerView has
     * bound; the tests use position 0 while there is a single reminder.
     */
    private View row(int position, int id) {
        return ((RecyclerView) list.findViewById(R.id.rvReminders)).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * The hour is in 24-hour form: pickTime(dialog, 14, 5) leads the reminder dialog to show "At
     * 02:05 P.M". The positive button hands the chosen time back to the reminder dialog that
     * opened the picker.
     */
    private static void pickTime(Dialog dialog, int hour, int minute) {
        click(dialog.findViewById(R.id.btnTimeEdit));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * The text-to-speech shadow is reset first, so a null result means nothing was spoken during
     * this call rather than leftover text from earlier. The clock is set before the receiver is
     * fired, with an empty Intent, and runServices then runs what the receiver started.
     */
    private static String spokenAt(int hour, int minute) throws Exception {
        ShadowTextToSpeech.reset();
        clockAt(hour, minute);
        new ReminderReceiver().onReceive(app(), new Intent());
        runServices();
        return lastSpoken();
    }

    @Test
    public void aReminderIsCreatedEditedSpokenAndDeleted() throws Exception {
        // The clock is set before today is formatted, so the "dd/MM/yyyy" string matches the date
        // the app sees.
        clockAt(10, 0);
        String today = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
        openReminderList();

        Dialog dialog = createDialog("");
        // The clock reads 10:00 when the dialog opens, and the proposed time is ten minutes later:
        // 10:10 AM today.
        assertEquals("At 10:10 AM", text(dialog, R.id.ctvSelectedTime));
        assertEquals("Today", text(dialog, R.id.ctvSelectedDate));
        // Saving with an empty name only sets an error on the field; nothing is stored and the
        // dialog stays open, so the same dialog is reused below.
        click(dialog.findViewById(R.id.cbtnSave));
        assertEquals("Please Enter Value", String.valueOf(((EditText) dialog.findViewById(R.id.cedtReminderName)).getError()));
        assertEquals(0, stored().size());

        ((EditText) dialog.findViewById(R.id.cedtReminderName)).setText("Tea");
        click(dialog.findViewById(R.id.cbtnSave));
        assertFalse(dialog.isShowing());
        ReminderData tea = stored().get(0);
        // The stored time, its AM/PM marker and the date are separate fields; this joins them with
        // spaces to check all three at once.
        assertEquals("Tea 10:10 AM " + today, tea.getReminderName() + " " + tea.getReminderTime() + " " + tea.getAm_pm() + " " + tea.getReminderDate());
        assertEquals("Tea", ((TextView) row(0, R.id.tvReminderName)).getText().toString());
        assertEquals("Tea", spokenAt(10, 10));

        // Edit: the dialog comes filled in, its picker opens at the stored time.
        click(row(0, R.id.ivEditReminder));
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Tea", text(dialog, R.id.cedtReminderName));
        assertEquals("At 10:10 AM", text(dialog, R.id.ctvSelectedTime));
        assertEquals("On " + today, text(dialog, R.id.ctvSelectedDate));
        click(dialog.findViewById(R.id.btnTimeEdit));
        // The picker reports the hour it opened at, which is 10 from the stored 10:10. It is then
        // dismissed without a choice, so pickTime opens a new picker.
        assertEquals(10, ShadowDialog.getLatestDialog().onSaveInstanceState().getInt("hour"));
        ShadowDialog.getLatestDialog().dismiss();
        pickTime(dialog, 14, 5);
        ((EditText) dialog.findViewById(R.id.cedtReminderName)).setText("Tea time");
        click(dialog.findViewById(R.id.cbtnSave));
        ReminderData edited = stored().get(0);
        // The same id shows that saving from the edit dialog updates the existing row instead of
        // inserting a second one.
        assertEquals(tea.getId(), edited.getId());
        // 14:05 is stored as "02:05" with the marker "P.M", while the default time at creation was
        // stored with "AM".
        assertEquals("Tea time 02:05 P.M", edited.getReminderName() + " " + edited.getReminderTime() + " " + edited.getAm_pm());
        assertEquals("At 02:05 P.M", ((TextView) row(0, R.id.tvReminderTime)).getText().toString());
        assertEquals("Tea time", spokenAt(14, 5));

        // Tapping delete only opens a confirmation dialog, so the row stays stored until tvDelete
        // is tapped.
        click(row(0, R.id.ivDeleteReminder));
        assertEquals("Delete this reminder?", text(ShadowDialog.getLatestDialog(), R.id.tvDeleteMsg));
        assertEquals(1, stored().size());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvDelete));
        assertEquals(0, stored().size());
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.rvReminders)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.llEmptyViewMain).getVisibility());
        // Once the row is gone, firing the receiver at 14:05 speaks nothing, so lastSpoken returns
        // null after the reset in spokenAt.
        assertNull(spokenAt(14, 5));
    }

    @Test
    public void saveTakesALaterTimeTodayOrAnyTimeOnALaterDay() {
        // The clock is set before tomorrow is computed, so tomorrow is one day after the app's
        // 10:00 date.
        clockAt(10, 0);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        openReminderList();
        // hour, minute, on tomorrow, stored; the last dialog comes after one dated tomorrow
        Object[][] cases = {{9, 30, false, false}, {10, 0, false, false}, {10, 1, false, true}, {9, 30, true, true}, {9, 30, false, false}};
        // With the clock at 10:00, both 9:30 and 10:00 today are refused and 10:01 is accepted, so
        // the time must be strictly later. 9:30 tomorrow is accepted. The final 9:30 is refused
        // because the new dialog's date is back at today, and count ends at 2.
        int count = 0;
        for (Object[] c : cases) {
            // Toasts are cleared on each pass, so an accepted save leaves no toast text and
            // getTextOfLatestToast returns null.
            ShadowToast.reset();
            Dialog dialog = createDialog("Walk");
            pickTime(dialog, (Integer) c[0], (Integer) c[1]);
            if ((Boolean) c[2]) {
                click(dialog.findViewById(R.id.btnCalendarEdit));
                DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
                picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
                click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
            }
            click(dialog.findViewById(R.id.cbtnSave));
            count += (Boolean) c[3] ? 1 : 0;
            // Message for the assertions, such as "9:30 tomorrow", so a failure names its case.
            String at = c[0] + ":" + c[1] + (c[2].equals(true) ? " tomorrow" : "");
            assertEquals(at, count, stored().size());
            assertEquals(at, (Boolean) c[3] ? null : "Please Select Valid Date And Time", ShadowToast.getTextOfLatestToast());
        }
        // The second stored row is the reminder saved for tomorrow, after the 10:01 one, and its
        // date must be tomorrow's date in the same format.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(tomorrow.getTime()), stored().get(1).getReminderDate());
    }
}
