/*
 * Drives the contact-choice screen opened from the Call settings page, against a fake phonebook
 * holding Ann and Bob. It checks row texts, checkbox state, the count stored under
 * "selected_contacts_size" and the page summary. A ringing broadcast followed by runServices shows
 * the caller announcer following the choice once "selected contacts only" is switched on. Unlike
 * the apps screen, contacts start unchosen, and removing a single chosen contact asks for no
 * confirmation.
 */
package com.symedor.voiceannouncer.screens;

import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.symedor.voiceannouncer.TestSupport.*;
import static com.symedor.voiceannouncer.screens.Choosing.*;
import static org.junit.Assert.*;

/**
 * ContactsScreens, opened from the Call page's "select" row: the phone's contacts, the user's
 * choice, and the caller announcer's "selected contacts only" following it.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsScreensTest {

    /**
     * The checkbox id that checked reads in each contact row.
     */
    private static final int BOX = R.id.cbContactSelected;

    private ActivityController<MainPreferenceScreen> page;

    @Before
    public void setUp() {
        // Name and number pairs; the numbers carry spaces that the screen is expected to drop.
        phonebook("Ann", "+1 555 0101", "Bob", "+1 555 0102");
        page = settingsPage(R.id.tvCall);
    }

    @After
    public void tearDown() throws Exception {
        resetDatabase();
    }

    private static int chosen() {
        // -1 is returned until the count has been written, so polling for 0 or 2 waits for a real
        // store.
        return AppPref.getInstance(app()).getValue("selected_contacts_size", -1);
    }

    /**
     * Sends the phone-state broadcast that a ringing call produces, carrying the caller's number,
     * then runs services so any announcement completes.
     */
    private static void ringing(String number) throws Exception {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        app().sendBroadcast(intent);
        runServices();
    }

    @Test
    public void onlyChosenContactsAreAnnouncedWhenSelectedOnlyIsOn() throws Exception {
        ContactsScreens screen = choose(page);
        assertEquals(app().getString(R.string.txt_contact), ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(Arrays.asList("Ann", "Bob"), rows(screen, ALL, R.id.tvName));
        // Numbers are shown without spaces: "+1 555 0101" appears as "+15550101".
        assertEquals(Arrays.asList("+15550101", "+15550102"), rows(screen, ALL, R.id.tvNumber));
        // Each row's icon shows the first letter of the name.
        assertEquals(Arrays.asList("A", "B"), rows(screen, ALL, R.id.tvIconContact));
        assertFalse(checked(screen, BOX, 0));

        click(row(screen, ALL, 0));
        assertTrue(checked(screen, BOX, 0));
        assertEquals("1 " + app().getString(R.string.select_contact_summary), backTo(screen, page));

        // Turns on "selected contacts only", so Bob's call stays silent and Ann's names her; the
        // numbers are given in their stripped form.
        preference(page, "key_call_shout_selected_contact").performClick();
        ringing("+15550102");
        assertNull(lastSpoken());
        ringing("+15550101");
        assertTrue(lastSpoken().contains("Ann"));
    }

    @Test
    public void laterRunsAddNewContactsOnceAndKeepTheChoice() throws Exception {
        ContactsScreens screen = choose(page);
        click(row(screen, ALL, 0));
        backTo(screen, page);
        // The phonebook is registered again with Cy added. The second run must list all three,
        // keep Ann checked and add Cy unchecked.
        phonebook("Ann", "+1 555 0101", "Bob", "+1 555 0102", "Cy", "+1 555 0103");

        screen = choose(page);
        assertEquals(Arrays.asList("Ann", "Bob", "Cy"), rows(screen, ALL, R.id.tvName));
        assertTrue(checked(screen, BOX, 0));
        assertFalse(checked(screen, BOX, 2));
    }

    @Test
    public void searchAndSelectAll() throws Exception {
        ContactsScreens screen = choose(page);
        click(screen.findViewById(R.id.ivSearch));
        ((EditText) screen.findViewById(R.id.edtSearch)).setText("BO");
        assertEquals(Arrays.asList("Bob"), rows(screen, ALL, R.id.tvName));
        click(screen.findViewById(R.id.ivClose));

        TextView selectAll = screen.findViewById(R.id.tvSelectAll);
        // The first tap chooses both contacts (count 2) and the second unchooses both (count 0).
        click(selectAll);
        waitFor(() -> chosen() == 2);
        assertTrue(checked(screen, BOX, 0) && checked(screen, BOX, 1));
        click(selectAll);
        waitFor(() -> chosen() == 0);
        assertFalse(checked(screen, BOX, 0) || checked(screen, BOX, 1));
    }

    @Test
    public void selectedTabRemovesOneAndAllAfterConfirming() throws Exception {
        ContactsScreens screen = choose(page);
        click(row(screen, ALL, 0));
        click(row(screen, ALL, 1));
        tab(screen, 1);
        assertEquals(Arrays.asList("Ann", "Bob"), rows(screen, CHOSEN, R.id.tvName));

        // No dialog follows this tap: it removes Ann at once and drops the count to 1, while
        // remove-all still asks for confirmation.
        click(row(screen, CHOSEN, 0).findViewById(R.id.ivDeleteSelected));
        assertEquals(Arrays.asList("Bob"), rows(screen, CHOSEN, R.id.tvName));
        assertEquals(1, chosen());

        click(screen.findViewById(R.id.ivAll));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvDelete));
        waitFor(() -> rows(screen, CHOSEN, R.id.tvName).isEmpty());
        assertEquals("0 " + app().getString(R.string.select_contact_summary), backTo(screen, page));
    }

    @Test
    public void aContactRemovedFromASearchStaysRemoved() throws Exception {
        ContactsScreens screen = choose(page);
        click(row(screen, ALL, 0));
        click(row(screen, ALL, 1));
        tab(screen, 1);
        click(screen.findViewById(R.id.ivSearch));
        EditText search = screen.findViewById(R.id.edtSearch);
        // "bo" leaves only Bob in the chosen list. After he is removed, "b" matches no one, since
        // Ann has no b, and the count of 1 is Ann's.
        search.setText("bo");
        click(row(screen, CHOSEN, 0).findViewById(R.id.ivDeleteSelected));
        search.setText("b");
        assertTrue(rows(screen, CHOSEN, R.id.tvName).isEmpty());
        assertEquals(1, chosen());
    }

    @Test
    public void searchSelectAllAndDeleteAllReachThePagesAfterARotation() throws Exception {
        // After recreation, search, select-all and remove-all must all reach the rebuilt pages:
        // select-all stores 2 and remove-all brings the count back to 0.
        ContactsScreens screen = rotated(ContactsScreens.class);
        click(screen.findViewById(R.id.ivSearch));
        ((EditText) screen.findViewById(R.id.edtSearch)).setText("BO");
        assertEquals(Arrays.asList("Bob"), rows(screen, ALL, R.id.tvName));
        click(screen.findViewById(R.id.ivClose));

        click(screen.findViewById(R.id.tvSelectAll));
        waitFor(() -> chosen() == 2);
        assertTrue(checked(screen, BOX, 1));
        tab(screen, 1);
        click(screen.findViewById(R.id.ivAll));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvDelete));
        waitFor(() -> chosen() == 0);
        assertEquals(0, chosen());
    }
}
