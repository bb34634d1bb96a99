/*
 * Builds the reminder settings screen from XML. It fills the repetition and audio stream lists
 * from array resources and opens a custom dialog fragment for device state preferences. Tapping
 * the reminder list item swaps the container to the reminder creation screen. init must run before
 * the list filling and the listener setup, because it looks up the preferences they use. It also
 * stores "reminder_state" under "device_state_tag" in AppPref each time the screen is built.
 */
package com.symedor.voiceannouncer.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.util.Log;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.services.SettingsService;
import com.symedor.voiceannouncer.utils.view.Custom_Device_state_Dialog;

public class ReminderPreferenceFragmentScreen extends PreferenceFragmentCompat {

    private CheckBoxPreference reminderEnable;
    private Preference reminderRepetition;
    private Preference reminderStream;
    private Preference reminderList;
    private AppPref appPref;
    Context context;
    private SettingsService serviceSettings;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        init();

        // Both helpers are static and change the preference only if it is a ListPreference; any
        // other type is left as it is.
        setRepetitionModeListData(reminderRepetition, context);
        setAudioStreamListData(reminderStream, context);


    setListener();
    }

    private void setListener() {

        // Returning true marks the click as handled, so no default click handling follows.
        reminderList.setOnPreferenceClickListener(preference -> {

            replaceFragment(new CreateReminderFragmentScreen(),R.id.fragment_container);

            return true;
        });
    }

    private void init() {



        context = getActivity();
        PreferenceManager.setDefaultValues(context, R.xml.reminder_preference, false);
        addPreferencesFromResource(R.xml.reminder_preference);

        appPref = AppPref.getInstance(context);
        // Written on every creation, replacing any value another screen stored under the same key.
        appPref.setValue("device_state_tag", "reminder_state");

        reminderEnable = (CheckBoxPreference) getPreferenceScreen().findPreference(getString(R.string.key_reminder_shout_enable));
        reminderRepetition = getPreferenceScreen().findPreference(getString(R.string.key_reminder_shout_repetetion));
        reminderStream = getPreferenceScreen().findPreference(getString(R.string.key_reminder_shout_stream));
        reminderList = getPreferenceScreen().findPreference(getString(R.string.key_reminder_list));
        serviceSettings = SettingsService.getSharedInstance();
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // Try if the preference is one of our custom Preferences
        DialogFragment dialogFragment = null;
        // Only Custom_Device_state_Dialog preferences get the custom dialog, keyed by the
        // preference's key; every other dialog preference falls through to super.
        if (preference instanceof Custom_Device_state_Dialog) {
            // Create the device state dialog with the key of the related Preference
            dialogFragment = DeviceStateDialogFragmentScreen.newInstance(preference.getKey());
        }

        // If it was one of our custom Preferences, show its dialog
        if (dialogFragment != null) {
            // The dialog gets this fragment as its target, so it can reach back to the screen that
            // opened it.
            dialogFragment.setTargetFragment(this, 0);
            // Uses the same tag the support library gives its own preference dialogs.
            dialogFragment.show(getFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
        }
        // Could not be handled here. Try with the super method.
        else {
            super.onDisplayPreferenceDialog(preference);
        }
    }


    /**
     * Entries are the labels shown and entry values are what gets stored, paired by index, so both
     * arrays must have the same length and order.
     */
    private static void setRepetitionModeListData(Preference preference, Context context) {

        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            listPreference.setEntries(context.getResources().getStringArray(R.array.repeat_entries));
            listPreference.setEntryValues(context.getResources().getStringArray(R.array.repeat_values));
        }

    }

    /**
     * Same pattern as the repetition list. The selected audio_stream label is saved as the
     * audio_stream_values item at the same index.
     */
    private static void setAudioStreamListData(Preference preference, Context context) {

        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            listPreference.setEntries(context.getResources().getStringArray(R.array.audio_stream));
            listPreference.setEntryValues(context.getResources().getStringArray(R.array.audio_stream_values));

        }

    }

    private void replaceFragment(Fragment fragment, int layoutId) {

        String fragmentClassName = fragment.getClass().getSimpleName();

        // Uses the activity's fragment manager, so the replacement affects the whole container,
        // not just this fragment.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A null name with POP_BACK_STACK_INCLUSIVE empties the whole back stack right away. The
        // transaction begun above is committed only after that, so the new screen has no history
        // behind it.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // commitAllowingStateLoss lets the swap go through even after the activity has saved its
        // state, at the cost of losing it if that state is restored.
        fragmentTransaction
                .replace(layoutId, fragment, fragmentClassName).commitAllowingStateLoss();

    }

    /**
     * Only logs connect and disconnect events; nothing in this class binds a service with it.
     */
    private ServiceConnection mServerConn = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            Log.d("Reminder Preference", "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            Log.d("Reminder Preference", "onServiceDisconnected");
        }
    };
}
