/*
 * On each broadcast it reloads the reminder-shout settings and device-state switches from
 * preferences, then compares every stored reminder's hour and minute with the current time. A
 * reminder that matches outside the silent hours is spoken through TextToSpeechService when an
 * enabled device state holds. It is also posted as a notification when notifications are on. The
 * fields set at the top of onReceive are read later by checkTimeAndBuildNotification and
 * speakText, so those helpers only work after that setup. On boot completion, with the master and
 * reminder switches both on, it also starts SettingsService when that service is not already
 * running.
 */
package com.symedor.voiceannouncer.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.model.ReminderData;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.datalayers.storage.tables.TblReminder;
import com.symedor.voiceannouncer.services.SettingsService;
import com.symedor.voiceannouncer.services.TextToSpeechService;
import com.symedor.voiceannouncer.utils.StaticUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ReminderReceiver extends BroadcastReceiver {
    private static final String TAG = "ReminderReceiver";
    /**
     * Kept so speakText can build its intent without a context parameter.
     */
    private Context context;
    /**
     * Preference strings passed unchanged to TextToSpeechService as the "stream" and "repeat"
     * extras.
     */
    private String stream, repeat;
    private String[] silentHoursArray;
    private AppPref appPref;
    TblReminder reminderTable;
    /**
     * Each switch holds the text of a boolean, either "true" or "false", so the checks below
     * compare with equals("true").
     */
    String screenOnState = "", screenOffState = "", headphoneOnState = "", headphoneOffState = "", silentState = "";
    String notificationChannelId = null;
    private boolean isNotificationEnabled;


    @Override
    public void onReceive(Context mContext, Intent intent) {
        this.context = mContext;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        appPref = AppPref.getInstance(context);
        reminderTable = new TblReminder(context);
        // Unset preferences give stream "4" and repeat "1".
        stream = prefs.getString(context.getString(R.string.key_reminder_shout_stream), "4");
        repeat = prefs.getString(context.getString(R.string.key_reminder_shout_repetetion), "1");
        // Concatenating with "" turns the boolean into its text, e.g. true becomes "true"; the
        // screen and headphone switches default to true and silent to false.
        screenOnState = "" + AppPref.getInstance(context).getValue("_device_state_screen_on", true);
        screenOffState = "" + AppPref.getInstance(context).getValue("_device_state_screen_off", true);
        headphoneOnState = "" + AppPref.getInstance(context).getValue("_device_state_headphone_on", true);
        headphoneOffState = "" + AppPref.getInstance(context).getValue("_device_state_headphone_off", true);
        silentState = "" + AppPref.getInstance(context).getValue("_device_state_silent", false);
        // The silent-hours table has one comma-separated entry per hour position and one character
        // per day, an entry for every position returned by getHourPosition. Unset, it splits into
        // one empty entry: no hour is silent then.
        silentHoursArray = appPref.getValue("silentHours", "").trim().split(",");

        boolean masterControlEnable = prefs.getBoolean(context.getString(R.string.masterControlEnable), true);
        boolean reminderEnable = prefs.getBoolean(context.getString(R.string.key_reminder_shout_enable), true);
        isNotificationEnabled = prefs.getBoolean(context.getString(R.string.key_send_notification), true);

        // Runs for every broadcast received; the master and reminder switches read above only gate
        // the service start below.
        checkTimeAndBuildNotification(context); // Check time with DB

        //If boot completed and ReminderShout is enabled then call service.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && reminderEnable && masterControlEnable) {
            Intent pushIntent = new Intent(context, SettingsService.class);
            // The service is started only when StaticUtils reports that it is not running.
            if (!(StaticUtils.isMyServiceRunning(context, SettingsService.class))) {
                context.startService(pushIntent);
            }
        }

    }

    private void checkTimeAndBuildNotification(Context context) {
        // An empty list skips the whole check.
        List<ReminderData> reminderDataList = reminderTable.getAllDataFromReminders();

        Calendar calendar = Calendar.getInstance();
        // "HH" gives a zero-padded 24-hour hour from 00 to 23, the form the reminder hour is
        // formatted into below.
        String sysHour = new SimpleDateFormat("HH").format(new Date(calendar.getTimeInMillis()));
        String sysMinute = new SimpleDateFormat("mm").format(new Date(calendar.getTimeInMillis()));
        Log.e("Time", "Hours" + sysHour + "Minit" + sysMinute);
        if (reminderDataList.size() > 0) {
            for (ReminderData data : reminderDataList) {
                // Pads to two digits, so an hour of 7 becomes "07" and can equal sysHour.
                DecimalFormat df = new DecimalFormat("00");
                //Checking reminder time with system time
                int reminderTime = StaticUtils.convertToTwentyFourHourFormat(Integer.parseInt(data.getReminderTime().substring(0, 2)), data.getAm_pm());
                // The stored time is read as text: characters 0 and 1 are the hour, converted with
                // the am/pm value, and characters 3 and 4 are the minute, compared as text. A
                // reminder therefore matches only during its exact minute, e.g. a converted hour
                // of 7 with minute "30" matches only while the clock reads "07" and "30".
                if (sysHour.equals(df.format(reminderTime)) && sysMinute.equals(data.getReminderTime().substring(3, 5))) {
                    Date presentTime = calendar.getTime();  //Here is object of today's date with time.
                    // The English locale keeps the day name, e.g. "Monday", the same on any device
                    // language before getDayNumber reads it.
                    String currentDay = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(presentTime);
                    //Position of the current hour and day in the silent hours table
                    int hour = StaticUtils.getHourPosition(sysHour);
                    // These two positions pick the entry and the character in silentHoursArray; a
                    // '0' there means the hour is not silent.
                    int day = StaticUtils.getDayNumber(currentDay);

                    //Only speak outside silent hours
                    if (silentHoursArray[0].isEmpty() || (silentHoursArray[hour].trim()).charAt(day) == '0') {
                        // The reminder is spoken once when any enabled state holds.
                        if (screenOffState.equals("true") && !appPref.getValue("wasScreenOn", true)) {
                            // wasScreenOn and wasHeadphoneOn are written by StateDetectorReceiver;
                            // until it has written them, both read as true.
                            speakText(data.getReminderName());
                        } else if (screenOnState.equals("true") && appPref.getValue("wasScreenOn", true)) {
                            speakText(data.getReminderName());
                        } else if (headphoneOnState.equals("true") && appPref.getValue("wasHeadphoneOn", true)) {
                            speakText(data.getReminderName());
                        } else if (headphoneOffState.equals("true") && !appPref.getValue("wasHeadphoneOn", true)) {
                            speakText(data.getReminderName());
                        } else if (silentState.equals("true")) {
                            // Reached only when none of the four states above matched; a ring
                            // volume of 0 is taken as silent mode.
                            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                            int ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                            if (ringVolume == 0) {
                                speakText(data.getReminderName());
                            }
                        }
                        // The notification depends only on the time match and silent hours, not on
                        // whether the reminder was spoken.
                        if (isNotificationEnabled) {
                            // The reminder id, converted with intValue, is the notification id, so
                            // each reminder has its own notification.
                            buildNotification(context, data.getReminderName(), data.getId().intValue());
                        }
                    }
                }
            }
        }
    }

    private void buildNotification(Context context, String reminderName, int reminderId) {
        // The channel id is the package name with "ANDROID" appended and no separator, e.g.
        // "com.symedor.voiceannouncer" becomes "com.symedor.voiceannouncerANDROID".
        notificationChannelId = context.getPackageName().concat("ANDROID");

        // StaticUtils builds the intent that the notification opens.
        Intent notificationIntent = StaticUtils.createPendingIntent(context);

        // The title is fixed and the body is the reminder name.
        StaticUtils.showNotification(context, notificationChannelId, reminderId, "Reminder Shout", reminderName, notificationIntent);
    }

    /**
     * Speak reminder name.
     */
    private void speakText(String reminderName) {
        //We will pass reminder name as an intent to the text to speech service to speak out.
        Intent speechIntent = new Intent();
        speechIntent.setClass(context, TextToSpeechService.class);
        // Tags the request so the service can tell that this receiver sent it.
        speechIntent.putExtra(context.getString(R.string.TAG), "ReminderReceiver");
        speechIntent.putExtra(context.getString(R.string.speechText), reminderName);
        speechIntent.putExtra("stream", stream);
        speechIntent.putExtra("repeat", repeat);
        // A new intent is started for each spoken reminder, so several reminders due in the same
        // minute each make their own request.
        context.startService(speechIntent);
    }
}
