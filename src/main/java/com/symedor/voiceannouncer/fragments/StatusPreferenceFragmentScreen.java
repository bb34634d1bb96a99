/*
 * Builds the status announcement settings screen from the status_preference XML and keeps its five
 * switches in step with boolean values held in AppPref. onCreatePreferences applies the XML
 * defaults and loads the screen. It then marks "device_state_tag" as "status_state", copies each
 * stored boolean into its switch, fills three list preferences from resource arrays, and installs
 * listeners that write each later change back to AppPref. The announce-time choice is stored under
 * its own AppPref key and shown as the summary. Custom_Device_state_Dialog preferences open
 * DeviceStateDialogFragmentScreen, and all others use the library's default dialog.
 */
package com.symedor.voiceannouncer.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.util.Log;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.utils.view.Custom_Device_state_Dialog;

public class StatusPreferenceFragmentScreen extends PreferenceFragmentCompat {
    private SwitchPreferenceCompat powerConnected;
    private SwitchPreferenceCompat powerDisconnected;
    private SwitchPreferenceCompat batteryLow;
    private SwitchPreferenceCompat batteryFull;
    private SwitchPreferenceCompat batteryLevel;
    private Preference announceTime;
    private Preference statusRepetition;
    private Preference statusStream;
    private boolean isPowerConnected;
    private boolean isPowerDisconnected;
    private boolean isBatteryLow;
    private boolean isBatteryFull;
    private boolean isBatteryLevel;
    private AppPref appPref;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // With readAgain false, the XML defaults are written to the default shared preferences
        // only the first time, so later launches keep user changes there.
        PreferenceManager.setDefaultValues(getActivity(),R.xml.status_preference,false);
        addPreferencesFromResource(R.xml.status_preference);

        appPref = AppPref.getInstance(getActivity());

        appPref.setValue("device_state_tag","status_state");

        // Each AppPref key has its own fallback here, used when nothing is stored; the batteryFull
        // switch reads the key "remove_charger".
        isPowerConnected = appPref.getValue("power_connected",false);
        isPowerDisconnected = appPref.getValue("power_disconnected",true);
        isBatteryLow = appPref.getValue("low_battery",true);
        isBatteryFull = appPref.getValue("remove_charger",false);
        isBatteryLevel = appPref.getValue("battery_status",true);

        // Each key must name a SwitchPreferenceCompat in status_preference; a missing one yields
        // null, and setChecked below then throws.
        powerConnected = (SwitchPreferenceCompat) getPreferenceScreen().findPreference(getString(R.string.key_power_connection));
        powerDisconnected = (SwitchPreferenceCompat) getPreferenceScreen().findPreference(getString(R.string.key_power_disconnected));
        batteryLow = (SwitchPreferenceCompat) getPreferenceScreen().findPreference(getString(R.string.key_battery_low));
        batteryFull = (SwitchPreferenceCompat) getPreferenceScreen().findPreference(getString(R.string.key_battery_full));
        batteryLevel = (SwitchPreferenceCompat) getPreferenceScreen().findPreference(getString(R.string.key_battery_level));

        // These values come from AppPref, so they replace the state the switches loaded from the
        // preference framework.
        powerConnected.setChecked(isPowerConnected);
        powerDisconnected.setChecked(isPowerDisconnected);
        batteryLow.setChecked(isBatteryLow);
        batteryFull.setChecked(isBatteryFull);
        batteryLevel.setChecked(isBatteryLevel);

        // Looked up as plain Preference; each helper fills entries only if it is actually a
        // ListPreference.
        announceTime = getPreferenceScreen().findPreference(getString(R.string.key_when_to_announce));
        statusRepetition = getPreferenceScreen().findPreference(getString(R.string.key_status_shout_repetition));
        statusStream = getPreferenceScreen().findPreference(getString(R.string.key_status_shout_stream));

        setWhenToAnnounceListData(announceTime, getActivity());
        setRepetitionModeListData(statusRepetition,getActivity());
        setAudioStreamListData(statusStream,getActivity());

        // For a switch, newValue is a Boolean, so toString and parseBoolean give the same true or
        // false. Returning true lets the switch also accept and persist the change.
        powerConnected.setOnPreferenceChangeListener((preference, newValue) -> {
            appPref.setValue("power_connected",Boolean.parseBoolean(newValue.toString()));
            return true;
        });

        powerDisconnected.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                appPref.setValue("power_disconnected",Boolean.parseBoolean(newValue.toString()));
                return true;
            }
        });

        batteryLow.setOnPreferenceChangeListener((preference, newValue) -> {
            appPref.setValue("low_battery",Boolean.parseBoolean(newValue.toString()));
            return true;
        });

        batteryFull.setOnPreferenceChangeListener((preference, newValue) -> {
            appPref.setValue("remove_charger",Boolean.parseBoolean(newValue.toString()));
            return true;
        });

        batteryLevel.setOnPreferenceChangeListener((preference, newValue) -> {
            appPref.setValue("battery_status",Boolean.parseBoolean(newValue.toString()));
            return true;
        });

        // The AppPref key ends in a space, and the read after this listener spells it the same
        // way, so both must change together.
        announceTime.setOnPreferenceChangeListener((preference, newValue) -> {
            appPref.setValue("announceTime ",newValue.toString());
            setAnnounceTimeSummary(newValue.toString());
            return true;
        });

        // With nothing stored, the value "2" applies, and the second announce_time_entries item
        // becomes the summary.
        setAnnounceTimeSummary(appPref.getValue("announceTime ","2"));
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // Only Custom_Device_state_Dialog preferences get a custom dialog fragment; a null here
        // falls through to the default handling.
        DialogFragment dialogFragment = null;
        if(preference instanceof Custom_Device_state_Dialog){
            dialogFragment = DeviceStateDialogFragmentScreen.newInstance(preference.getKey());
        }
        if(dialogFragment != null){
            // The target fragment lets the dialog reach this preference fragment; the tag is the
            // one the support preference library uses for its own dialogs.
            dialogFragment.setTargetFragment(this,0);
            dialogFragment.show(getFragmentManager(),"android.support.v7.preference.PreferenceFragment.DIALOG");
        }else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    /**
     * Entry names and stored values come from paired arrays matched by position; a preference of
     * another type is left unchanged.
     */
    private static void setWhenToAnnounceListData(Preference preference, Context context) {
        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            listPreference.setEntries(context.getResources().getStringArray(R.array.announce_time_entries));
            listPreference.setEntryValues(context.getResources().getStringArray(R.array.announce_time_values));
        }
    }

    /**
     * Same pattern for the repeat choices, pairing repeat_entries with repeat_values.
     */
    private static void setRepetitionModeListData(Preference preference,Context context){
        if(preference instanceof ListPreference){
            ListPreference listPreference = (ListPreference) preference;
            listPreference.setEntries(context.getResources().getStringArray(R.array.repeat_entries));
            listPreference.setEntryValues(context.getResources().getStringArray(R.array.repeat_values));
        }
    }

    /**
     * Same pattern for the audio stream choices.
     */
    private static void setAudioStreamListData(Preference preference,Context context){
        if(preference instanceof ListPreference){
            ListPreference listPreference = (ListPreference)preference;
            listPreference.setEntries(context.getResources().getStringArray(R.array.audio_stream));
            listPreference.setEntryValues(context.getResources().getStringArray(R.array.audio_stream_values));
        }
    }

    public void setAnnounceTimeSummary(String value){
        // Values "1" to "3" pick announce_time_entries items 0 to 2, so "3" needs at least three
        // entries; any other value leaves the summary as it was.
        switch (value){
            case "1": announceTime.setSummary(getResources().getStringArray(R.array.announce_time_entries)[0]);
                Log.e("valuse Seleted",getResources().getStringArray(R.array.announce_time_entries)[0]);
                break;
            case "2": announceTime.setSummary(getResources().getStringArray(R.array.announce_time_entries)[1]);
                Log.e("valuse Seleted",getResources().getStringArray(R.array.announce_time_entries)[1]);
                break;
            case "3": announceTime.setSummary(getResources().getStringArray(R.array.announce_time_entries)[2]);
                Log.e("valuse Seleted",getResources().getStringArray(R.array.announce_time_entries)[2]);
                break;
        }
    }
}
