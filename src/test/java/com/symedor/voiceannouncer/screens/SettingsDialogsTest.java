/*
 * Tests the device-state and custom-message dialogs of the call, message and time settings pages,
 * using steps inherited from SettingsSteps. Each test opens a page from MainScreen, opens a dialog
 * by its preference key, changes fields, presses a button, and then checks both the stored
 * preference values and what is spoken for a simulated event. The rows helper encodes which of
 * five rows a dialog shows as a '+'/'-' string in a fixed order.
 */
package com.symedor.voiceannouncer.screens;

import android.content.Context;
import android.media.AudioManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.symedor.voiceannouncer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.symedor.voiceannouncer.TestSupport.phonebook;
import static com.symedor.voiceannouncer.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The device-state and custom-message dialogs of the settings pages store what the announcers
 * read.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsDialogsTest extends SettingsSteps {

    /** Which rows show: screen on, screen off, headphones in, headphones out, silent. */
    private static String rows(AlertDialog dialog) {
        // One character for each row in the order screen on, screen off, headphones in, headphones
        // out, silent; "--++-" means only the two headphone rows show.
        StringBuilder rows = new StringBuilder();
        for (int id : new int[]{R.id.rlScreenOn, R.id.rlScreenOff, R.id.cbHeadphoneOn, R.id.cbHeadphoneOff, R.id.cbSilent}) {
            rows.append(dialog.findViewById(id).getVisibility() == View.VISIBLE ? '+' : '-');
        }
        return rows.toString();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((EditText) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void deviceStateDialogShowsThePageRowsAndStoresTheFlags() throws Exception {
        // A contact is added so that announcements name Bob instead of the number.
        phonebook("Bob", "+15550102");
        MainScreen main = main();
        AlertDialog call = open(page(main, R.id.tvCall), "key_call_device_state");
        assertEquals("--++-", rows(call));

        AlertDialog message = open(page(main, R.id.tvMessage), "key_sms_device_state");
        assertEquals("++++-", rows(message));
        // The screen is on, headphones are in and the phone is silent: with both switched off, and
        // silent mode (hidden) left off, the message stays quiet.
        ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        ((CheckBox) message.findViewById(R.id.cbScreenOn)).setChecked(false);
        ((CheckBox) message.findViewById(R.id.cbHeadphoneOn)).setChecked(false);
        press(message, AlertDialog.BUTTON_POSITIVE);
        // Only the two unchecked flags become false; screen_off stays true, and with the screen on
        // and headphones in, the SMS produces no speech, so heard returns null.
        assertFalse(appPref.getValue("_device_state_screen_on", true));
        assertFalse(appPref.getValue("_device_state_headphone_on", true));
        assertTrue(appPref.getValue("_device_state_screen_off", false));
        assertNull(heard(sms("+15550102", "Hi")));

        // Cancel puts every flag back to its default.
        message = open(page(main, R.id.tvMessage), "key_sms_device_state");
        // The reopened dialog shows the stored unchecked state. Cancel then resets every flag,
        // screen_on to true and silent to false, and the same SMS is announced again.
        assertFalse(((CheckBox) message.findViewById(R.id.cbScreenOn)).isChecked());
        press(message, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(appPref.getValue("_device_state_screen_on", false));
        assertFalse(appPref.getValue("_device_state_silent", true));
        assertEquals("Message received from Bob", heard(sms("+15550102", "Hi")));

        // The call page's dialog, which has no screen rows, keeps the screen flags.
        message = open(page(main, R.id.tvMessage), "key_sms_device_state");
        ((CheckBox) message.findViewById(R.id.cbScreenOff)).setChecked(false);
        press(message, AlertDialog.BUTTON_POSITIVE);
        press(open(page(main, R.id.tvCall), "key_call_device_state"), AlertDialog.BUTTON_POSITIVE);
        // Saving the call dialog after screen_off was turned off leaves it false.
        assertFalse(appPref.getValue("_device_state_screen_off", true));
    }

    @Test
    public void customMessageDialogShowsThePageTextsAndStoresWhatIsSpoken() throws Exception {
        phonebook("Ann", "+15550101");
        // The prefix is stored before the page opens, so the dialog shows "Hey," instead of the
        // default.
        appPref.setValue("call_state_prefix_message", "Hey,");
        MainScreen main = main();
        AlertDialog call = open(page(main, R.id.tvCall), "key_call_custom_message");
        assertEquals("Hey,", text(call, R.id.edtPrefixMsg));
        // The postfix field shows the default call_postfixMsg string, since no postfix has been
        // stored.
        assertEquals(app().getString(R.string.call_postfixMsg), text(call, R.id.edtPostfixMsg));
        // An emptied field keeps the stored text.
        ((EditText) call.findViewById(R.id.edtPrefixMsg)).setText("");
        ((EditText) call.findViewById(R.id.edtPostfixMsg)).setText("rings");
        press(call, AlertDialog.BUTTON_POSITIVE);
        // The emptied prefix keeps the stored "Hey,", and the new postfix "rings" is saved; the
        // ringing call is then spoken as prefix, name and postfix joined by spaces.
        assertEquals("Hey,", appPref.getValue("call_state_prefix_message", ""));
        assertEquals("rings", appPref.getValue("call_state_postfix_message", ""));
        assertEquals("Hey, Ann rings", heard(ringing("+15550101")));

        // The time page's dialog has the prefix only, showing the one spoken.
        AlertDialog time = open(page(main, R.id.tvTime), "key_time_custom_message");
        // findViewById returns null here because the time dialog has no postfix field.
        assertNull(time.findViewById(R.id.edtPostfixMsg));
        assertEquals(app().getString(R.string.time_prefix), text(time, R.id.edtPrefixMsg));
        ((EditText) time.findViewById(R.id.edtPrefixMsg)).setText("Now it is");
        press(time, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Now it is", appPref.getValue("time_state_prefix_message", ""));
        // At 15:00 the time is spoken in 12-hour form with an unpadded minute: hour 3, minute 0,
        // PM, after the stored prefix.
        assertEquals("Now it is 3:0 PM", heard(tickAt(15, 0)));
    }
}
