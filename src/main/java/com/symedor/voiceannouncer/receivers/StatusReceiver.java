/*
 * Announces charger connect and disconnect, low battery, full battery and battery-level steps
 * through TextToSpeechService. Each broadcast reloads stream, repeat and the device-state
 * switches. When master control is on and the current hour is not silent, it tests each enabled
 * event against the broadcast's action and battery extras. The "speakflag" and "BatteryLeval"
 * preferences carry state from one broadcast to the next. checkStateAndSpeak can call
 * startTtsService once for each device state that holds, and startTtsService compares the text
 * with the stored "oldMessage", so identical text is started only once in a row.
 */
package com.symedor.voiceannouncer.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.services.TextToSpeechService;
import com.symedor.voiceannouncer.utils.StaticUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * This receiver is used for notifying the state of battery.
 */
public class StatusReceiver extends BroadcastReceiver {

    private static final String TAG = "StatusReceiver";
    /**
     * Kept so checkStateAndSpeak and startTtsService can use it after onReceive has set it.
     */
    private Context context;
    AppPref appPref;
    /**
     * Each switch holds the text of a boolean, "true" or "false", from the concatenations in
     * onReceive.
     */
    String screenOnState = "", screenOffState = "", headphoneOnState = "", headphoneOffState = "", silentState = "";
    String hourText = "", minuteText = "", dateText = ""; //Temporary variables for time and day.
    @Override
    public void onReceive(Context mContext, Intent intent) {
        this.context = mContext;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        appPref = AppPref.getInstance(context);
        boolean masterControlEnable = prefs.getBoolean(context.getString(R.string.masterControlEnable), true);
        // Unset preferences give stream "5" and repeat "1".
        String stream = prefs.getString(context.getString(R.string.key_status_shout_stream), "5");
        String repeat = prefs.getString(context.getString(R.string.key_status_shout_repetition), "1");
        // The screen and headphone switches default to true and silent to false.
        screenOnState = "" + AppPref.getInstance(context).getValue("_device_state_screen_on", true);
        screenOffState = "" + AppPref.getInstance(context).getValue("_device_state_screen_off", true);
        headphoneOnState = "" + AppPref.getInstance(context).getValue("_device_state_headphone_on", true);
        headphoneOffState = "" + AppPref.getInstance(context).getValue("_device_state_headphone_off", true);
        silentState = "" + AppPref.getInstance(context).getValue("_device_state_silent", false);

        boolean powerConnectState, powerDisconnectState, isFullBatteryState;
        // speakFlag is a local copy of the stored flag; it is changed in place and written back
        // only on some paths below, so one change can affect the later checks in the same
        // broadcast.
        boolean isLowBatteryState, speakFlag = appPref.getValue("speakflag", true);
        String[] silentHoursArray;
        // Same silent-hours table as the other receivers: an entry for every hour position and a
        // character for every day. Unset, it splits into one empty entry: no hour is silent then.
        silentHoursArray = appPref.getValue("silentHours", "").trim().split(",");
        // With master control off, no status is announced at all.
        if (masterControlEnable) {
            // Defaults: charger connected off, charger removed on, low battery on, full battery
            // ("remove_charger") off, battery level on.
            powerConnectState = appPref.getValue("power_connected", false);
            powerDisconnectState = appPref.getValue("power_disconnected", true);
            isLowBatteryState = appPref.getValue("low_battery", true);
            isFullBatteryState = appPref.getValue("remove_charger", false);
            boolean batteryStatus = appPref.getValue("battery_status", true);

            //Here we calling calendar to match the time
            Calendar calendar = Calendar.getInstance();
            Date presentTime = calendar.getTime();  //Here is object of today's date with time.
            // Zero-padded 24-hour hour, the form getHourPosition receives.
            hourText = new SimpleDateFormat("HH").format(new Date(calendar.getTimeInMillis()));
            minuteText = new SimpleDateFormat("mm").format(new Date(calendar.getTimeInMillis()));
            // The English locale keeps the day name the same on any device language before
            // getDayNumber reads it.
            String currentDay = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(presentTime);
            dateText = new SimpleDateFormat("dd/MM/yyyy").format(presentTime);

            //Position of the current hour and day in the silent hours table
            int hour = StaticUtils.getHourPosition(hourText);
            int day = StaticUtils.getDayNumber(currentDay);
            // Unset silent hours give a single empty entry, so every hour counts as not silent;
            // otherwise '0' at the hour and day position allows speaking.
            if (silentHoursArray[0].isEmpty() || (silentHoursArray[hour].trim()).charAt(day) == '0') {
                // Broadcasts without the battery extras, such as power connected or disconnected,
                // give a status of -1, so isFull is false, and keep the last stored level.
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                boolean isFull = status == BatteryManager.BATTERY_STATUS_FULL;
                // With no level extra, the stored level is used, so the level comparison below
                // finds no change.
                int batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, appPref.getValue("BatteryLeval", 0));
                String action = intent.getAction();
                //Charger connected
                if (powerConnectState && action.equals(Intent.ACTION_POWER_CONNECTED)) {
                    String text = context.getString(R.string.charger_connected_message);
                    checkStateAndSpeak(text, stream, repeat);
                }

                //Charger removed
                if (powerDisconnectState && action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
                    String text = context.getString(R.string.charger_remove_message);
                    checkStateAndSpeak(text, stream,repeat);
                }

                //Low battery
                String text = "";
                // On a low-battery broadcast the message is spoken only while speakFlag is true,
                // and the flag is cleared in the local copy only. Any other action writes true
                // back to the stored flag.
                if (isLowBatteryState) {
                    if (action.equals(Intent.ACTION_BATTERY_LOW)) {
                        if (speakFlag) {
                            speakFlag = false;
                            text = context.getString(R.string.low_battery_message);
                            checkStateAndSpeak(text, stream,repeat);
                        }
                    } else {
                        speakFlag = true;
                        appPref.setValue("speakflag", speakFlag);
                    }
                }
                //Full charge
                if (isFullBatteryState) {
                    // isFull is true only when the broadcast carries EXTRA_STATUS equal to
                    // BATTERY_STATUS_FULL. After speaking, the flag is cleared in the local copy
                    // only, and a broadcast that is not full stores true.
                    if (isFull) {
                        if (speakFlag) {
                            text = context.getString(R.string.full_battery_message);
                            checkStateAndSpeak(text, stream,repeat);
                            speakFlag = false;
                        }
                    } else {
                        appPref.setValue("speakflag", true);
                        speakFlag = true;
                    }
                }

                //Battery level
                if (batteryStatus) {
                    String speakMessage = "";
                    // Level step: "1" every 10%, "2" every 20%, "3" every 50%; unset gives "2".
                    String announceTime = appPref.getValue("announceTime ", "2");

                    //will match battery percentage leval.
                    if (appPref.getValue("BatteryLeval", 0) != batteryLevel) {
                        appPref.setValue("BatteryLeval", batteryLevel);
                        switch (announceTime) {
                            //For battery level every 10%
                            case "1":
                                // Between steps the stored flag is reset to true; the local
                                // speakFlag keeps its value for this broadcast.
                                if (batteryLevel == 10 || batteryLevel == 20 || batteryLevel == 30 || batteryLevel == 40 || batteryLevel == 50 || batteryLevel == 60 || batteryLevel == 70 || batteryLevel == 80 || batteryLevel == 90 || batteryLevel == 100) {
                                    if (speakFlag) {
                                        String batteryStatusPrefix = appPref.getValue("battery_status_prefix_message", context.getString(R.string.battery_prefix_message));
                                        String batteryStatusPostfix = appPref.getValue("battery_status_postfix_message", context.getString(R.string.battery_postfix_message));
                                        speakMessage = batteryStatusPrefix + batteryLevel + "%" + batteryStatusPostfix;
                                    }
                                } else {
                                    appPref.setValue("speakflag", true);
                                }
                                break;
                            //For battery level every 20%
                            case "2":
                                // Same handling at multiples of 20.
                                if (batteryLevel == 20 || batteryLevel == 40 || batteryLevel == 60 || batteryLevel == 80 || batteryLevel == 100) {
                                    if (speakFlag) {
                                        String batteryStatusPrefix = appPref.getValue("battery_status_prefix_message", context.getString(R.string.battery_prefix_message));
                                        String batteryStatusPostfix = appPref.getValue("battery_status_postfix_message", context.getString(R.string.battery_postfix_message));
                                        speakMessage = batteryStatusPrefix + batteryLevel + "%" + batteryStatusPostfix;
                                    }
                                } else {
                                    appPref.setValue("speakflag", true);
                                }
                                break;
                            //For battery level every 50%
                            case "3":
                                // Same handling at 50 and 100 only.
                                if (batteryLevel == 50 || batteryLevel == 100) {
                                    if (speakFlag) {
                                        String batteryStatusPrefix = appPref.getValue("battery_status_prefix_message", context.getString(R.string.battery_prefix_message));
                                        String batteryStatusPostfix = appPref.getValue("battery_status_postfix_message", context.getString(R.string.battery_postfix_message));
                                        speakMessage = batteryStatusPrefix + batteryLevel + "%" + batteryStatusPostfix;
                                    }
                                } else {
                                    appPref.setValue("speakflag", true);
                                }
                                break;
                        }
                        // Reached even when no step matched or announceTime has another value; the
                        // message is then empty and startTtsService drops it.
                        checkStateAndSpeak(speakMessage, stream,repeat);
                    }
                }
            }
        }
    }

    /**
     * Unlike the if-else chains in the other receivers, every state is tested, so several matches
     * can each call startTtsService with the same text.
     */
    private void checkStateAndSpeak(String text, String stream, String repeat) {
        if (screenOffState.equals("true") && !appPref.getValue("wasScreenOn", true)) {
            startTtsService(text, stream,repeat);
        }
        if (screenOnState.equals("true") && appPref.getValue("wasScreenOn", true)) {
            startTtsService(text, stream,repeat);
        }
        if (headphoneOnState.equals("true") && appPref.getValue("wasHeadphoneOn", true)) {
            startTtsService(text, stream,repeat);
        }
        if (headphoneOffState.equals("true") && !appPref.getValue("wasHeadphoneOn", true)) {
            startTtsService(text, stream,repeat);
        }
        // The silent check is separate from the four above; a ring volume of 0 is taken as silent
        // mode.
        if (silentState.equals("true")) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            if (ringVolume == 0) {
                startTtsService(text, stream,repeat);
            }
        }
    }

    /**
     * Starts TTS service
     */
    private void startTtsService(String text, String stream, String repeat) {
        // TextUtils.isEmpty is true for both null and "", so empty level messages stop here.
        if (!TextUtils.isEmpty(text)) {//Prevent nullPointerException
            //condition to avoid repeated text
            if (!appPref.getValue("oldMessage", "").equals(text)) {
                // Stored before the service starts, so the further calls from checkStateAndSpeak
                // in this broadcast see the same text and are dropped.
                appPref.setValue("oldMessage", text);
                Intent speechIntent = new Intent();
                speechIntent.setClass(context, TextToSpeechService.class);
                // Tags the request so the service can tell that this receiver sent it.
                speechIntent.putExtra(context.getString(R.string.TAG), "StatusReceiver");
                speechIntent.putExtra(context.getString(R.string.speechText), text);
                speechIntent.putExtra("stream", stream);
                speechIntent.putExtra("repeat", repeat);
                context.startService(speechIntent);
            }
        }
    }
}
