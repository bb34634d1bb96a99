/*
 * Preference screen for call announcements. onCreatePreferences loads the call_preference XML with
 * its defaults, looks up the stream, contact-selection and repetition preferences, fills the list
 * entries, and makes the contact preference open ContactsScreens. The shared AppPref store
 * supplies the selected-contact count for the summary. onResume refreshes that count after the
 * user returns from contact selection. The two custom dialog preference types are routed to their
 * own dialog fragments.
 */
package com.symedor.voiceannouncer.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.screens.ContactsScreens;
import com.symedor.voiceannouncer.utils.view.AppCustomPreferenceDialog;
import com.symedor.voiceannouncer.utils.view.Custom_Device_state_Dialog;

public class CallPreferenceFragmentScreen extends PreferenceFragmentCompat {
    private CheckBoxPreference callNotificationEnabled;
    private Preference callStream;
    private Preference contactListPreference;
    private boolean masterEnable = true;
    private AppPref appPref;

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        // init must run first. It inflates the preferences and sets the fields that
        // setAudioStreamListData and preferenceListener then use.
        init();
        setAudioStreamListData(callStream, getActivity());
        preferenceListener();
    }

    private void   preferenceListener(){

        contactListPreference.setOnPreferenceClickListener(preference -> {
            Intent i=new Intent(getContext(), ContactsScreens.class);
            startActivity(i);
            return true;
        });

    }

    private void init() {
        appPref=AppPref.getInstance(getActivity());
        // Writes call_state under device_state_tag in AppPref each time this screen builds its
        // preferences.
        appPref.setValue("device_state_tag","call_state");
        masterEnable = appPref.getValue("masterControlEnable", true);
        // With readAgain false, the XML defaults are applied only if they have not been applied
        // before, so existing user choices are kept.
        PreferenceManager.setDefaultValues(getActivity(),R.xml.call_preference, false);
        addPreferencesFromResource(R.xml.call_preference);
        callNotificationEnabled = (CheckBoxPreference) getPreferenceScreen().findPreference(getString(R.string.key_call_shout_enable));
        callStream = getPreferenceScreen().findPreference(getString(R.string.key_call_shout_stream));

        contactListPreference = getPreferenceScreen().findPreference(getString(R.string.key_select_apps));
        // The count is the one ContactListFragmentScreen writes. Before any selection it is 0, so
        // the summary reads "0 " followed by the summary text.
        int size=appPref.getValue("selected_contacts_size",0);
        contactListPreference.setSummary(size+" "+getString(R.string.select_contact_summary));

        ListPreference repetition = (ListPreference) getPreferenceScreen().findPreference(getString(R.string.key_call_shout_repetetion));
        CharSequence[] entries = {getActivity().getString(R.string.do_not_repeat), getActivity().getString(R.string.repeat_once), getActivity().getString(R.string.repeat_twice), getActivity().getString(R.string.repeat_end)};
        // Paired by index with the four entries above: the first label is stored as "1" and the
        // last as "4".
        CharSequence[] entry_values = {"1", "2", "3", "4"};
        repetition.setEntries(entries);
        repetition.setDefaultValue(1);
        repetition.setEntryValues(entry_values);
    }


    @Override
    public void onResume() {
        // Re-read on every resume so the summary reflects changes made in the contacts screen that
        // the click listener opens.
        int size=appPref.getValue("selected_contacts_size",0);
        contactListPreference.setSummary(size+" "+getString(R.string.select_contact_summary));
        super.onResume();
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // Only the two custom preference types get a dedicated dialog. Both are made
        // non-cancelable and target this fragment, and they are shown under the dialog tag
        // PreferenceFragmentCompat uses for its own dialogs. Any other preference falls back to
        // the library dialog.
        DialogFragment f=null;
        if (preference instanceof Custom_Device_state_Dialog) {
            f=DeviceStateDialogFragmentScreen.newInstance(preference.getKey());
        }
        else if(preference instanceof AppCustomPreferenceDialog){
            f=CustomMessageDialogFragmentScreen.newInstance(preference.getKey());
        }

        if (f != null) {
            f.setCancelable(false);
        }
        if (f != null) {
            f.setTargetFragment(this, 0);
            f.show(getFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    /**
     * Does nothing unless the preference is a ListPreference. Entries and values come from two
     * parallel arrays, which must match in length and order.
     */
    private static void setAudioStreamListData(Preference preference, Context context) {
        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            listPreference.setEntries(context.getResources().getStringArray(R.array.audio_stream));
            listPreference.setEntryValues(context.getResources().getStringArray(R.array.audio_stream_values));
            listPreference.setDefaultValue(2);
        }
    }

}
