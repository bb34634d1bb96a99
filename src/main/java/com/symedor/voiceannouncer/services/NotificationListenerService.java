/*
 * Announces notifications aloud for apps the user picked. For each posted notification it reloads
 * the selected rows of the installed-apps table and the silent-hours preference. For a row whose
 * package matches, it checks the current hour and weekday against the silent-hours grid, then the
 * device-state switches. If one of them passes, it builds a sentence from prefix, app name,
 * postfix and notification text and starts TextToSpeechService with it. The stream and repeat
 * fields are filled just before speakText reads them, and removing any notification stops
 * TextToSpeechService.
 */
package com.symedor.voiceannouncer.services;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.model.InstalledAppsData;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.datalayers.storage.tables.TblInstalledApplications;
import com.symedor.voiceannouncer.utils.StaticUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationListenerService extends android.service.notification.NotificationListenerService {

    /**
     * Simple class name, sent to TextToSpeechService as an extra under the R.string.TAG key.
     */
    private String TAG = this.getClass().getSimpleName();
    TblInstalledApplications installedAppsTable;
    /**
     * Rows that getDataFromSelected returns; filled in onCreate and replaced on each posted
     * notification.
     */
    private List<InstalledAppsData> lstSelectedApps = new ArrayList<>();
    private SharedPreferences sharedPreferences;
    private Context context;
    /**
     * Preference strings, both defaulting to "1", read for each matching notification and
     * forwarded as extras by speakText, which takes no parameters for them.
     */
    private String stream, repeat;
    private AppPref appPref;
    private String[] silentHoursArray;

    @Override
    public void onCreate() {
        super.onCreate();
        // The table must exist before getSelectedAppsList runs below, since that method reads it.
        installedAppsTable = new TblInstalledApplications(getApplicationContext());
        context = getApplicationContext();

        lstSelectedApps = getSelectedAppsList();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        appPref = AppPref.getInstance(context);
        // Each entry of the silent hours is indexed by the hour position and then by a character
        // per day number. They are read again for every notification.
        silentHoursArray = appPref.getValue("silentHours", "").trim().split(",");


    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        String currentApp = sbn.getPackageName();
        // The selected apps and silent hours are reloaded for every notification, so changes apply
        // without restarting the service. This replaces what onCreate loaded.
        lstSelectedApps = getSelectedAppsList();
        silentHoursArray = appPref.getValue("silentHours", "").trim().split(",");

        // Notifications carrying FLAG_ONLY_ALERT_ONCE are skipped entirely, before any app
        // matching.
        if ((sbn.getNotification().flags & Notification.FLAG_ONLY_ALERT_ONCE) == 0) {
            // The loop has no break, so a package listed in two selected rows is announced twice.
            for (InstalledAppsData lstSelectedApp : lstSelectedApps) {
                if (lstSelectedApp.getAppPackageName().equalsIgnoreCase(currentApp)) {
                    stream = sharedPreferences.getString(context.getString(R.string.key_app_shout_stream), "1");
                    repeat = sharedPreferences.getString(context.getString(R.string.key_app_shout_repetetion), "1");

                    // Each switch becomes the string "true" or "false" and is tested with
                    // equals("true") below. The screen and headphone switches default to on, the
                    // silent-ringer switch to off.
                    String app_state_device_state_screen_on = "" + sharedPreferences.getBoolean("_device_state_screen_on", true);
                    String app_state_device_state_screen_off = "" + sharedPreferences.getBoolean("_device_state_screen_off", true);
                    String app_state_device_state_headphone_on = "" + sharedPreferences.getBoolean("_device_state_headphone_on", true);
                    String app_state_device_state_headphone_off = "" + sharedPreferences.getBoolean("_device_state_headphone_off", true);
                    String app_state_device_state_silent = "" + sharedPreferences.getBoolean("_device_state_silent", false);

                    Bundle extras = null;
                    // Below KitKat extras stays null, so speech is empty and only prefix, app name
                    // and postfix are spoken.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        extras = sbn.getNotification().extras;
                    }


                    String appPrefix = appPref.getValue("app_state_prefix_message", getString(R.string.app_prefixMsg));
                    String appPostfix = appPref.getValue("app_state_postfix_message", getString(R.string.app_postfixMsg));

                    CharSequence notificationText = extras != null ? extras.getCharSequence(Notification.EXTRA_TEXT) : null;
                    String speech = notificationText != null ? notificationText.toString() : "";

                    Date date = Calendar.getInstance().getTime();
                    // The weekday name is always English, so getDayNumber gets the same name
                    // whatever the device locale; "HH" gives a two-digit 24-hour value such as
                    // "07" or "19".
                    String weekDayName = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(date);
                    String currentHour = new SimpleDateFormat("HH").format(date);
                    int hourPosition = StaticUtils.getHourPosition(currentHour);
                    int dayNumber = StaticUtils.getDayNumber(weekDayName);

                    // '0' marks an hour of the day that is not a silent hour. Unset silent hours
                    // split into one empty entry: no hour is silent then.
                    if (silentHoursArray[0].isEmpty() || silentHoursArray[hourPosition].trim().charAt(dayNumber) == '0') {

                        // Parts are joined with single spaces even when empty: prefix "New", app
                        // "Mail", postfix "says" and text "Hi" give "New Mail says Hi".
                        String speechText = appPrefix + " " + lstSelectedApp.getAppName() + " " + appPostfix + " " + speech;

                        // The text is spoken once if any enabled condition holds, such as screen on
                        // or headphones on. "wasScreenOn" and "wasHeadphoneOn" default to true.
                        if (app_state_device_state_screen_off.equals("true") && !appPref.getValue("wasScreenOn", true))
                            speakText(speechText);
                        else if (app_state_device_state_screen_on.equals("true") && appPref.getValue("wasScreenOn", true))
                            speakText(speechText);
                        else if (app_state_device_state_headphone_on.equals("true") && appPref.getValue("wasHeadphoneOn", true))
                            speakText(speechText);
                        else if (app_state_device_state_headphone_off.equals("true") && !appPref.getValue("wasHeadphoneOn", true))
                            speakText(speechText);
                        else if (app_state_device_state_silent.equals("true")
                                && ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_RING) == 0)
                            speakText(speechText);
                    }


                }


            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

        // Runs for the removal of any notification, not only of announced ones, and cuts off
        // whatever TextToSpeechService is speaking.
        context.stopService(new Intent(context, TextToSpeechService.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called from onCreate and from every onNotificationPosted, so table changes reach the next
     * notification.
     */
    private List<InstalledAppsData> getSelectedAppsList() {

        return installedAppsTable.getDataFromSelected();

    }

    /**
     * Each call starts TextToSpeechService again; its onStartCommand shuts down an engine from an
     * earlier start, so a new announcement replaces one still being spoken.
     */
    private void speakText(String speechText) {
        Intent intent = new Intent();
        intent.setClass(context, TextToSpeechService.class);
        intent.putExtra(context.getString(R.string.TAG), TAG);
        intent.putExtra(context.getString(R.string.speechText), speechText);
        intent.putExtra("stream", stream);
        intent.putExtra("repeat", repeat);
        context.startService(intent);


    }

}
