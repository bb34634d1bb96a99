/*
 * Shared steps for the settings-page tests: opening screens as a tap would, acting on preference
 * rows and dialogs, and sending broadcasts to hear what is spoken. tap() clicks, idles the main
 * looper, checks that the started intent names the expected screen, and builds that screen from
 * it; page() builds on tap() and records the MainPreferenceScreen in the static host that
 * subclasses read later. open, click, choose and press all idle the main looper after acting, so
 * dialogs and posted work have settled before assertions run. heard() resets the speech shadow
 * first, so its null result means nothing was spoken for that one broadcast.
 */
package com.symedor.voiceannouncer.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.telephony.TelephonyManager;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import static com.symedor.voiceannouncer.TestSupport.app;
import static com.symedor.voiceannouncer.TestSupport.clockAt;
import static com.symedor.voiceannouncer.TestSupport.lastSpoken;
import static com.symedor.voiceannouncer.TestSupport.resetClock;
import static com.symedor.voiceannouncer.TestSupport.resetDatabase;
import static com.symedor.voiceannouncer.TestSupport.runServices;
import static com.symedor.voiceannouncer.TestSupport.smsPdu;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a user does on the settings pages, and the events the announcers then hear.
 */
abstract class SettingsSteps {

    /** The MainPreferenceScreen the last page() opened. */
    static AppCompatActivity host;

    /**
     * Subclasses seed and check stored settings through this accessor to the app's preferences.
     */
    final AppPref appPref = AppPref.getInstance(app());

    @After
    public void tearDown() throws Exception {
        // The clock and database are put back after each test, so clockAt and inserted rows don't
        // carry into the next.
        resetClock();
        resetDatabase();
    }

    /** A speech engine that reports the languages it has, as a phone's engine does. */
    @Implements(TextToSpeech.class)
    public static class EngineWithLanguages extends ShadowTextToSpeech {
        /**
         * Only the language query is replaced; all other engine behaviour stays
         * ShadowTextToSpeech's.
         */
        @Implementation
        protected Set<Locale> getAvailableLanguages() {
            return new HashSet<>(Arrays.asList(Locale.US, Locale.FRANCE, Locale.GERMANY));
        }
    }

    static MainScreen main() throws Exception {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        // Runs the services MainScreen started before returning, so they are already running when
        // the test goes on.
        runServices();
        return main;
    }

    /** Taps the view and opens the screen it started, as the phone would. */
    static <T extends Activity> T tap(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(from).getNextStartedActivity();
        // Stops with the wrong screen name rather than building an unexpected activity; if nothing
        // was started, next is null and this throws.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The page MainPreferenceScreen shows after a tap on the tile. */
    static PreferenceFragmentCompat page(Activity from, int tile) {
        host = tap(from, tile, MainPreferenceScreen.class);
        // Returns the fragment in fragment_container, or null if the screen put none there.
        return (PreferenceFragmentCompat) host.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @SuppressWarnings("unchecked")
    static <T extends Preference> T pref(PreferenceFragmentCompat page, String key) {
        // The cast is unchecked: a wrong T fails only where the caller assigns it, and a missing
        // key gives null.
        return (T) page.findPreference(key);
    }

    /** Taps the row; returns the dialog showing then. */
    @SuppressWarnings("unchecked")
    static <T extends Dialog> T open(PreferenceFragmentCompat page, String key) {
        // Returns the latest dialog after idling, which can be an earlier one if this tap showed
        // none.
        pref(page, key).performClick();
        ShadowLooper.idleMainLooper();
        return (T) ShadowDialog.getLatestDialog();
    }

    static void click(PreferenceFragmentCompat page, int key) {
        // key is a string resource id, resolved to the preference key first.
        open(page, app().getString(key));
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks the entry stored as value in the list's dialog. */
    static void choose(PreferenceFragmentCompat page, int key, String value) {
        // findIndexOfValue gives -1 for a value not in the list; the row's list dialog is then
        // opened and the item at that position clicked, as a user's pick would be.
        int index = ((ListPreference) pref(page, app().getString(key))).findIndexOfValue(value);
        ((AlertDialog) open(page, app().getString(key))).getListView().performItemClick(null, index, index);
        ShadowLooper.idleMainLooper();
    }

    /** What is spoken for a broadcast. */
    static String heard(Intent broadcast) throws Exception {
        // Clears the last spoken text so only speech caused by this broadcast counts.
        ShadowTextToSpeech.reset();
        app().sendBroadcast(broadcast);
        runServices();
        return lastSpoken();
    }

    static Intent ringing(String number) {
        // A ringing phone-state broadcast carrying the caller's number.
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
    }

    static Intent sms(String sender, String body) {
        // An SMS-received broadcast with a single PDU from smsPdu, in 3gpp format, under the
        // extras "pdus" and "format".
        return new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{smsPdu(sender, body)}).putExtra("format", "3gpp");
    }

    static Intent tickAt(int hour, int minute) {
        // The clock is set before the intent is returned, so the tick is handled at the given
        // time.
        clockAt(hour, minute);
        return new Intent(Intent.ACTION_TIME_TICK);
    }
}
