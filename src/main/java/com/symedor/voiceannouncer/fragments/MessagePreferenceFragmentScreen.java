/*
 * Builds the message announcement settings screen from R.xml.message_preference and fills its two
 * list preferences from string arrays. Before any dialog opens, it writes "msg_state" as the
 * device-state tag, so the device-state dialog shows its screen rows. The contact preference opens
 * MessageContactsScreens. Its summary shows the selected-contact count that the contact list
 * fragments store in AppPref, and it is refreshed on every resume. Custom preference types are
 * routed to this package's own dialog fragments.
 */
package com.symedor.voiceannouncer.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.screens.MessageContactsScreens;
import com.symedor.voiceannouncer.utils.view.AppCustomPreferenceDialog;
import com.symedor.voiceannouncer.utils.view.Custom_Device_state_Dialog;

public class MessagePreferenceFragmentScreen extends PreferenceFragmentCompat {
    Context context;
    AppPref appPref;
    private Preference contactListPreference;
    private Preference messageRepetition;
    private Preference messageStream;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // init must run first because the list setup and the click listener use the preferences it
        // finds.
        init();
        setRepetitionModeListData(messageRepetition, context);
        setAudioStreamListData(messageStream, context);
        preferenceListener();
    }

    private void preferenceListener() {
        contactListPreference.setOnPreferenceClickListener(preference -> {
            startActivity(new Intent(getContext(), MessageContactsScreens.class));
            return true;
        });
    }

    private void init() {
        context = getContext();
        appPref = AppPref.getInstance(context);
        appPref.setValue("device_state_tag", "msg_state");
        // With readAgain false, the XML defaults are applied only if they have not been applied
        // before, so saved user choices are kept.
        PreferenceManager.setDefaultValues(context, R.xml.message_preference, false);
        addPreferencesFromResource(R.xml.message_preference);

        contactListPreference = getPreferenceScreen().findPreference(getString(R.string.key_select_apps));
        // Builds the summary text, for example a stored count of 3 becomes "3 " followed by the
        // summary string.
        int size = appPref.getValue("selected_message_contacts_size", 0);
        contactListPreference.setSummary(size + " " + getString(R.string.select_contact_summary));

        messageRepetition = getPreferenceScreen().findPreference(getString(R.string.key_sms_shout_repetetion));
        messageStream = getPreferenceScreen().findPreference(getString(R.string.key_sms_shout_stream));
    }

    @Override
    public void onResume() {
        // Re-reads the count on resume, because it changes while the user is on the contact
        // screens.
        int size = appPref.getValue("selected_message_contacts_size", 0);
        contactListPreference.setSummary(size + " " + getString(R.string.select_contact_summary));

        super.onResume();
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        DialogFragment dialogFragment = null;

        // Custom_Device_state_Dialog opens DeviceStateDialogFragmentScreen, and
        // AppCustomPreferenceDialog opens CustomMessageDialogFragmentScreen. Any other preference
        // falls back to the library's own dialog.
        if (preference instanceof Custom_Device_state_Dialog) {
            dialogFragment = DeviceStateDialogFragmentScreen.newInstance(preference.getKey());
        } else if (preference instanceof AppCustomPreferenceDialog) {
            dialogFragment = CustomMessageDialogFragmentScreen.newInstance(preference.getKey());
        }

        if (dialogFragment != null) {
            // PreferenceDialogFragmentCompat finds its preference through the target fragment, so
            // this link is needed for the key passed to newInstance to resolve.
            dialogFragment.setTargetFragment(this, 0);
            // This is the same tag the support library uses when it shows its own preference
            // dialogs.
            dialogFragment.show(getFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    /**
     * Entries and entry values are paired by index, so both arrays must be the same length. A
     * preference that is not a ListPreference, including a null one, is left unchanged.
     */
    private static void setRepetitionModeListData(Preference preference, Context context) {
        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            listPreference.setEntries(context.getResources().
                    getStringArray(R.array.repeat_entries));
            listPreference.setEntryValues(context.getResources().
                    getStringArray(R.array.repeat_values));
        }
    }

    private static void setAudioStreamListData(Preference preference, Context context) {
        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            listPreference.setEntries(context.getResources().
                    getStringArray(R.array.audio_stream));
            listPreference.setEntryValues(context.getResources().
                    getStringArray(R.array.audio_stream_values));
        }
    }
}
