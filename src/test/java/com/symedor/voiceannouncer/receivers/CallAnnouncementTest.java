/*
 * Sends PHONE_STATE broadcasts for ringing, off-hook and idle and reads back what
 * CallerNameService spoke, whether the speech engine was stopped, and the history rows. setUp adds
 * one phone-book contact so its number can be turned into a name, and tearDown resets the
 * database. The tests cover the announcement text and its history row, ending a call on idle or
 * off-hook, speaking once when several device states hold, an empty silent-hours value, a restart
 * with no intent, and the filters set by the call settings.
 */
package com.symedor.voiceannouncer.receivers;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.model.ContactData;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.datalayers.storage.tables.TblCallContact;
import com.symedor.voiceannouncer.datalayers.storage.tables.TblHistory;
import com.symedor.voiceannouncer.services.CallerNameService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import static com.symedor.voiceannouncer.TestSupport.phonebook;
import static com.symedor.voiceannouncer.TestSupport.app;
import static com.symedor.voiceannouncer.TestSupport.lastSpoken;
import static com.symedor.voiceannouncer.TestSupport.resetDatabase;
import static com.symedor.voiceannouncer.TestSupport.runServices;
import static com.symedor.voiceannouncer.TestSupport.seedSilentHours;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A PHONE_STATE broadcast reaches PhoneReceiver, which has CallerNameService speak the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class CallAnnouncementTest {

    /**
     * The number setUp stores in the phone book, so rings from it resolve to the contact's name;
     * any other number is an unknown caller.
     */
    private static final String ANN = "+15550101";

    private AppPref appPref;

    @Before
    public void setUp() {
        appPref = AppPref.getInstance(app());
        seedSilentHours();
        phonebook("Ann", ANN);
    }

    @After
    public void tearDown() throws Exception {
        resetDatabase();
    }

    /**
     * The state and the number both go in as extras; passing null leaves the number extra null,
     * which the second test relies on.
     */
    private void phoneState(String state, String number) throws Exception {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        app().sendBroadcast(intent);
        runServices();
    }

    @Test
    public void ringingContactIsSpokenUntilTheCallEnds() throws Exception {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, ANN);

        // The spoken text is the prefix resource, the contact's name with a space on each side,
        // then the postfix resource.
        String expected = app().getString(R.string.call_prefixMsg) + " Ann " + app().getString(R.string.call_postfixMsg);
        assertEquals(expected, lastSpoken());
        // The engine reports the utterance done, which writes the history row.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getUtteranceProgressListener().onDone("call");
        // History holds exactly the spoken text; reading row 0 works because resetDatabase runs
        // after each test, so this call writes the only row.
        assertEquals(expected, new TblHistory(app()).getAllDataFromDetails().get(0).getNotificationText());

        phoneState(TelephonyManager.EXTRA_STATE_IDLE, ANN);
        // Going idle must stop the engine, so the announcement does not run on after the call
        // ends.
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isStopped());
    }

    @Test
    public void broadcastsWithoutTheNumberOnlyEndTheCall() throws Exception {
        appPref.setValue(app().getString(R.string.key_call_shout_read_number), true);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, ANN);
        // A second ringing broadcast with no number must neither replace the spoken name nor stop
        // the engine; only the off-hook broadcast that follows ends the call.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, null);
        assertTrue(lastSpoken().contains("Ann"));
        assertFalse(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isStopped());
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isStopped());
    }

    @Test
    public void aCallIsSpokenOnceWhenHeadphoneAndSilentStatesBothHold() throws Exception {
        // The silent-state announcement is switched on and the ring volume set to 0 while the
        // default headphone state also holds; one spoken entry shows the call is not spoken once
        // per matching state.
        appPref.setValue("_device_state_silent", true);
        ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, ANN);
        assertEquals(1, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().size());
    }

    @Test
    public void aCallBeforeSilentHoursAreStoredIsSpoken() throws Exception {
        // Blanks the seeded silent hours, and the ringing call must still be announced.
        appPref.setValue("silentHours", "");
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, ANN);
        assertTrue(lastSpoken().contains("Ann"));
    }

    @Test
    public void aRestartWithoutIntentStopsTheService() {
        CallerNameService service = Robolectric.buildService(CallerNameService.class).create().get();
        // A null intent is what Android passes when it restarts a sticky service; the service must
        // stop itself rather than stay running with nothing to speak.
        service.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void callsAreFilteredByTheCallSettings() throws Exception {
        TblCallContact contacts = new TblCallContact(app());
        ContactData ann = new ContactData();
        ann.setName("Ann");
        ann.setNumber(ANN);
        contacts.insertData(ann);
        // The stored row is updated by its id before the selected-contact switch goes on, and from
        // then on only calls from that contact are expected to be spoken.
        contacts.updateData(contacts.getAllDataFromDetails().get(0).getId(), 1);
        appPref.setValue("key_call_shout_selected_contact", true);

        // A number outside the selected contacts stays silent, though it would otherwise be
        // announced as an unknown caller.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+15550199");
        assertNull(lastSpoken());

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, ANN);
        assertTrue(lastSpoken().contains("Ann"));
        // Each ring is ended with idle, so the next ring starts a new call.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, ANN);

        // An unknown caller is "Unknown", or its number when reading numbers is on.
        appPref.setValue("key_call_shout_selected_contact", false);
        // Without the reset, the contact's earlier announcement would still be the last text
        // spoken.
        ShadowTextToSpeech.reset();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+15550199");
        assertTrue(lastSpoken().contains("Unknown"));
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "+15550199");

        appPref.setValue(app().getString(R.string.key_call_shout_read_number), true);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+15550199");
        assertTrue(lastSpoken().contains("+15550199"));
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "+15550199");

        // Counts the history rows before calls are switched off, so the final check shows a
        // disabled call writes no row as well as speaking nothing.
        int rows = new TblHistory(app()).getAllDataFromDetails().size();
        appPref.setValue(app().getString(R.string.key_call_shout_enable), false);
        ShadowTextToSpeech.reset();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, ANN);
        assertNull(lastSpoken());
        assertEquals(rows, new TblHistory(app()).getAllDataFromDetails().size());
    }
}
