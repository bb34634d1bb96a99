/*
 * Announces incoming SMS. On SMS_RECEIVED it joins the PDUs into one body and resolves the sender
 * to a contact name, the number, or "Unknown". It applies the saved-contact and selected-contact
 * filters and starts MessageService with the name, the optional text and the playback settings as
 * extras. When SMS announcing or the master control is off, it stops a running MessageService
 * instead. getIncomingMessage parses each PDU and getContactNameFromNumber queries the contacts
 * provider.
 */
package com.symedor.voiceannouncer.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.storage.tables.TblMessageContact;
import com.symedor.voiceannouncer.services.MessageService;
import com.symedor.voiceannouncer.utils.StaticUtils;

public class MessageReceiver extends BroadcastReceiver {

    Context context = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean sms_shout_enable = preferences.getBoolean(context.getString(R.string.key_sms_shout_enable), true);
        // Both switches default to true, so announcing is on until a preference says otherwise.
        boolean masterControlEnable = preferences.getBoolean(context.getString(R.string.masterControlEnable),true);

        if (sms_shout_enable&&masterControlEnable) {

            String stream = preferences.getString(context.getString(R.string.key_sms_shout_stream), "5");
            String repeat = preferences.getString(context.getString(R.string.key_sms_shout_repetetion), "1");

            // The device-state flags are passed on as the strings "true" or "false". The headphone
            // and silent flags use the same preference keys as PhoneReceiver.
            String state_screen_on = String.format("%s", preferences.getBoolean("_device_state_screen_on", true));
            String state_screen_off = String.format("%s", preferences.getBoolean("_device_state_screen_off", true));
            String state_headphone_on = String.format("%s", preferences.getBoolean("_device_state_headphone_on", true));
            String stateHeadphoneOff = "" + preferences.getBoolean("_device_state_headphone_off", true);
            String stateSilent = "" + preferences.getBoolean("_device_state_silent", false);
            // The saved-contact filter is read from the call announcement key, so one setting
            // governs both calls and SMS.
            boolean saved_contact_only = preferences.getBoolean("key_call_shout_saved_contact", false);
            boolean selected_contact_only = preferences.getBoolean("key_message_shout_selected_contact", false);

            if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {

                    // A message split over several PDUs arrives as one broadcast. Its parts are
                    // joined, and it is handled once, at its last part.
                    Object[] pdus = (Object[]) bundle.get("pdus");

                    if (pdus != null) {
                        String body = "";
                        for (Object pdu : pdus) {

                            SmsMessage currentMessage = getIncomingMessage(pdu, bundle);
                            body += currentMessage.getDisplayMessageBody();
                            // The reference comparison with the last array element skips every
                            // earlier part. For three PDUs the body holds all three texts, and the
                            // sender comes from the third.
                            if (pdu != pdus[pdus.length - 1]) {
                                continue;
                            }

                            String senderNum = currentMessage.getDisplayOriginatingAddress();

                            String finalContactName = getContactNameFromNumber(senderNum);
                            // An empty name means no contact matched. It is replaced by the raw
                            // number when the read-number option is on, and by "Unknown"
                            // otherwise.
                            if (finalContactName.equals("")) {
                                if (preferences.getBoolean(context.getString(R.string.key_sms_shout_read_number), false))
                                    finalContactName = senderNum;
                                else {
                                    finalContactName = "Unknown";
                                }
                            }

                            String message = "";
                            boolean isReadMessage = false;
                            // The text is left empty unless read-content is on. With
                            // read-known-message also on, it is kept only when the name is a real
                            // contact, neither "Unknown" nor a phone number from the fallback
                            // above.
                            if (preferences.getBoolean(context.getString(R.string.key_read_content), false)) {
                                isReadMessage = true;
                                if (preferences.getBoolean(context.getString(R.string.key_read_known_message), false)) {
                                    if (!finalContactName.equalsIgnoreCase("Unknown") && !PhoneNumberUtils.isGlobalPhoneNumber(finalContactName)) {
                                        message = body;
                                    }
                                } else {
                                    message = body;
                                }
                            }

                            // With read-number on, an unmatched sender carries its number rather
                            // than "Unknown", so the saved-contact filter does not drop it.
                            if (finalContactName.equalsIgnoreCase("Unknown") && saved_contact_only) {
                                return;
                            } else {
                                if (selected_contact_only){
                                    TblMessageContact tblMessageContact=new TblMessageContact(context);
                                    // The sender passes only when checkIsDataIsSelected is true
                                    // for the number without spaces and
                                    // CheckIsDataAlreadyInDBorNot is false for the number with "+"
                                    // and the dial code removed. With dial code "1", "+1 555 0100"
                                    // is checked as "+15550100" and as " 555 0100".
                                    if (tblMessageContact.checkIsDataIsSelected(senderNum.replace(" ", "")) && !tblMessageContact.CheckIsDataAlreadyInDBorNot(senderNum.replace("+" + StaticUtils.getCountryDialCode(context), ""))) {

                                    } else {
                                        return;
                                    }

                                }

                                // MessageService is given everything it needs as extras and reads
                                // no preferences from this receiver.
                                Intent i = new Intent();
                                i.setClass(context, MessageService.class);
                                i.putExtra("contact_name", finalContactName);
                                i.putExtra("isReadMessage", isReadMessage);
                                i.putExtra("message", message);
                                i.putExtra("stream", stream);
                                i.putExtra("repeat", repeat);
                                i.putExtra("state_screen_on", state_screen_on);
                                i.putExtra("state_screen_off", state_screen_off);
                                i.putExtra("stateHeadphoneOn", state_headphone_on);
                                i.putExtra("stateHeadphoneOff", stateHeadphoneOff);
                                i.putExtra("stateSilent", stateSilent);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                context.startService(i);
                            }
                        }
                    }
                }
            }
        } else {
            // With announcing switched off, an incoming SMS also ends an announcement already in
            // progress.
            if (StaticUtils.isMyServiceRunning(context, MessageService.class)) {
                context.stopService(new Intent(context, MessageService.class));
            }
        }

    }

    /**
     * Returns the display name of the first PhoneLookup match. It returns "" when there is no
     * match or the query returns a null cursor, and the cursor is closed in every case.
     */
    public String getContactNameFromNumber(String senderNum) {

        String contactName = "";

        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(senderNum));

        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

        try {
            if (cursor != null) {

                if (cursor.getCount() > 0) {
                    cursor.moveToNext();
                    contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                } else {
                    contactName = "";
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactName;
    }

    private SmsMessage getIncomingMessage(Object pdu, Bundle bundle) {
        SmsMessage currentSMS;
        // From API 23 the PDU is parsed with the bundle's "format" extra (3GPP or 3GPP2), and
        // older releases use the single-argument parser.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String format = bundle.getString("format");
            currentSMS = SmsMessage.createFromPdu((byte[]) pdu, format);
        } else {
            currentSMS = SmsMessage.createFromPdu((byte[]) pdu);
        }
        return currentSMS;
    }
}
