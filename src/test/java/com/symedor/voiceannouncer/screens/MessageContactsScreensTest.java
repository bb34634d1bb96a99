/*
 * Drives the message-contact choice screen from the Message settings page, using the same
 * two-contact phonebook. It checks that the choice is stored under
 * "selected_message_contacts_size" and that the search box is shown without tapping a search icon.
 * The SMS announcer must follow the choice once "selected contacts only" is on. An SMS_RECEIVED
 * broadcast carrying a PDU from smsPdu plays the incoming message.
 */
package com.symedor.voiceannouncer.screens;

import android.content.Intent;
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

import java.util.Arrays;

import static com.symedor.voiceannouncer.TestSupport.*;
import static com.symedor.voiceannouncer.screens.Choosing.*;
import static org.junit.Assert.*;

/**
 * MessageContactsScreens, opened from the Message page's "select" row: the phone's contacts in
 * TblMessageContact, and the SMS announcer's "selected contacts only" following the choice.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageContactsScreensTest {

    private ActivityController<MainPreferenceScreen> page;

    @Before
    public void setUp() {
        phonebook("Ann", "+1 555 0101", "Bob", "+1 555 0102");
        page = settingsPage(R.id.tvMessage);
    }

    @After
    public void tearDown() throws Exception {
        resetDatabase();
    }

    /**
     * Builds the broadcast sent for an incoming SMS: "pdus" holds one encoded PDU from the sender,
     * "format" names the 3GPP encoding, and runServices finishes any announcement.
     */
    private static void sms(String sender) throws Exception {
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[]{smsPdu(sender, "Hi")});
        intent.putExtra("format", "3gpp");
        app().sendBroadcast(intent);
        runServices();
    }

    @Test
    public void onlyChosenSendersAreAnnouncedWhenSelectedOnlyIsOn() throws Exception {
        MessageContactsScreens screen = choose(page);
        assertEquals(app().getString(R.string.txt_contact), ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(Arrays.asList("+15550101", "+15550102"), rows(screen, ALL, R.id.tvNumber));

        click(row(screen, ALL, 0));
        assertTrue(checked(screen, R.id.cbContactSelected, 0));
        EditText search = screen.findViewById(R.id.edtSearch);
        // This screen shows its search box at once, so the filter below needs no tap on ivSearch.
        assertTrue(search.isShown());
        search.setText("bo");
        assertEquals(Arrays.asList("Bob"), rows(screen, ALL, R.id.tvName));
        assertEquals("1 " + app().getString(R.string.select_contact_summary), backTo(screen, page));

        // With selected-only on, Bob's message stays silent, and Ann's must produce exactly
        // "Message received from Ann".
        preference(page, "key_message_shout_selected_contact").performClick();
        sms("+15550102");
        assertNull(lastSpoken());
        sms("+15550101");
        assertEquals("Message received from Ann", lastSpoken());
    }

    @Test
    public void searchReachesTheListAfterARotation() throws Exception {
        MessageContactsScreens screen = rotated(MessageContactsScreens.class);
        ((EditText) screen.findViewById(R.id.edtSearch)).setText("bo");
        assertEquals(Arrays.asList("Bob"), rows(screen, ALL, R.id.tvName));
    }

    @Test
    public void selectedTabRemovesOne() throws Exception {
        MessageContactsScreens screen = choose(page);
        click(row(screen, ALL, 1));
        tab(screen, 1);
        assertEquals(Arrays.asList("Bob"), rows(screen, CHOSEN, R.id.tvName));

        // Removing one chosen contact needs no dialog; the chosen list empties and the summary
        // falls to "0 …".
        click(row(screen, CHOSEN, 0).findViewById(R.id.ivDeleteSelected));
        assertTrue(rows(screen, CHOSEN, R.id.tvName).isEmpty());
        assertEquals("0 " + app().getString(R.string.select_contact_summary), backTo(screen, page));
    }

    @Test
    public void aContactRemovedFromASearchStaysRemoved() throws Exception {
        MessageContactsScreens screen = choose(page);
        click(row(screen, ALL, 0));
        click(row(screen, ALL, 1));
        tab(screen, 1);
        EditText search = screen.findViewById(R.id.edtSearch);
        // "bo" leaves only Bob. After he is removed, "b" matches no one, and the stored count of 1
        // is Ann's.
        search.setText("bo");
        click(row(screen, CHOSEN, 0).findViewById(R.id.ivDeleteSelected));
        search.setText("b");
        assertTrue(rows(screen, CHOSEN, R.id.tvName).isEmpty());
        assertEquals(1, AppPref.getInstance(app()).getValue("selected_message_contacts_size", -1));
    }
}
