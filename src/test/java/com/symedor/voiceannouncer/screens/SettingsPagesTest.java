/*
 * Drives each settings page the way a user would and checks both the stored preference and what
 * the announcers then speak. Each test opens a page through the SettingsSteps helpers main, tap
 * and page, which leave the hosting MainPreferenceScreen in the shared static host that title()
 * and dialogText() read. Rows are changed with click or choose, then a broadcast goes through
 * heard(), and the spoken text is compared, where null means nothing was spoken. The class-level
 * Config installs EngineWithLanguages, so the voice page sees a fixed set of engine languages.
 * Clock and database are put back by the inherited tearDown.
 */
package com.symedor.voiceannouncer.screens;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.model.ReminderData;
import com.symedor.voiceannouncer.datalayers.storage.tables.TblReminder;
import com.symedor.voiceannouncer.receivers.ReminderReceiver;
import com.symedor.voiceannouncer.services.NotificationListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;

import static com.symedor.voiceannouncer.TestSupport.phonebook;
import static com.symedor.voiceannouncer.TestSupport.app;
import static com.symedor.voiceannouncer.TestSupport.clockAt;
import static com.symedor.voiceannouncer.TestSupport.engineReady;
import static com.symedor.voiceannouncer.TestSupport.isRunning;
import static com.symedor.voiceannouncer.TestSupport.lastSpoken;
import static com.symedor.voiceannouncer.TestSupport.runServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each settings page, opened from its MainScreen or MasterControllerScreen tile, stores what the
 * user changes under the key its announcer reads, and the announcer follows it; and master control.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsSteps.EngineWithLanguages.class)
public class SettingsPagesTest extends SettingsSteps {

    /**
     * Reads the toolbar of whatever page() opened last, so it only means something after page()
     * has set host.
     */
    private static String title() {
        return ((TextView) host.findViewById(R.id.ctvToolbarText)).getText().toString();
    }

    /**
     * Reads the message view of the most recently shown dialog; it throws if no dialog was shown
     * or that dialog lacks the view.
     */
    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDeleteMsg)).getText().toString();
    }

    /**
     * Writes the secure setting listing enabled notification listeners: granted puts this
     * package's NotificationListenerService in "package/class" form, denied leaves the list empty.
     */
    private static void grantNotificationAccess(boolean granted) {
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners",
                granted ? app().getPackageName() + "/" + NotificationListenerService.class.getName() : "");
    }

    /**
     * The three size counters are seeded so the select rows show 3, 4 and 5, and access is granted
     * because without it the app page sends the user to the listener settings instead.
     */
    @Test
    public void everyPageOpensWithItsTitlePreferencesListsAndSummaries() throws Exception {
        appPref.setValue("selected_contacts_size", 3);
        appPref.setValue("selected_message_contacts_size", 4);
        appPref.setValue("selected_apps_size", 5);
        grantNotificationAccess(true);
        MainScreen main = main();
        MasterControllerScreen master = tap(main, R.id.btnMasterControl, MasterControllerScreen.class);
        // where, tile, title, preferences, a row and its summary
        Object[][] pages = {
                {main, R.id.tvCall, R.string.call_label, 9, "key_select_apps", "3 contacts selected"},
                {main, R.id.tvMessage, R.string.message_label, 11, "key_select_apps", "4 contacts selected"},
                {main, R.id.tvApplicationNotification, R.string.txt_app_manager, 6, "key_select_apps", "5 apps selected"},
                {main, R.id.tvTime, R.string.time_label, 6, "key_schedule", "Every 3 hours"},
                {main, R.id.tvBatteryStatus, R.string.status_label, 9, "key_when_to_announce", "Every 20 percent"},
                {main, R.id.tvReminder, R.string.reminder_label, 6, "key_reminder_shout_stream", "Alarm"},
                {master, R.id.tvVoiceChange, R.string.voice_settings_label, 3, "key_tts_language", "English (United States)"},
                {master, R.id.tvMute, R.string.mute_options_label, 2, "key_screen_off", app().getString(R.string.pref_screen_off_summary)}};
        // main and master are reused for every row; each row taps its tile afresh, so host moves
        // to the new MainPreferenceScreen before title() reads it.
        for (Object[] p : pages) {
            PreferenceScreen screen = page((Activity) p[0], (Integer) p[1]).getPreferenceScreen();
            assertEquals(app().getString((Integer) p[2]), title());
            // The page title is the assertion message, so a wrong count names the page it came
            // from.
            assertEquals(title(), p[3], screen.getPreferenceCount());
            assertEquals(title(), p[5], String.valueOf(screen.findPreference((String) p[4]).getSummary()));
            // Every ListPreference must pair each label with one stored value, and its summary
            // must be the label of the value currently chosen.
            for (int i = 0; i < screen.getPreferenceCount(); i++) {
                if (screen.getPreference(i) instanceof ListPreference) {
                    ListPreference list = (ListPreference) screen.getPreference(i);
                    assertEquals(list.getKey(), list.getEntries().length, list.getEntryValues().length);
                    assertEquals(list.getKey(), String.valueOf(list.getEntry()), String.valueOf(list.getSummary()));
                }
            }
        }
    }

    /**
     * Stores a repetition value of "4" under the key string, then one click turns the call switch
     * from its default on to off, so a ringing call from a known contact produces no speech.
     */
    @Test
    public void callPageSwitchedOffLeavesARingingCallUnspoken() throws Exception {
        phonebook("Ann", "+15550101");
        PreferenceFragmentCompat call = page(main(), R.id.tvCall);
        choose(call, R.string.key_call_shout_repetetion, "4");
        assertEquals("4", appPref.getValue(app().getString(R.string.key_call_shout_repetetion), ""));
        // click toggles; a single click means off only because the switch starts on.
        click(call, R.string.key_call_shout_enable);
        assertNull(heard(ringing("+15550101")));
    }

    @Test
    public void messagePageReadContentAddsTheBody() throws Exception {
        phonebook("Bob", "+15550102");
        click(page(main(), R.id.tvMessage), R.string.key_read_content);
        assertEquals("Message received from Bob It Says See you", heard(sms("+15550102", "See you")));
    }

    @Test
    public void timePageScheduleDecidesWhichTicksSpeak() throws Exception {
        // Value "3" picks the half-hourly entry: a tick at 16:30 is spoken with the time prefix as
        // "4:30 PM", while 16:15 falls between half hours and stays silent.
        PreferenceFragmentCompat time = page(main(), R.id.tvTime);
        choose(time, R.string.key_schedule, "3");
        assertEquals(app().getString(R.string.half_hourly), String.valueOf(pref(time, "key_schedule").getSummary()));
        assertEquals(app().getString(R.string.time_prefix) + " 4:30 PM", heard(tickAt(16, 30)));
        assertNull(heard(tickAt(16, 15)));
    }

    @Test
    public void statusPageSwitchesAreMirroredForStatusReceiver() throws Exception {
        // The page keeps its own keys and also copies them to "power_connected" and "announceTime
        // " for the status receiver. Value "1" shows as "Every 10 percent". The first click turns
        // power connection on and the second turns it off again, so the same broadcast goes
        // silent.
        PreferenceFragmentCompat status = page(main(), R.id.tvBatteryStatus);
        click(status, R.string.key_power_connection);
        choose(status, R.string.key_when_to_announce, "1");
        assertTrue(appPref.getValue("power_connected", false));
        assertEquals("1", appPref.getValue("announceTime ", ""));
        assertEquals("Every 10 percent", String.valueOf(pref(status, "key_when_to_announce").getSummary()));

        assertEquals(app().getString(R.string.charger_connected_message), heard(new Intent(Intent.ACTION_POWER_CONNECTED)));
        click(status, R.string.key_power_connection);
        assertNull(heard(new Intent(Intent.ACTION_POWER_CONNECTED)));
    }

    @Test
    public void reminderPageSwitchesDecideTheAlarmAndTheNotification() throws Exception {
        // The services MainScreen starts run once the user has switched off on the page.
        PreferenceFragmentCompat reminder = page(Robolectric.buildActivity(MainScreen.class).setup().get(), R.id.tvReminder);
        // The first click turns reminder announcing off and the second turns sending a
        // notification off.
        click(reminder, R.string.key_reminder_shout_enable);
        click(reminder, R.string.key_send_notification);
        // Lets the services started by MainScreen react to the two changes before the alarms are
        // read.
        runServices();
        // No minute alarm for ReminderReceiver.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // An alarm repeating every 60 × 1000 ms would be the one-minute check.
            assertNotEquals(60 * 1000L, alarm.interval);
        }

        // A reminder at 03:30 P.M., which is 15:30 on the 24-hour clock that clockAt then sets, so
        // the receiver, fired by hand, finds a reminder due now.
        ReminderData data = new ReminderData();
        data.setReminderName("Call mum");
        data.setReminderTime("03:30");
        data.setAm_pm("P.M");
        data.setReminderDate("01/01/2030");
        new TblReminder(app()).insertData(data);
        clockAt(15, 30);
        new ReminderReceiver().onReceive(app(), new Intent());
        runServices();
        // The reminder name is still expected as the last speech, while the notification manager
        // holds no notification.
        assertEquals("Call mum", lastSpoken());
        assertEquals(0, shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void appPageAsksForAccessAndStartsOrStopsTheListener() throws Exception {
        // With access granted, opening the page leaves the listener running; each click on its
        // switch, followed by runServices, stops and then starts it.
        grantNotificationAccess(true);
        PreferenceFragmentCompat apps = page(main(), R.id.tvApplicationNotification);
        assertTrue(isRunning(NotificationListenerService.class));
        click(apps, R.string.key_app_shout_enable);
        runServices();
        assertFalse(isRunning(NotificationListenerService.class));
        click(apps, R.string.key_app_shout_enable);
        runServices();
        assertTrue(isRunning(NotificationListenerService.class));

        // Access taken back: the page, built again, sends the user to the listener settings.
        grantNotificationAccess(false);
        // Rebuilding MainPreferenceScreen from the same intent recreates the app page, now without
        // access.
        Activity again = Robolectric.buildActivity(MainPreferenceScreen.class, host.getIntent()).setup().get();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(again).getNextStartedActivity().getAction());
    }

    @Test
    public void mutePageCheckboxesExplainAndStore() throws Exception {
        PreferenceFragmentCompat mute = page(tap(main(), R.id.btnMasterControl, MasterControllerScreen.class), R.id.tvMute);
        String[][] boxes = {{"key_device_shake", "mute_device_shake", app().getString(R.string.txt_shake_mute_msg)},
                {"key_screen_off", "mute_screen_off", app().getString(R.string.txt_screen_of_mute_msg)}};
        for (String[] box : boxes) {
            // The default is true, so this passes only if false is actually stored before the tap.
            assertFalse(appPref.getValue(box[1], true));
            open(mute, box[0]);
            // The default is false here, so only a stored true passes; the tap also shows the
            // box's explanation dialog.
            assertTrue(appPref.getValue(box[1], false));
            assertEquals(box[2], dialogText());
        }
    }

    @Test
    public void voicePageListsTheEngineLanguagesAndSpeaksThePitchSample() throws Exception {
        PreferenceFragmentCompat voice = page(tap(main(), R.id.btnMasterControl, MasterControllerScreen.class), R.id.tvVoiceChange);
        // The language list is read only after the engine reports ready, since the page fills it
        // from the engine.
        engineReady();
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        ListPreference language = pref(voice, app().getString(R.string.key_tts_language));
        // The list starts with "0", US English and British English. The shadow reports only US,
        // France and Germany, so fr_FR and de_DE must appear further on.
        assertEquals(Arrays.asList("0", "en_US", "en_GB"), Arrays.asList(language.getEntryValues()).subList(0, 3));
        assertTrue(Arrays.asList(language.getEntryValues()).containsAll(Arrays.asList("fr_FR", "de_DE")));
        choose(voice, R.string.key_tts_language, "fr_FR");
        // A chosen language is stored under "ttsLang" as its value string.
        assertEquals("fr_FR", appPref.getValue("ttsLang", ""));

        // The TTS settings row shows an explanation dialog; its OK starts the system TTS settings
        // action from host.
        click(voice, R.string.key_tts_settings);
        assertEquals(app().getString(R.string.txt_ttl_msg), dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(host).getNextStartedActivity().getAction());

        // Opened and confirmed twice without a move, the pitch stays.
        press(open(voice, "key_voice_pitch"), AlertDialog.BUTTON_POSITIVE);
        press(open(voice, "key_voice_pitch"), AlertDialog.BUTTON_POSITIVE);
        assertEquals(10, appPref.getValue("voice_pitch", 0));
        AlertDialog pitch = open(voice, "key_voice_pitch");
        ((SeekBar) pitch.findViewById(R.id.sbPitch)).setProgress(14);
        press(pitch, AlertDialog.BUTTON_POSITIVE);
        // Progress 14 is stored as 15, one more than the bar's progress; confirming also queues
        // the sample text, which runServices lets the engine speak.
        assertEquals(15, appPref.getValue("voice_pitch", 0));
        runServices();
        assertEquals(app().getString(R.string.sample_text), lastSpoken());

        // Leaving the page lets its speech engine go.
        host.getSupportFragmentManager().beginTransaction().remove(voice).commitNow();
        assertTrue(shadowOf(engine).isShutdown());
    }

    @Test
    public void masterSwitchSetsAllFiveAndShowsOnOnlyWhenAllAre() throws Exception {
        phonebook("Ann", "+15550101");
        MasterControllerScreen master = tap(main(), R.id.btnMasterControl, MasterControllerScreen.class);
        // keys[i] and five[i] pair by index: each switch writes the key at the same position.
        int[] keys = {R.string.key_app_shout_enable, R.string.key_call_shout_enable, R.string.key_sms_shout_enable,
                R.string.key_time_shout_enable, R.string.key_reminder_shout_enable};
        Switch[] five = {master.swVoiceApplicationNotification, master.swVoiceCall, master.swVoiceMessage,
                master.swVoiceTime, master.swVoiceReminder};
        // With all five on by default, master shows on and the call row rlCall is hidden.
        assertTrue(master.swMasterEnable.isChecked());
        assertEquals(View.GONE, master.rlCall.getVisibility());

        // Master off writes false to all five and shows rlCall, so a ringing call is then silent.
        master.swMasterEnable.performClick();
        for (int key : keys) {
            // The default is true, so only a stored false passes.
            assertFalse(appPref.getValue(app().getString(key), true));
        }
        assertEquals(View.VISIBLE, master.rlCall.getVisibility());
        assertNull(heard(ringing("+15550101")));

        // Master stays off while any of the five is off and turns on only after the fifth switch
        // is clicked.
        for (int i = 0; i < 5; i++) {
            assertFalse(master.swMasterEnable.isChecked());
            five[i].performClick();
            assertTrue(appPref.getValue(app().getString(keys[i]), false));
        }
        assertTrue(master.swMasterEnable.isChecked());
        assertEquals(View.GONE, master.rlCall.getVisibility());

        // The save-all switch stores "historyEnable" as false.
        master.swSaveAll.performClick();
        assertFalse(appPref.getValue("historyEnable", true));
        // tap itself checks that the silent hours tile starts SilentHoursScreen.
        tap(master, R.id.tvSilentHours, SilentHoursScreen.class);
    }
}
