/*
 * Shows a preference dialog with five on/off device-state flags and stores them in AppPref.
 * onBindDialogView first reads the stored flags and the "device_state_tag" value in init. It then
 * sets the checkboxes and shows or hides the screen rows according to the tag. Last, it attaches
 * listeners that copy each checkbox into its field. The fields are the dialog's working state, and
 * onClick writes them back under the same five keys.
 */
package com.symedor.voiceannouncer.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.preference.PreferenceDialogFragmentCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;

public class DeviceStateDialogFragmentScreen extends PreferenceDialogFragmentCompat {
    RelativeLayout screenOnLayout;
    RelativeLayout screenOffLayout;
    AppCompatTextView screenOnText;
    AppCompatTextView screenOffText;
    AppCompatTextView headphoneOnText;
    AppCompatTextView headphoneOffText;
    AppCompatTextView silentText;
    CheckBox screenOnCheckBox;
    CheckBox screenOffCheckBox;
    CheckBox headphoneOnCheckBox;
    CheckBox headphoneOffCheckBox;
    CheckBox silentCheckBox;
    private AppPref appPref;
    /**
     * These initial values match the defaults init passes to AppPref, so they only apply until
     * init overwrites them on bind.
     */
    private boolean screenOn = true;
    private boolean screenOff = true;
    private boolean headphoneOn = true;
    private boolean headphoneOff = true;
    private boolean silent = false;
    /**
     * Written by whichever preference screen opens the dialog, for example "msg_state" from
     * MessagePreferenceFragmentScreen. Any value other than "call_state", including a missing key,
     * takes the branch that shows the screen rows.
     */
    private String tag;

    /**
     * The preference key goes into the arguments under ARG_KEY, which
     * PreferenceDialogFragmentCompat uses to look up the preference this dialog edits.
     */
    public static DeviceStateDialogFragmentScreen newInstance(String key) {
        final DeviceStateDialogFragmentScreen
                fragment = new DeviceStateDialogFragmentScreen();
        final Bundle b = new Bundle(1);
        b.putString(ARG_KEY, key);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    protected void onBindDialogView(View view) {
        // init must run first because every later step uses the views and appPref it assigns.
        init(view);
        setCheckboxValue();
        setVisibility();
        // Listeners are attached only after the initial setChecked calls, so loading the stored
        // state does not pass through them.
        setCheckChangeListeners();
        super.onBindDialogView(view);
    }

    /**
     * Each listener keeps one field equal to its checkbox. A positive click then persists exactly
     * what is shown.
     */
    private void setCheckChangeListeners() {
        screenOnCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) ->
                screenOn = isChecked);
        screenOffCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) ->
                screenOff = isChecked);
        headphoneOnCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) ->
                headphoneOn = isChecked);
        headphoneOffCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) ->
                headphoneOff = isChecked);
        silentCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) ->
                silent = isChecked);
    }

    private void setVisibility() {
        // The tag is written by the screen that opens this dialog. "call_state" hides the screen
        // and silent rows. In that case screenOn and screenOff keep their stored values, so a
        // positive click leaves both as they were. The silent row is hidden in both branches.
        if (tag.equals("call_state")) {
            screenOnLayout.setVisibility(View.GONE);
            screenOffLayout.setVisibility(View.GONE);
            screenOnText.setVisibility(View.GONE);
            screenOnCheckBox.setVisibility(View.GONE);
            screenOffText.setVisibility(View.GONE);
            silentText.setVisibility(View.GONE);
            silentCheckBox.setVisibility(View.GONE);
            screenOffCheckBox.setVisibility(View.GONE);
        } else {
            screenOnLayout.setVisibility(View.VISIBLE);
            screenOffLayout.setVisibility(View.VISIBLE);
            screenOnText.setVisibility(View.VISIBLE);
            silentCheckBox.setVisibility(View.GONE);
            screenOnCheckBox.setVisibility(View.VISIBLE);
            silentText.setVisibility(View.GONE);
            screenOffText.setVisibility(View.VISIBLE);
            screenOffCheckBox.setVisibility(View.VISIBLE);

            // Re-reads the same keys init already loaded, so the screen checkboxes start from the
            // stored values in this branch.
            screenOn = appPref.getValue("_device_state_screen_on", true);
            screenOnCheckBox.setChecked(screenOn);

            screenOff = appPref.getValue("_device_state_screen_off", true);
            screenOffCheckBox.setChecked(screenOff);
        }
    }

    /**
     * Covers only the headphone and silent boxes, because the screen boxes are set in
     * setVisibility, and only when they are shown.
     */
    private void setCheckboxValue() {
        headphoneOnCheckBox.setChecked(headphoneOn);
        headphoneOffCheckBox.setChecked(headphoneOff);
        silentCheckBox.setChecked(silent);
    }

    /**
     * Left empty because saving happens in onClick, where the positive and negative buttons are
     * told apart.
     */
    @Override
    public void onDialogClosed(boolean positiveResult) {

    }

    private void init(View view) {
        appPref = AppPref.getInstance(getActivity());
        // Read on every bind, so the row layout follows whatever tag the opening screen wrote
        // last.
        tag = appPref.getValue("device_state_tag", "");
        screenOnLayout = view.findViewById(R.id.rlScreenOn);
        screenOffLayout = view.findViewById(R.id.rlScreenOff);
        screenOnText = view.findViewById(R.id.ctvScreenOn);
        screenOffText = view.findViewById(R.id.ctvScreenOff);
        headphoneOnText = view.findViewById(R.id.ctvHeadphoneOn);
        headphoneOffText = view.findViewById(R.id.ctvHeadphoneOff);
        silentText = view.findViewById(R.id.ctvSilent);
        screenOnCheckBox = view.findViewById(R.id.cbScreenOn);
        screenOffCheckBox = view.findViewById(R.id.cbScreenOff);
        headphoneOnCheckBox = view.findViewById(R.id.cbHeadphoneOn);
        headphoneOffCheckBox = view.findViewById(R.id.cbHeadphoneOff);
        silentCheckBox = view.findViewById(R.id.cbSilent);

        screenOn = appPref.getValue("_device_state_screen_on", true);
        screenOff = appPref.getValue("_device_state_screen_off", true);
        headphoneOn = appPref.getValue("_device_state_headphone_on", true);
        headphoneOff = appPref.getValue("_device_state_headphone_off", true);
        silent = appPref.getValue("_device_state_silent", false);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Positive stores the current field values. Negative does not just discard the edits: it
        // writes the defaults (true, true, true, true, false).
        super.onClick(dialog, which);
        // Any other button value, such as neutral, writes nothing.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                setDataInAppPreference(screenOn, screenOff, headphoneOn, headphoneOff, silent);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                setDataInAppPreference(true, true, true, true, false);
                dialog.dismiss();
                break;
        }
    }

    /**
     * Uses the same five keys that init reads, so the next time the dialog opens it shows what was
     * written here.
     */
    private void setDataInAppPreference(boolean screenOn, boolean screenOff, boolean headphoneOn, boolean headphoneOff, boolean silent) {
        appPref.setValue("_device_state_screen_on", screenOn);
        appPref.setValue("_device_state_screen_off", screenOff);
        appPref.setValue("_device_state_headphone_on", headphoneOn);
        appPref.setValue("_device_state_headphone_off", headphoneOff);
        appPref.setValue("_device_state_silent", silent);
    }
}
