/*
 * Builds SMS_RECEIVED broadcasts from PDUs, sends them through the application and checks what
 * MessageService speaks, how a message in several parts is joined, when the service stops itself,
 * and how the contact filter and the on-off switch limit announcements. setUp seeds silent hours
 * and stores one phone-book contact so its number reads as a name; tearDown resets the database.
 * runServices runs after every broadcast, so lastSpoken sees what the started service spoke.
 */
package com.symedor.voiceannouncer.receivers;

import android.content.Intent;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.model.ContactData;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.datalayers.storage.tables.TblMessageContact;
import com.symedor.voiceannouncer.services.MessageService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import static com.symedor.voiceannouncer.TestSupport.phonebook;
import static com.symedor.voiceannouncer.TestSupport.app;
import static com.symedor.voiceannouncer.TestSupport.engineReady;
import static com.symedor.voiceannouncer.TestSupport.lastSpoken;
import static com.symedor.voiceannouncer.TestSupport.resetDatabase;
import static com.symedor.voiceannouncer.TestSupport.runServices;
import static com.symedor.voiceannouncer.TestSupport.seedSilentHours;
import static com.symedor.voiceannouncer.TestSupport.smsPdu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An SMS_RECEIVED broadcast reaches MessageReceiver, which has MessageService speak the sender.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageAnnouncementTest {

    private static final String BOB = "+15550102";

    private AppPref appPref;

    @Before
    public void setUp() {
        appPref = AppPref.getInstance(app());
        seedSilentHours();
        phonebook("Bob", BOB);
    }

    @After
    public void tearDown() throws Exception {
        resetDatabase();
    }

    /**
     * Makes one PDU per part, all from the same sender, and puts them in a single broadcast; the
     * "format" extra names the encoding the PDUs are in.
     */
    private void receiveSms(String sender, String... parts) throws Exception {
        Object[] pdus = new Object[parts.length];
        for (int i = 0; i < parts.length; i++) {
            pdus[i] = smsPdu(sender, parts[i]);
        }
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", pdus);
        intent.putExtra("format", "3gpp");
        app().sendBroadcast(intent);
        runServices();
    }

    @Test
    public void senderAndBodyAreSpokenWithTheCustomTexts() throws Exception {
        receiveSms(BOB, "See you at noon");
        // By default only the sender is spoken after a fixed lead-in; the body is not read.
        assertEquals("Message received from Bob", lastSpoken());
        // Once, though the screen-on and the headphone-on states both hold by default.
        assertEquals(1, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().size());

        // As the custom message dialog stores them, with reading content on.
        appPref.setValue("msg_state_prefix_message", "New text from");
        appPref.setValue("msg_state_postfix_message", "saying");
        // With reading content on, the text is the prefix, the name, the postfix, then the body,
        // each joined by one space.
        appPref.setValue(app().getString(R.string.key_read_content), true);
        receiveSms(BOB, "See you at noon");
        assertEquals("New text from Bob saying See you at noon", lastSpoken());
        // A long message comes in parts and is read whole.
        receiveSms(BOB, "See you ", "at noon");
        // The parts "See you " and "at noon" are joined with no space added, giving the same text
        // as the single-part message.
        assertEquals("New text from Bob saying See you at noon", lastSpoken());
    }

    @Test
    public void theServiceStopsAfterARestartWithoutIntentOrASpeechError() {
        MessageService service = Robolectric.buildService(MessageService.class).create().get();
        // A null intent means a restart with nothing to speak, and the service must stop itself.
        service.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());

        // A second service, started with a real start command; engineReady brings the engine up so
        // its progress listener exists, and an error on the "sms" utterance must then stop the
        // service.
        service = Robolectric.buildService(MessageService.class).create().startCommand(0, 1).get();
        engineReady();
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getUtteranceProgressListener().onError("sms");
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void selectedContactsOnlyLooksInTheMessageContacts() throws Exception {
        TblMessageContact contacts = new TblMessageContact(app());
        ContactData bob = new ContactData();
        bob.setName("Bob");
        bob.setNumber(BOB);
        contacts.insertData(bob);
        // The stored row is updated by its id before the selected-contact switch for messages goes
        // on; afterwards only messages from that contact are spoken.
        contacts.updateData(contacts.getAllDataFromDetails().get(0).getId(), 1);
        appPref.setValue("key_message_shout_selected_contact", true);

        // An unlisted number stays silent and the listed one is spoken, so the filter looks in
        // TblMessageContact, not just the phone book.
        receiveSms("+15550199", "Hello");
        assertNull(lastSpoken());

        receiveSms(BOB, "Hello");
        assertEquals("Message received from Bob", lastSpoken());

        appPref.setValue(app().getString(R.string.key_sms_shout_enable), false);
        // Reset so the earlier announcement is not mistaken for speech after messages are switched
        // off.
        ShadowTextToSpeech.reset();
        receiveSms(BOB, "Hello");
        assertNull(lastSpoken());
    }
}
