/*
 * Announces the caller of an incoming call by starting CallerNameService while the phone rings,
 * and stops that service in any other call state. The caller name is resolved from contacts or
 * falls back to the number or "Unknown". The saved-contact and selected-contact filters can drop
 * the call. The name reaches the service through the stored "caller_name" value, and the other
 * settings are passed as extras.
 */
package com.symedor.voiceannouncer.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.datalayers.storage.tables.TblCallContact;
import com.symedor.voiceannouncer.services.CallerNameService;
import com.symedor.voiceannouncer.utils.StaticUtils;

public class PhoneReceiver extends BroadcastReceiver {
    Context context = null;
    String callerName = "";


    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        AppPref appPref = AppPref.getInstance(context);
        boolean call_shout_enable = preferences.getBoolean(context.getString(R.string.key_call_shout_enable), true);
        // Here the master control comes from AppPref, while MessageReceiver reads it from the
        // default shared preferences.
        boolean masterControlEnable = appPref.getValue(context.getString(R.string.masterControlEnable), true);

        String stream = preferences.getString(context.getString(R.string.key_call_shout_stream), "3");
        String repeat = preferences.getString(context.getString(R.string.key_call_shout_repetetion), "1");

        // The device-state flags are sent as "true" or "false" strings.
        String stateHeadphoneOn = "" + AppPref.getInstance(context).
                getValue("_device_state_headphone_on", true);
        String stateHeadphoneOff = "" + AppPref.getInstance(context).getValue("_device_state_headphone_off", true);
        String stateSilent = "" + AppPref.getInstance(context).getValue("_device_state_silent", false);
        boolean saved_contact_only = preferences.getBoolean("key_call_shout_saved_contact", false);
        boolean selected_contact_only = preferences.getBoolean("key_call_shout_selected_contact", false);

        if (call_shout_enable&&masterControlEnable) {
            String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // A broadcast without the number (idle or off-hook, or the copy without it that newer
            // Android sends beside the one with it) announces nothing and only ends a call.
            if (incomingNumber == null) {
                if (!TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                    context.stopService(new Intent(context, CallerNameService.class));
                }
                return;
            }

            callerName = getContactDisplayNameByNumber(incomingNumber);

            // With read-number on, an unmatched caller is announced by number. Without it, the
            // caller is "Unknown" unless saved-only is set, in which case the name stays "".
            if (callerName.equals("")) {
                if (preferences.getBoolean(context.getString(R.string.key_call_shout_read_number), false))
                    callerName = incomingNumber;
                else if (!saved_contact_only) {
                    callerName = "Unknown";
                }
            }
            // An empty name here means read-number is off and saved-only is on. Both checks then
            // return, so such a call is never announced.
            if (callerName.equals("")) {
                if (selected_contact_only) {
                    return;
                }
            }
            if (callerName.equals("")) {
                if (saved_contact_only) {
                    return;
                }
            }

            // The same selected-contact test as for SMS: the number must pass
            // checkIsDataIsSelected without spaces and fail CheckIsDataAlreadyInDBorNot with "+"
            // and the dial code removed.
            if (selected_contact_only) {
                TblCallContact tblCallContact = new TblCallContact(context);
                if (tblCallContact.checkIsDataIsSelected(incomingNumber.replace(" ", "")) && !tblCallContact.CheckIsDataAlreadyInDBorNot(incomingNumber.replace("+" + StaticUtils.getCountryDialCode(context), ""))) {

                } else {
                    return;
                }

            }

            // Only RINGING starts the announcement, and the name is stored before the service
            // starts so that it is already saved when the service begins. Off-hook or idle
            // broadcasts that carry the number stop it.
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {

                appPref.setValue("caller_name", callerName);

                Intent i = new Intent();
                i.setClass(context, CallerNameService.class);
                i.putExtra("stream", stream);
                i.putExtra("repeat", repeat);
                i.putExtra("state_headphone_on", stateHeadphoneOn);
                i.putExtra("state_headphone_off", stateHeadphoneOff);
                i.putExtra("state_silent", stateSilent);
                i.putExtra("isRinging", true);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startService(i);
            } else {
                context.stopService(new Intent(context, CallerNameService.class));
            }
        }else {
            // With call announcing or the master control off, any running announcement is stopped.
            if (StaticUtils.isMyServiceRunning(context, CallerNameService.class)) {
                context.stopService(new Intent(context, CallerNameService.class));
            }
        }
    }


    /**
     * Returns the first PhoneLookup match's display name, or "" when there is no match or no
     * cursor. It uses the context saved by onReceive, so it must be called after onReceive.
     */
    public String getContactDisplayNameByNumber(String number) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        String name = "";

        try {
            if (cursor != null) {

                if (cursor.getCount() > 0) {
                    cursor.moveToNext();
                    name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                } else {
                    name = "";
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return name;
    }
}
