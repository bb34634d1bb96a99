/*
 * Shows two mute checkboxes from a preference XML and mirrors their state into AppPref under
 * "mute_device_shake" and "mute_screen_off". On creation it builds the screen, copies the current
 * checkbox values into AppPref, then attaches listeners. Each toggle writes the new value and,
 * when switched on, shows a dialog explaining the option. init must run first, as the other two
 * steps use the preferences it looks up.
 */
package com.symedor.voiceannouncer.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.utils.PopUtils;

public class MutePreferenceFragmentScreen extends PreferenceFragmentCompat {

    private AppPref appPref;
    Context context;
    private CheckBoxPreference muteScreenOff;
    private CheckBoxPreference deviceShake;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        init();
        setValueInAppPref();
        setListener();
    }

    private void setListener() {

        deviceShake.setOnPreferenceChangeListener((preference, newValue) -> {

            // The new value is compared as text, so a Boolean true and the string "true" in any
            // case both count as on.
            if (newValue.toString().equalsIgnoreCase("true")) {

                PopUtils.showDialogForMuteOption(getContext(), getString(R.string.txt_shake_mute_msg));
            }
            // Returning true lets the checkbox keep the new state as well as AppPref.
            appPref.setValue("mute_device_shake", newValue.toString().equalsIgnoreCase("true"));
            return true;
        });

        muteScreenOff.setOnPreferenceChangeListener((preference, newValue) -> {

            if (newValue.toString().equalsIgnoreCase("true")) {

                PopUtils.showDialogForMuteOption(getContext(), getString(R.string.txt_screen_of_mute_msg));
            }
            appPref.setValue("mute_screen_off", newValue.toString().equalsIgnoreCase("true"));


            return true;
        });
    }

    /**
     * Runs on every creation, so AppPref matches the checkboxes even when the user never toggles
     * them.
     */
    private void setValueInAppPref() {

        appPref.setValue("mute_device_shake", deviceShake.isChecked());
        appPref.setValue("mute_screen_off", muteScreenOff.isChecked());


    }


    private void init() {

        context = getContext();

        appPref = AppPref.getInstance(context);


        // With readAgain false, the XML defaults are written only if they were never applied
        // before. Stored choices are kept, so isChecked reads the saved or default value.
        PreferenceManager.setDefaultValues(context, R.xml.mute_options_preference, false);
        addPreferencesFromResource(R.xml.mute_options_preference);

        deviceShake = (CheckBoxPreference) getPreferenceScreen().findPreference(getString(R.string.key_device_shake));
        muteScreenOff = (CheckBoxPreference) getPreferenceScreen().findPreference(getString(R.string.key_screen_off));

    }

}
