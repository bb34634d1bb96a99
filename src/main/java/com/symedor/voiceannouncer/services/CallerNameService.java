/*
 * Speaks an announcement for an incoming or missed call through the platform text-to-speech engine
 * and stores each finished repetition in the history table. onStartCommand reads extras and
 * preferences into fields, picks the audio stream and creates a fresh engine. The engine's
 * asynchronous onInit then sets language and pitch, checks the silent-hours grid and the headphone
 * and ring-volume conditions, and hands the message to speakOut. The progress listener installed
 * by speakOut re-speaks in onDone until the repeat rule is met, then stops the service. A
 * screen-off receiver and an accelerometer listener share the tts field and can shut the engine
 * down mid-announcement.
 */
package com.symedor.voiceannouncer.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.util.Log;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.model.HistoryData;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.datalayers.storage.tables.TblHistory;
import com.symedor.voiceannouncer.utils.StaticUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class CallerNameService extends Service implements SensorEventListener, TextToSpeech.OnInitListener {

    private static final String TAG = "ServiceCallerName";
    /**
     * Assigned only when the start intent carries "isRinging", so a start without that extra
     * reuses the previous value. True builds the prefix/name/postfix announcement and false builds
     * the missed-call sentence; in repeat mode "4" it decides whether onDone may stop the service.
     */
    boolean isRinging;
    AudioManager audioManager;
    private TextToSpeech tts;
    /**
     * Stream parameter for the API 21+ speak call, filled by setStream before the engine exists.
     */
    private Bundle bundle = new Bundle(1);
    /**
     * Stays 0 unless setLanguage runs for an available locale, so the check in onInit blocks
     * speech only when that call reported missing data or no support.
     */
    int languageResult = 0;
    String message = "";
    String repeatCount = "";
    /**
     * Condition strings compared only with "true" in onInit; when the extras are missing, the
     * headphone ones default to "true" and the silent one to "false".
     */
    String headphoneOnState = "";
    String headphoneOffState = "";
    String silentState = "";
    TblHistory historyTable;
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private float lastX, lastY, lastZ;
    /**
     * Minimum per-axis change, in the accelerometer's m/s² units, for a reading to count toward a
     * shake.
     */
    private static final float ERROR = 7.0f;
    /**
     * False until the first sensor sample arrives, which only seeds lastX, lastY and lastZ.
     */
    private boolean init;
    /**
     * Parameters for the pre-API 21 speak call: the stream from setStream and the utterance id set
     * in speakOut.
     */
    private HashMap<String, String> myHashRender = new HashMap<String, String>();
    private AppPref appPref;
    /**
     * Rebuilt on every start from the "silentHours" preference; onInit indexes an entry by hour
     * position and then a character by day number.
     */
    private String[] silentHours;

    final int[] savedVolume = new int[1];

    @Override
    public void onCreate() {
        // The screen receiver and accelerometer listener are registered once per service instance,
        // and onDestroy removes both, so these two methods must stay paired.
        historyTable = new TblHistory(getApplicationContext());
        IntentFilter i = new IntentFilter();
        i.addAction(Intent.ACTION_SCREEN_OFF);
        i.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, i);
        initShakeSensor();
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart after the system killed the service brings no intent and nothing to announce.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // appPref is first set here and later read in onInit, onDone and muteNotification, so all
        // of them depend on a start having run.
        appPref = AppPref.getInstance(getApplicationContext());
        String prefix = appPref.getValue("call_state_prefix_message", getString(R.string.call_prefixMsg));
        String postfix = appPref.getValue("call_state_postfix_message", getString(R.string.call_postfixMsg));
        // An unset preference gives "" and splits to a single empty entry, which onInit treats as
        // no silent hours.
        silentHours = appPref.getValue("silentHours", "").trim().split(",");

        Log.e(TAG, "onCreate of call Service called");

        String callName = appPref.getValue("caller_name", "unknown");
        String stream = intent.getStringExtra("stream");
        if(intent.hasExtra("state_headphone_on")){
            headphoneOnState = intent.getStringExtra("state_headphone_on");
        }
        else {
            headphoneOnState = "true";
        }
        if(intent.hasExtra("state_headphone_off")){
            headphoneOffState = intent.getStringExtra("state_headphone_off");
        }
        else {
            headphoneOffState = "true";
        }
        if(intent.hasExtra("state_silent")){
            silentState = intent.getStringExtra("state_silent");
        }
        else {
            silentState = "false";
        }
        if (intent.hasExtra("isRinging"))
            isRinging = intent.getBooleanExtra("isRinging", false);

        if(intent.hasExtra("repeat")){
            repeatCount = intent.getStringExtra("repeat");
        }
        else {
            repeatCount = "1";
        }

        // An empty "caller_name" makes the message empty, and onInit then speaks nothing. When the
        // call is not ringing, the stored name, or "unknown", goes into the missed-call sentence.
        if (isRinging) {
            if (!callName.equals(""))
                message = prefix + " " + callName + " " + postfix;
            else
                message = "";
        } else {
            message = "You missed a call from " + callName;
        }

        // setStream runs before the engine is created, so the stream key is already in bundle and
        // myHashRender when speakOut first speaks.
        setStream(stream);
        // Replacing the engine on each start ends any announcement still playing from an earlier
        // start, and the new engine's onInit reads the fields set above.
        if (tts != null)
            tts.shutdown();
        tts = new TextToSpeech(this, this);
        // The base Service returns START_STICKY, which is why a restart can arrive with the null
        // intent handled at the top.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Releases the engine and undoes both registrations made in onCreate.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        if (mAccelerometer != null) {
            mSensorManager.unregisterListener(this);
        }
        unregisterReceiver(screenReceiver);
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        // Runs when the engine created in onStartCommand finishes binding, by which time message
        // and the state fields are set.
        if (status == TextToSpeech.SUCCESS) {
            String ttsLang = appPref.getValue("ttsLang", "en_US");
            // Only the language part is kept: "en_US" becomes "en".
            if (ttsLang.length() > 2) {
                ttsLang = ttsLang.substring(0, 2);
            }
            int voicePitch = appPref.getValue("voice_pitch", 10);
            // The pitch is stored in tenths: the default 10 gives 1.0 and 15 gives 1.5.
            tts.setPitch(voicePitch / 10f);
            Locale locale = new Locale(ttsLang);
            // When the locale is unavailable, English is set and languageResult keeps its prior
            // value (0 on a fresh service), so the else branch below still speaks.
            if (tts.isLanguageAvailable(locale) == TextToSpeech.LANG_AVAILABLE)
                languageResult = tts.setLanguage(locale);
            else if (tts.isLanguageAvailable(locale) == TextToSpeech.LANG_MISSING_DATA || tts.isLanguageAvailable(locale) == TextToSpeech.LANG_NOT_SUPPORTED)
                tts.setLanguage(Locale.ENGLISH);


            if (languageResult == TextToSpeech.LANG_MISSING_DATA || languageResult == TextToSpeech.LANG_NOT_SUPPORTED) {
                tts.setLanguage(Locale.ENGLISH);
            } else {

                if (!TextUtils.isEmpty(message)) {

                    Date date = Calendar.getInstance().getTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                    String dayOfTheWeek = sdf.format(date);

                    // The 24-hour "HH" hour and the English weekday name are turned into indexes
                    // into silentHours. Unset, it splits into one empty entry: no hour is silent.
                    SimpleDateFormat sdfTime = new SimpleDateFormat("HH");
                    String currentHour = sdfTime.format(date);
                    int hourPos = StaticUtils.getHourPosition(currentHour);
                    // Example: if the entry at hourPos is "0100000" and dayPos is 1, charAt gives
                    // '1' and nothing is spoken; with dayPos 0 it gives '0' and the conditions
                    // below are tried.
                    int dayPos = StaticUtils.getDayNumber(dayOfTheWeek);

                    // The first matching condition below calls speakOut, so the message is spoken
                    // once.
                    if (silentHours[0].isEmpty() || silentHours[hourPos].trim().charAt(dayPos) == '0') {

                        // "wasHeadphoneOn" defaults to true, so with no stored state only the
                        // headphone-on option can match here.
                        if (headphoneOnState.equals("true") && appPref.getValue("wasHeadphoneOn", true)) {
                            speakOut(message);
                        } else if (headphoneOffState.equals("true") && !appPref.getValue("wasHeadphoneOn", true)) {
                            speakOut(message);
                        } else if (silentState.equals("true")) {
                            // Silent mode speaks only when the ring stream volume is 0.
                            AudioManager manager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                            if (manager.getStreamVolume(AudioManager.STREAM_RING) == 0)
                                speakOut(message);
                        }
                    }
                }
            }

        } else {
            Log.e("TTS", "Initilization Failed!");
        }
    }

    /**
     * Speaks the first utterance, then installs the listener whose onDone writes history rows,
     * drives repeats and stops the service.
     */
    private void speakOut(String message) {

        // A fresh counter for each announcement, held in an array so the anonymous listener can
        // increment it.
        final int[] count = {0};

        // API 21+ uses the Bundle form with the service's hash code as the id, and older versions
        // use the HashMap form with the message text as the id. QUEUE_FLUSH drops anything still
        // queued on the engine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String utteranceId = this.hashCode() + "";
            if (tts != null)
                tts.speak(message, TextToSpeech.QUEUE_FLUSH, bundle, utteranceId);
        } else {
            myHashRender.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, message);
            if (tts != null)
                tts.speak(message, TextToSpeech.QUEUE_FLUSH, myHashRender);
        }

        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {

            }

            @Override
            public void onDone(String utteranceId) {
                Log.e("done", utteranceId);
                // Counts finished utterances. Example with repeat "3": counts 1 and 2 re-speak,
                // and at 3 stopSelf runs, so the message plays three times.
                count[0]++;
                // The preference and the clock are read on each finish, so every row carries the
                // moment that repetition ended.
                boolean enabled = appPref.getValue("historyEnable", true);
                Date currentTime = Calendar.getInstance().getTime();

                SimpleDateFormat sdfDay = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                String currentDay = sdfDay.format(currentTime);

                // The time is stored in 12-hour form with AM/PM, followed by the English weekday,
                // and the date as day/month/year.
                SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm a");
                String time = sdfTime.format(currentTime);

                SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
                String date = sdfDate.format(currentTime);
                // One history row per finished utterance, so a repeat count of 3 stores 3 rows.
                // "historyEnable" defaults to true, as Master Control shows it.
                if (enabled && !TextUtils.isEmpty(message)) {
                    HistoryData data = new HistoryData();
                    data.setNotificationText(message);
                    data.setNotificationDate(date);
                    data.setNotificationTime(time + ", " + currentDay);
                    historyTable.insertData(data);
                }

                // Repeat value "4" re-speaks after every finished utterance without looking at
                // count, and calls stopSelf only when isRinging is false.
                if (repeatCount.equals("4")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        utteranceId = this.hashCode() + "";
                        if (tts != null)
                            tts.speak(message, TextToSpeech.QUEUE_FLUSH, bundle, utteranceId);
                    } else {
                        if (tts != null)
                            tts.speak(message, TextToSpeech.QUEUE_FLUSH, myHashRender);
                    }
                    // Right after a repeat is queued, the screen mute preferences may stop it at
                    // once.
                    muteNotification();
                    if (!isRinging)
                        stopSelf();
                } else {
                    // each finished utterance calls onDone again, which counts the repetitions
                    if (count[0] < Integer.parseInt(repeatCount)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            utteranceId = this.hashCode() + "";
                            if (tts != null)
                                tts.speak(message, TextToSpeech.QUEUE_FLUSH, bundle, utteranceId);
                        } else {
                            if (tts != null)
                                tts.speak(message, TextToSpeech.QUEUE_FLUSH, myHashRender);
                        }
                        muteNotification();
                    } else {
                        // Repeats are done: stopSelf leads to onDestroy, which releases the
                        // engine.
                        stopSelf();
                    }
                }

            }

            @Override
            public void onError(String utteranceId) {

            }
        });
    }

    /**
     * Acts only while the engine is speaking. "mute_screen_off" (default false) stops speech when
     * the screen was recorded off, "mute_screen_on" (default false) when it was on.
     */
    private void muteNotification() {
        // "wasScreenOn" defaults to true, so with no stored state only "mute_screen_on" can stop
        // speech.
        if (isTtsSpeaking()) {
            boolean on = appPref.getValue("mute_screen_on", false);
            boolean off = appPref.getValue("mute_screen_off", false);
            if (off) {
                if (!appPref.getValue("wasScreenOn", true)) {
                    tts.stop();
                }
            }
            if (on) {
                if (appPref.getValue("wasScreenOn", true)) {
                    tts.stop();
                }
            }
        }

    }

    /**
     * Dereferences tts directly; the sensor and receiver callers check for null first.
     */
    private boolean isTtsSpeaking() {
        if (tts.isSpeaking()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * "1" and "5" route speech to the notification stream, "2" to music, "3" to ring, "4" to
     * alarm, and any other value to music. Both parameter holders are filled because speakOut
     * picks one by API level.
     */
    private void setStream(String stream) {
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        switch (stream) {
            case "1":
                savedVolume[0] = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                myHashRender.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_NOTIFICATION));
                bundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_NOTIFICATION);
                break;
            case "2":
                savedVolume[0] = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                myHashRender.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
                bundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_MUSIC);
                break;
            case "3":
                savedVolume[0] = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                myHashRender.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_RING));
                bundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_RING);
                break;
            case "4":
                savedVolume[0] = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
                myHashRender.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_ALARM));
                bundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_ALARM);
                break;
            case "5":
                savedVolume[0] = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                myHashRender.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_NOTIFICATION));
                bundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_NOTIFICATION);
                break;
            default:
                savedVolume[0] = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                myHashRender.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
                bundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_MUSIC);
                break;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        float x = sensorEvent.values[0];
        float y = sensorEvent.values[1];
        float z = sensorEvent.values[2];
        // The first sample has no previous reading to compare with, so it only sets the baseline.
        if (!init) {
            lastX = x;
            lastY = y;
            lastZ = z;
            init = true;
        } else {
            float diffX = Math.abs(lastX - x);
            float diffY = Math.abs(lastY - y);

            float diffZ = Math.abs(lastZ - z);
            if (diffX < ERROR)
                diffX = 0;
            if (diffY < ERROR)
                diffY = 0;
            // The current reading becomes the baseline, so each comparison is between consecutive
            // samples.
            lastX = x;
            lastY = y;
            lastZ = z;

            // Example: x moves 9 and y moves 2, so diffY is zeroed and 9 - 0 > 7 counts as a
            // shake. When x and y both move 9 the result is 0, so only jolts mostly along X
            // qualify.
            if (diffX - diffY > ERROR) {
                Log.e("diffX - diffY", String.valueOf(diffX - diffY));
                boolean on = AppPref.getInstance(getApplicationContext()).getValue("mute_device_shake", false);
                if (on) {
                    // Nulling the engine makes the null checks in speakOut's listener skip further
                    // speech; this path does not call stopSelf.
                    if (tts != null && isTtsSpeaking()) {
                        tts.stop();
                        tts.shutdown();
                        tts = null;
                    }
                }
            }

        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter also delivers SCREEN_ON, which passes through here with no effect.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                boolean on = AppPref.getInstance(getApplicationContext()).getValue("mute_screen_off", false);
                if (on) {
                    if (tts != null && isTtsSpeaking()) {
                        tts.stop();
                        tts.shutdown();
                        tts = null;
                    }
                }
            }
        }
    };

    /**
     * Leaves mAccelerometer null on devices without an accelerometer, which onDestroy checks
     * before unregistering.
     */
    private void initShakeSensor() {
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (mAccelerometer != null) {
                mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

}
