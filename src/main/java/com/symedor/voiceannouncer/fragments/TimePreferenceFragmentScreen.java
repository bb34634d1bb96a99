/*
 * Builds the time-announcement settings screen from an XML preference resource and fills its list
 * preferences with display labels and stored values. Setup runs in a fixed order: first the screen
 * and its default values, then the "device_state_tag" marker, then the preference lookups, and
 * last the list data. When a preference asks for a dialog, the two custom preference types get
 * their own dialog fragments, each aimed back at this fragment. Every other preference falls back
 * to the library's default dialog.
 */
package com.symedor.voiceannouncer.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.DialogFragment;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.utils.view.AppCustomPreferenceDialog;
import com.symedor.voiceannouncer.utils.view.Custom_Device_state_Dialog;

public class TimePreferenceFragmentScreen extends PreferenceFragmentCompat {

    Context context;
    private CheckBoxPreference timeEnable;
    private Preference timeRepetition, timeStream;
    private ServiceConnection mServerConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        init();
        // Runs after init() because timeRepetition and context are only assigned there; if the
        // preference is not a ListPreference, it is left as the XML defines it.
        setRepetitionModeListData(timeRepetition, context);
        setAudioStreamListData(timeStream, context);
        // Expects the key_schedule preference to exist in the inflated XML and to be a
        // ListPreference; otherwise the cast or the later setEntries call throws.
        ListPreference listPreference = (ListPreference) getPreferenceScreen().findPreference(getString(R.string.key_schedule));

        // Labels and values pair by index, so each stored value is its label's position plus one:
        // the hourly label is saved as "2" and the fifteen-minute one as "4".
        CharSequence[] entries = {
                context.getString(R.string.quarterly),
                context.getString(R.string.hourly),
                context.getString(R.string.half_hourly),
                context.getString(R.string.fifteen_minutes)
        }; // UI

        CharSequence[] entryValues = {
                "1", "2", "3", "4"
        }; // backend

//Setting to listPreference
        listPreference.setEntries(entries);
        listPreference.setEntryValues(entryValues);
    }

    private void init() {
        // Uses the host activity as the context, so this is null if the fragment is not attached.
        context = getActivity();
        // With readAgain false, defaults from the XML are written only if they have not been
        // written before, so values the user already chose are kept.
        PreferenceManager.setDefaultValues(context, R.xml.time_preference, false);
        // Must run before the findPreference calls below, since the preference screen only exists
        // after this inflation.
        addPreferencesFromResource(R.xml.time_preference);
        // Writes "time_state" into AppPref under "device_state_tag" each time this screen's
        // preferences are created.
        AppPref.getInstance(context).setValue("device_state_tag", "time_state");
        timeEnable = (CheckBoxPreference) getPreferenceScreen().findPreference(getString(R.string.key_time_shout_enable));
        timeRepetition = getPreferenceScreen().findPreference(getString(R.string.key_time_shout_repetetion));
        timeStream = getPreferenceScreen().findPreference(getString(R.string.key_time_shout_stream));

    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        DialogFragment dialogFragment = null;

        // The dialog is chosen by the preference's runtime class, and each factory receives the
        // preference key.
        if (preference instanceof Custom_Device_state_Dialog) {
            dialogFragment = DeviceStateDialogFragmentScreen.newInstance(preference.getKey());
        } else if (preference instanceof AppCustomPreferenceDialog) {
            dialogFragment = CustomMessageDialogFragmentScreen.newInstance(preference.getKey());
        }


        if (dialogFragment != null) {
            // Sets this fragment as the target with request code 0, then shows the dialog under
            // the same tag the support preference library uses for its own dialogs.
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public void onDestroyView() {
        if (mServerConn != null)
            mServerConn = null;

        super.onDestroyView();
    }

    /**
     * Does nothing for non-list preferences; repeat_entries and repeat_values pair by index, so
     * the two arrays need equal lengths.
     */
    private static void setRepetitionModeListData(Preference preference, Context context) {
        if (preference instanceof ListPreference) {
            ListPreference myPref = (ListPreference) preference;
            myPref.setEntries(context.getResources().getStringArray(R.array.repeat_entries));
            myPref.setEntryValues(context.getResources().getStringArray(R.array.repeat_values));
        }
    }

    /**
     * Same pattern as the repetition list, using the audio_stream label and value arrays.
     */
    private static void setAudioStreamListData(Preference preference, Context context) {
        if (preference instanceof ListPreference) {
            ListPreference myPref = (ListPreference) preference;
            myPref.setEntries(context.getResources().getStringArray(R.array.audio_stream));
            myPref.setEntryValues(context.getResources().getStringArray(R.array.audio_stream_values));
        }
    }
}
