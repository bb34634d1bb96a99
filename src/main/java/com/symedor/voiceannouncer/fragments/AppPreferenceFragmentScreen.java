/*
 * Builds the settings screen for announcing app notifications. init loads the preference XML and
 * fills the list preferences. It checks notification-listener access and keeps references to the
 * app-selection and enable preferences, which preferenceListener then wires up. The shared AppPref
 * store holds the master switch, the selected-app count shown in the summary and the access flag.
 * Turning the enable checkbox on starts a listener service chosen by API level, and turning it off
 * stops whichever one is running.
 */
package com.symedor.voiceannouncer.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.screens.AppsScreens;
import com.symedor.voiceannouncer.services.AccessibilityNotificationListenerService;
import com.symedor.voiceannouncer.services.NotificationListenerService;
import com.symedor.voiceannouncer.utils.StaticUtils;
import com.symedor.voiceannouncer.utils.view.AppCustomPreferenceDialog;
import com.symedor.voiceannouncer.utils.view.Custom_Device_state_Dialog;

public class AppPreferenceFragmentScreen extends PreferenceFragmentCompat {

    private AppPref appPref;
    Context context;
    /**
     * Read once in init with a default of true. A change made elsewhere is not seen until this
     * fragment is built again.
     */
    private boolean masterEnable = true;
    private Preference appListPreference;
    private CheckBoxPreference appNotificationEnabled;

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        // init must run first because it assigns the two preference fields that preferenceListener
        // attaches listeners to.
        init();
        preferenceListener();
    }

    private void init() {
        appPref = AppPref.getInstance(getActivity());
        context = getContext();

        appPref.setValue("device_state_tag","app_state");
        masterEnable = appPref.getValue("masterControlEnable", true);

        // With readAgain set to false, the XML defaults are written only the first time, so values
        // the user has already chosen are not reset.
        PreferenceManager.setDefaultValues(context, R.xml.app_announcement_preference, false);
        addPreferencesFromResource(R.xml.app_announcement_preference);

        Preference repetition = getPreferenceScreen().findPreference(getString(R.string.key_app_shout_repetetion));
        Preference audioStream = getPreferenceScreen().findPreference(getString(R.string.key_app_shout_stream));
        // Each helper fills entries only if the preference it finds is a ListPreference; anything
        // else is left as it is.
        setRepetitionModeListData(repetition, context);
        setAudioStreamListData(audioStream, context);
        // Runs every time the screen is built, so the system settings page opens again each time
        // while access is still missing.
        checkNotificationEnabled();


        appListPreference = getPreferenceScreen().findPreference(getString(R.string.key_select_apps));
        int selectedSize = appPref.getValue("selected_apps_size",0);
        // A stored count of 3 gives a summary of "3 " followed by the select_apps_summary text.
        appListPreference.setSummary(selectedSize+" "+getString(R.string.select_apps_summary));

        // The XML must declare this key as a CheckBoxPreference, or this cast throws.
        appNotificationEnabled = (CheckBoxPreference) getPreferenceScreen().findPreference(getString(R.string.key_app_shout_enable));
    }

    @Override
    public void onResume() {
        // Refreshes the count when returning from the app list screen, where selections change
        // "selected_apps_size".
        int selectedSize = appPref.getValue("selected_apps_size",0);
        appListPreference.setSummary(selectedSize+" "+getString(R.string.select_apps_summary));

        super.onResume();
    }

    private void preferenceListener() {
        appListPreference.setOnPreferenceClickListener(preference -> {
            Intent intent = new Intent(getContext(), AppsScreens.class);
            startActivity(intent);
            return true;
        });

        // The checkbox passes a Boolean, so its text is "true" or "false". A service starts only
        // when this checkbox and the master switch are both on. API 18 and above uses
        // NotificationListenerService and older versions use the accessibility-based service.
        // Returning true lets the new value be saved.
        appNotificationEnabled.setOnPreferenceChangeListener((preference, newValue) -> {
            boolean enable = newValue.toString().equals("true");
            if(enable && masterEnable) {
                if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.JELLY_BEAN_MR2){
                    context.startService(new Intent(context,NotificationListenerService.class));
                }else {
                    context.startService(new Intent(context, AccessibilityNotificationListenerService.class));
                }
            } else {
                // Both services are checked on their own, so whichever is running is stopped.
                if (StaticUtils.isMyServiceRunning(context, NotificationListenerService.class)) {
                    context.stopService(new Intent(context, NotificationListenerService.class));
                }
                if (StaticUtils.isMyServiceRunning(context, AccessibilityNotificationListenerService.class)) {
                    context.stopService(new Intent(context, AccessibilityNotificationListenerService.class));
                }
            }
            return true;
        });
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        DialogFragment dialogFragment = null;

        if (preference instanceof Custom_Device_state_Dialog)
        {
            dialogFragment = DeviceStateDialogFragmentScreen.newInstance(preference.getKey());
        } else if (preference instanceof AppCustomPreferenceDialog) {
            dialogFragment = CustomMessageDialogFragmentScreen.newInstance(preference.getKey());
        }


        if (dialogFragment != null)
        {
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getFragmentManager(),
                    "android.support.v7.preference.PreferenceFragment.DIALOG");
        }
        else
        {
            // Could not find a dialog to display for this Preference. Chaining to
            // the super
            super.onDisplayPreferenceDialog(preference);
        }
    }

    /**
     * Entries and entry values come from parallel resource arrays, so the two arrays must have
     * matching lengths and order.
     */
    private static void setRepetitionModeListData(Preference preference, Context context) {
        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            listPreference.setEntries(context.getResources().getStringArray(R.array.repeat_entries));
            listPreference.setEntryValues(context.getResources().getStringArray(R.array.repeat_values));
        }
    }

    private static void setAudioStreamListData(Preference preference, Context context) {
        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            listPreference.setEntries(context.getResources().getStringArray(R.array.audio_stream));
            listPreference.setEntryValues(context.getResources().getStringArray(R.array.audio_stream_values));
        }
    }

    public void checkNotificationEnabled() {
        try {
            // The setting lists enabled listener components, and a package-name substring match
            // counts as enabled. An unset setting counts as not enabled.
            String enabledListeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
            if(enabledListeners == null || !enabledListeners.contains(context.getApplicationContext().getPackageName())) {

                // The constant exists only from API 22, so older versions use the same action as a
                // literal string.
                if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                    startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                }else {
                    startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                }
                // Records that access is missing even though the settings page has just opened, so
                // the stored flag shows the state before the user acts. If starting the activity
                // throws, the catch below skips this write and the flag keeps its old value.
                appPref.setValue("notificationAccessEnable", false);
            }else{
                appPref.setValue("notificationAccessEnable", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
