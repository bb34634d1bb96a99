package com.symedor.voiceannouncer.receivers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.services.SettingsService;
import com.symedor.voiceannouncer.services.TextToSpeechService;
import com.symedor.voiceannouncer.utils.StaticUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * This class is used for notify time from intervals.
 */
public class TimeReceiver extends BroadcastReceiver {
    private static final String TAG = "TimeReceiver";
    private Context context;
    private String stream, repeat;
    private AppPref appPref;
    private String stateScreenOn = "", stateScreenOff = "", stateHeadphoneOn = "", stateHeadphoneOff = "", stateSilent = "";
    private String timeDuration; //"1" every 3 hours, "2" every hour, "3" every 30 min, "4" every 15 min
    /**
     * Captured once per broadcast, so checkTimeAndNotify reads the same instant and the hour,
     * minute and am/pm always agree.
     */
    private Calendar mCalendar;
    private String sysHour = "";

    protected ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    public void onReceive(Context mContext, Intent intent) {
        this.context = mContext;

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        appPref = AppPref.getInstance(context);
        boolean masterControlEnable = prefs.getBoolean(context.getString(R.string.masterControlEnable), true);
        boolean isTimeShoutEnabled = prefs.getBoolean(context.getString(R.string.key_time_shout_enable), true);
        stream = prefs.getString(context.getString(R.string.key_time_shout_stream), "4");
        repeat = prefs.getString(context.getString(R.string.key_time_shout_repetetion), "1");
        stateScreenOn = "" + AppPref.getInstance(context).getValue("_device_state_screen_on", true);
        stateScreenOff = "" + AppPref.getInstance(context).getValue("_device_state_screen_off", true);
        stateHeadphoneOn = "" + AppPref.getInstance(context).getValue("_device_state_headphone_on", true);
        stateHeadphoneOff = "" + AppPref.getInstance(context).getValue("_device_state_headphone_off", true);
        stateSilent = "" + AppPref.getInstance(context).getValue("_device_state_silent", false);
        timeDuration = prefs.getString(context.getString(R.string.key_schedule), "1");
        // Same silent-hours table as the other receivers: an entry for every hour position and a
        // character for every day. Unset, it splits into one empty entry: no hour is silent then.
        String[] silentHoursArray = appPref.getValue("silentHours", "").trim().split(",");

        //Here we calling calendar to match the time
        mCalendar = Calendar.getInstance();
        Date presentTime = mCalendar.getTime();  //Here is object of today's date with time.
        String currentDay = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(presentTime);
        sysHour = new SimpleDateFormat("HH").format(new Date(mCalendar.getTimeInMillis()));
        //Position of the current hour and day in the silent hours table
        int hour = StaticUtils.getHourPosition(sysHour);
        int day = StaticUtils.getDayNumber(currentDay);

        // Silent hours gate only the time announcement; the boot-time service start below always
        // runs.
        if (silentHoursArray[0].isEmpty() || (silentHoursArray[hour].trim()).charAt(day) == '0') {
            checkTimeAndNotify(context);
        }

        //If boot completed and TimeShout is enabled then call service.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && masterControlEnable && isTimeShoutEnabled) {
            Intent pushIntent = new Intent(context, SettingsService.class);
            if (!(StaticUtils.isMyServiceRunning(context, SettingsService.class))) {
                context.startService(pushIntent);
            }
        }
    }

    //Method to check time and notify
    private void checkTimeAndNotify(Context context) {
        //Here we calling calendar to match the time
        String sysMinute = new SimpleDateFormat("mm").format(new Date(mCalendar.getTimeInMillis()));
        int minute = Integer.parseInt(sysMinute);
        int currentHour = Integer.parseInt(sysHour);
        // "a" with no Locale uses the device's default locale, so the AM/PM text depends on the
        // device language.
        String am_pm = new SimpleDateFormat("a").format(mCalendar.getTime());
        // A timeDuration outside "1" to "4" matches no case, so nothing is spoken.
        switch (timeDuration) {
            case "1":       //For 3 hours interval.
                // Fires only on the hour at 00, 03, 06, 09, 12, 15, 18 and 21, using the 24-hour
                // value before conversion.
                if (minute == 0 && (currentHour == 0 || currentHour == 3 || currentHour == 6 || currentHour == 9 || currentHour == 12 || currentHour == 15 || currentHour == 18 || currentHour == 21)) {
                    int hours = StaticUtils.convertToTwelveHourFormat(currentHour);
                    // minute is concatenated as an int, so 0 appears as ":0", not ":00". For
                    // example, a converted hour of 3 gives "3:0" followed by am_pm.
                    String speakMessage = appPref.getValue("time_state_prefix_message", context.getString(R.string.time_prefix)) + " " + hours + ":" + minute + " " + am_pm;
                    checkStateAndSpeak(speakMessage);
                }
                break;
            case "2":       //Every full hour.
                if (minute == 0) {
                    int timeHour = StaticUtils.convertToTwelveHourFormat(currentHour);
                    String speakMessage = appPref.getValue("time_state_prefix_message", context.getString(R.string.time_prefix)) + " " + timeHour + ":" + minute + " " + am_pm;
                    checkStateAndSpeak(speakMessage);
                }
                break;
            case "3":       //For 30 interval.
                // Fires at :00 and :30 only. As with the other intervals, a broadcast must arrive
                // during that exact minute.
                if (minute == 30 || minute == 0) {
                    int timeHour = StaticUtils.convertToTwelveHourFormat(currentHour);
                    String speakMessage = appPref.getValue("time_state_prefix_message", context.getString(R.string.time_prefix)) + " " + timeHour + ":" + minute + " " + am_pm;
                    checkStateAndSpeak(speakMessage);
                }
                break;
            case "4":       //For 15 interval.
                if (minute == 15 || minute == 30 || minute == 45 || minute == 0) {
                    int timeHour = StaticUtils.convertToTwelveHourFormat(currentHour);
                    String speakMessage = appPref.getValue("time_state_prefix_message", context.getString(R.string.time_prefix)) + " " + timeHour + ":" + minute + " " + am_pm;
                    checkStateAndSpeak(speakMessage);
                }
                break;
        }

    }

    //Method to check the state ant speak that state.
    private void checkStateAndSpeak(String text) {
        // The time text is spoken once when any enabled state holds.
        if (stateScreenOff.equals("true") && !appPref.getValue("wasScreenOn", true)) {
            speakText(text);
        } else if (stateScreenOn.equals("true") && appPref.getValue("wasScreenOn", true)) {
            speakText(text);
        } else if (stateHeadphoneOn.equals("true") && appPref.getValue("wasHeadphoneOn", true)) {
            speakText(text);
        } else if (stateHeadphoneOff.equals("true") && !appPref.getValue("wasHeadphoneOn", true)) {
            speakText(text);
        } else if (stateSilent.equals("true")) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            // A ring-stream volume of 0 is taken as silent; the ringer mode itself is not read.
            if (ringVolume == 0) {
                speakText(text);
            }
        }
    }

    /**
     * Speak the given time text.
     */
    private void speakText(String text) {
        //We will pass the text as an intent to the text to speech service to speak out.
        Intent speechIntent = new Intent();
        speechIntent.setClass(context, TextToSpeechService.class);
        // The extra keys come from string resources, except "stream" and "repeat", which are
        // passed as the String preference values.
        speechIntent.putExtra(context.getString(R.string.TAG), "TimeReceiver");
        speechIntent.putExtra(context.getString(R.string.speechText), text);
        speechIntent.putExtra("stream", stream);
        speechIntent.putExtra("repeat", repeat);
        context.startService(speechIntent);
    }
}
