/*
 * Reads an incoming message aloud through the platform text-to-speech engine and stores each
 * finished repetition in the history table. onStartCommand builds the sentence from the sender and
 * optional message text, takes screen, headphone and silent conditions from the extras, sets the
 * stream and creates a fresh engine. Its asynchronous onInit sets language and pitch, checks the
 * silent-hours grid and the conditions, then calls speakOut, whose onDone re-speaks until the
 * repeat count is reached. Init failure, an utterance error, finishing the repeats, and a
 * screen-off or shake mute all call stopSelf.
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

import com.symedor.voiceannouncer.datalayers.model.HistoryData;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.datalayers.storage.tables.TblHistory;
import com.symedor.voiceannouncer.utils.StaticUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class MessageService extends Service implements SensorEventListener, TextToSpeech.OnInitListener {


    /**
     * Recreated on each start; the screen receiver and shake handler may set it to null while the
     * service is still running.
     */
    TextToSpeech tts;
    /**
     * Parameters for the pre-API 21 speak call: the stream from setStream and the utterance id
     * from speakOut.
     */
    HashMap<String, String> renderParams = new HashMap<String, String>();
    /**
     * Stream parameter for the API 21+ speak call, filled by setStream.
     */
    Bundle speechBundle = new Bundle(1);
    /**
     * Stays 0 unless setLanguage runs for an available locale, so onInit blocks speech only on a
     * reported missing-data or unsupported result.
     */
    int languageResult = 0;
    String message = "";
    AudioManager audioManager;
    String repeatCount = "";
    /**
     * Condition strings compared only with "true" in onInit; missing extras default the screen and
     * headphone ones to "true" and the silent one to "false".
     */
    String screenOnState = "";
    String screenOffState = "";
    String headphoneOnState = "";
    String headphoneOffState = "";
    String silentState = "";
    TblHistory historyTable;
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private float lastX, lastY, lastZ;
    /**
     * Minimum per-axis change, in m/s², for an accelerometer reading to count toward a shake.
     */
    private static final float ERROR = 7.0f;
    private boolean init;
    private AppPref appPref;
    /**
     * Rebuilt on each start; an unset preference splits to one empty entry, meaning no silent
     * hours.
     */
    private String[] silentHoursArray;

    final int[] savedVolume = new int[1];

    @Override
    public void onCreate() {
        // Registers the screen receiver and accelerometer listener once per instance; onDestroy
        // unregisters both.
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
        // appPref is first set here and read later by onInit and onDone, so those depend on a
        // start having run.
        appPref = AppPref.getInstance(getApplicationContext());
        String prefix = appPref.getValue("msg_state_prefix_message", "Message received from");
        String middle = appPref.getValue("msg_state_postfix_message", "It Says");
        silentHoursArray = appPref.getValue("silentHours", "").trim().split(",");
        String name = "";
        if (intent.hasExtra("contact_name"))
            name = intent.getStringExtra("contact_name");
        // The notification stream ("5") is used when the intent names none.
        String stream = "5";
        if (intent.hasExtra("stream"))
            stream = intent.getStringExtra("stream");
        // A missing or false "isReadMessage" announces only the sender.
        boolean isReadMsg = intent.getBooleanExtra("isReadMessage", false);
        if (intent.hasExtra("repeat")) {
            repeatCount = intent.getStringExtra("repeat");
        } else {
            repeatCount = "1";
        }

        if (intent.hasExtra("state_screen_on")) {
            screenOnState = intent.getStringExtra("state_screen_on");
        } else {
            screenOnState = "true";
        }

        if (intent.hasExtra("state_screen_off")) {
            screenOffState = intent.getStringExtra("state_screen_off");
        } else {
            screenOffState = "true";
        }
        if (intent.hasExtra("stateHeadphoneOn")) {
            headphoneOnState = intent.getStringExtra("stateHeadphoneOn");
        } else {
            headphoneOnState = "true";
        }
        if (intent.hasExtra("stateHeadphoneOff")) {
            headphoneOffState = intent.getStringExtra("stateHeadphoneOff");
        } else {
            headphoneOffState = "true";
        }
        if (intent.hasExtra("stateSilent")) {
            silentState = intent.getStringExtra("stateSilent");
        } else {
            silentState = "false";
        }
        // Example with default preferences: name "Office" and message "Call me" give "Message
        // received from Office It Says Call me". An empty name still leaves "Message received from
        // ", which is not empty, so it is spoken.
        if (isReadMsg) {
            String msg = intent.getStringExtra("message");
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(msg))
                message = prefix + " " + name + " " + middle + " " + msg;
            else
                message = prefix + " " + name;
        } else {
            message = prefix + " " + name;
        }
        // The stream is set before the engine exists so both parameter holders are ready for
        // speakOut.
        setStream(stream);
        // Shutting down the previous engine ends any earlier announcement; onInit of the new one
        // reads the fields set above.
        if (tts != null)
            tts.shutdown();
        tts = new TextToSpeech(this, this);
        // The base Service returns START_STICKY, which is why a restart can come with the null
        // intent handled at the top.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Releases the engine and undoes both registrations from onCreate.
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
        // Runs when the engine from onStartCommand finishes binding; a failed init stops the
        // service.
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
            // When the locale is unavailable, English is set and languageResult keeps its earlier
            // value (0 on a fresh service), so the message is still spoken.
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

                    // The 24-hour "HH" hour and the English weekday name become indexes into
                    // silentHoursArray. Unset, it splits into one empty entry: no hour is silent.
                    SimpleDateFormat sdfTime = new SimpleDateFormat("HH");
                    String currentHour = sdfTime.format(date);
                    int hourPos = StaticUtils.getHourPosition(currentHour);
                    // Example: if the entry at hourPos is "0100000" and dayPos is 1, charAt gives
                    // '1' and nothing is spoken.
                    int dayPos = StaticUtils.getDayNumber(dayOfTheWeek);

                    // The first matching screen, headphone or silent condition calls speakOut, so
                    // the message is spoken once even when several hold.
                    if (silentHoursArray[0].isEmpty() || silentHoursArray[hourPos].trim().charAt(dayPos) == '0') {
                        // "wasScreenOn" defaults to true. With both screen options "true", one of
                        // the first two branches always matches, so the headphone and silent
                        // checks matter only when a screen option is off.
                        if (screenOffState.equals("true") && !appPref.getValue("wasScreenOn", true)) {
                            speakOut(message);
                        } else if (screenOnState.equals("true") && appPref.getValue("wasScreenOn", true)) {
                            speakOut(message);
                        } else if (headphoneOnState.equals("true") && appPref.getValue("wasHeadphoneOn", true)) {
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
            stopSelf();
        }
    }

    /**
     * Speaks the first utterance, then installs the listener whose onDone writes history rows,
     * repeats and finally stops the service.
     */
    private void speakOut(String message) {

        // A fresh counter for each announcement, held in an array so the anonymous listener can
        // increment it.
        final int[] count = {0};

        // API 21+ uses the Bundle form with the service hash code as the id, and older versions
        // use the HashMap form with the message text as the id. QUEUE_FLUSH discards anything
        // still queued.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String utteranceId = this.hashCode() + "";
            if (tts != null)
                tts.speak(message, TextToSpeech.QUEUE_FLUSH, speechBundle, utteranceId);
        } else {
            renderParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, message);
            if (tts != null)
                tts.speak(message, TextToSpeech.QUEUE_FLUSH, renderParams);

        }
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {

            }

            @Override
            public void onDone(String utteranceId) {
                // Counts finished utterances. Example with repeat "2": count 1 re-speaks, and
                // count 2 reaches the limit and stops the service, giving two plays and two
                // history rows.
                count[0]++;
                // The preference and clock are read on every finish, so each row records when that
                // repetition ended.
                boolean enabled = appPref.getValue("historyEnable", true);
                Date currentTime = Calendar.getInstance().getTime();

                SimpleDateFormat sdfDay = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                String currentDay = sdfDay.format(currentTime);

                // The time is stored in 12-hour form with AM/PM plus the English weekday, and the
                // date as day/month/year.
                SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm a");
                String time = sdfTime.format(currentTime);

                SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
                String date = sdfDate.format(currentTime);
                if (enabled && !TextUtils.isEmpty(message)) {
                    HistoryData data = new HistoryData();
                    data.setNotificationTime(time + ", " + currentDay);
                    data.setNotificationDate(date);
                    data.setNotificationText(message);
                    historyTable.insertData(data);
                }
                // each finished utterance calls onDone again, which counts the repetitions
                if (count[0] < Integer.parseInt(repeatCount)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        utteranceId = this.hashCode() + "";
                        if (tts != null)
                            tts.speak(message, TextToSpeech.QUEUE_FLUSH, speechBundle, utteranceId);
                    } else {
                        if (tts != null)
                            tts.speak(message, TextToSpeech.QUEUE_FLUSH, renderParams);

                    }
                } else {
                    // Repeats are done: stopSelf leads to onDestroy, which releases the engine.
                    stopSelf();
                }
            }

            @Override
            public void onError(String utteranceId) {
                // An engine error ends the service with no further repeats or history rows.
                stopSelf();
            }
        });
    }


    /**
     * "1" and "5" route speech to the notification stream, "2" to music, "3" to ring, "4" to
     * alarm, and any other value to music. Both holders are filled because speakOut picks one by
     * API level.
     */
    private void setStream(String stream) {
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        switch (stream) {
            case "1":
                savedVolume[0] = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                renderParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_NOTIFICATION));
                speechBundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_NOTIFICATION);
                break;
            case "2":
                savedVolume[0] = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                renderParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
                speechBundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_MUSIC);
                break;
            case "3":
                savedVolume[0] = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                renderParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_RING));
                speechBundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_RING);
                break;
            case "4":
                savedVolume[0] = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
                renderParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_ALARM));
                speechBundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_ALARM);
                break;
            case "5":
                savedVolume[0] = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                renderParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_NOTIFICATION));
                speechBundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_NOTIFICATION);
                break;
            default:
                savedVolume[0] = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                renderParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
                speechBundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_MUSIC);
                break;
        }
    }


    /**
     * Only SCREEN_OFF acts. The engine is shut down and nulled so later null checks skip it, and
     * the service stops.
     */
    BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                boolean on = AppPref.getInstance(getApplicationContext()).getValue("mute_screen_off", false);
                if (on) {
                    if (tts != null && isTtsSpeaking()) {
                        tts.stop();
                        tts.shutdown();
                        tts = null;
                        stopSelf();
                    }
                }
            }
        }
    };

    /**
     * Dereferences tts directly; the receiver and shake handler check for null first.
     */
    private boolean isTtsSpeaking() {
        if (tts.isSpeaking()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        float x = sensorEvent.values[0];
        float y = sensorEvent.values[1];
        float z = sensorEvent.values[2];
        // The first sample only sets the baseline, since there is no earlier reading to compare
        // with.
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
            // shake. Equal large moves on x and y give 0, so only jolts mostly along X qualify.
            if (diffX - diffY > ERROR) {
                Log.e("diffX - diffY", String.valueOf(diffX - diffY));
                boolean on = AppPref.getInstance(getApplicationContext()).getValue("mute_device_shake", false);
                if (on) {
                    // Unlike the call announcer, this path also stops the whole service after
                    // shutting the engine down.
                    if (tts != null && isTtsSpeaking()) {
                        tts.stop();
                        tts.shutdown();
                        tts = null;
                        stopSelf();
                    }
                }
            }

        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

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
