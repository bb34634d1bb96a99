/*
 * Speaks one text per start, repeated a set number of times. onStartCommand takes the text, stream
 * and repeat extras, maps the stream choice into both speak-parameter forms and creates a new
 * TextToSpeech engine; onInit then sets pitch and language and calls speakOut. The progress
 * listener that speakOut installs counts finished utterances, saves each to history when enabled,
 * speaks again until the repeat count is met and then stops the service. A screen-off broadcast or
 * a sideways shake can cut speech short when their AppPref switches are on. The engine lives in a
 * static field, cleared when speech is cut short or the service is destroyed.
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
import com.symedor.voiceannouncer.utils.logger.CustomLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class TextToSpeechService extends Service implements SensorEventListener,
        TextToSpeech.OnInitListener {

    /**
     * Threshold in the accelerometer's m/s² units: smaller per-axis changes count as noise, and a
     * larger X-over-Y margin counts as a shake.
     */
    private static final float ERROR = 7.0f;
    /**
     * Static field read by onInit, speakOut, the screen receiver and the shake handler; set to
     * null after shutdown when speech is cut short and in onDestroy.
     */
    public static TextToSpeech tts = null;
    private Sensor mAccelerometer;
    private float lastX, lastY, lastZ;
    private boolean init;
    private SensorManager mSensorManager;

    /**
     * Extras of the latest start; onInit speaks speechText and onDone parses repeatCount.
     */
    String speechText = "", repeatCount = "";
    /**
     * Pre-Lollipop speak parameters; bundle below is the Lollipop-and-later form, and setStream
     * fills both with the same stream.
     */
    private HashMap<String, String> textToSpeechHashMap = new HashMap<>();
    TblHistory historyTable;
    private Bundle bundle = new Bundle(1);
    private AppPref appPref;
    AudioManager audioManager;

    public TextToSpeechService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    final int[] streamVolume = new int[1];


    /**
     * Counts finished utterances of the text speakOut last started.
     */
    int[] spokenCount = {0};

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // appPref is set here, and onDone reads this field, so it relies on a start having come
        // first.
        appPref = AppPref.getInstance(getApplicationContext());
        Log.e("Start tts", "Start tts");
        String stream = "";


        // A null intent, as after a sticky restart, skips all of this and nothing is spoken.
        if (intent != null) {
            // Without extras, speechText and repeatCount keep their previous values and stream
            // stays "", which setStream treats as its default case.
            if (intent.getExtras() != null) {
                speechText = intent.getStringExtra(getString(R.string.speechText));
                stream = intent.getStringExtra(getString(R.string.stream));
                repeatCount = intent.getStringExtra(getString(R.string.repeat));
            }
            setStream(stream);
            try {
                // The engine starts asynchronously. Speech begins in onInit. An engine from an
                // earlier start is shut down first.
                if (tts != null)
                    tts.shutdown();
                // this serves as both context and OnInitListener, so onInit runs on this service
                // once the engine is ready.
                tts = new TextToSpeech(this, this);

            } catch (Exception e) {
                // A failure here is only logged, and nothing is spoken for this start.
                CustomLog.error("service_leaked", e.getMessage());

            }


        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }

        if (mAccelerometer != null) {
            mSensorManager.unregisterListener(this);
        }

        unregisterReceiver(screenReceiver);
        super.onDestroy();

    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            AppPref appPref = AppPref.getInstance(getApplicationContext());

            // Pitch is stored in tenths: the default 10 gives 1.0f and 15 gives 1.5f.
            int pitch = appPref.getValue("voice_pitch", 10);

            if (tts != null) {
                tts.setPitch(pitch / 10f);

                Locale locale = null;
                // Only the first two characters become the language: "en_US" gives Locale("en"),
                // so the country part is dropped; a value of two characters or fewer is used as
                // is.
                String language = appPref.getValue("ttsLang", "en_US");


                if (language.length() > 2) {
                    String frontPart = language.substring(0, 2);
                    locale = new Locale(frontPart);
                } else {
                    locale = new Locale(language);
                }
                // result starts at 0, which equals LANG_AVAILABLE. So when the locale is
                // unsupported or lacks data, English is set and the check below still reaches
                // speakOut; any other availability code leaves the language unchanged.
                int result = 0;
                if (tts.isLanguageAvailable(locale) == TextToSpeech.LANG_AVAILABLE)
                    result = tts.setLanguage(locale);
                else if (tts.isLanguageAvailable(locale) == TextToSpeech.LANG_NOT_SUPPORTED ||
                        tts.isLanguageAvailable(locale) == TextToSpeech.LANG_MISSING_DATA)
                    tts.setLanguage(Locale.ENGLISH);


                // Only a failed setLanguage call on an available locale lands here: English is set
                // and speakOut is not called for this start.
                if (result == TextToSpeech.LANG_MISSING_DATA
                        || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    tts.setLanguage(Locale.ENGLISH);


                } else {
                    speakOut(speechText);
                }
            }
        } else {
            Log.e("TTS", "Initilization Failed!");
            // Without a working engine the service stops at once.
            stopSelf();
        }


    }

    @Override
    public void onCreate() {
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, screenFilter);

        // initShakeSensor leaves mAccelerometer null on devices without an accelerometer;
        // onDestroy checks for that before unregistering.
        initShakeSensor();
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);

        historyTable = new TblHistory(getApplicationContext());
        super.onCreate();
    }

    private void initShakeSensor() {
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (mSensorManager != null) {
            mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (mAccelerometer != null) {
                // success! we have an accelerometer
                mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    /**
     * Created as a field initializer, so the object exists when onCreate registers it and is the
     * same one onDestroy unregisters. Screen-on broadcasts are received but change nothing.
     */
    BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // stop speaking when the screen turns off, if the user asked for it
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                if (AppPref.getInstance(getApplicationContext()).getValue("mute_screen_off", false))
                    if (tts != null && isTtsSpeaking()) {
                        tts.stop();
                        tts.shutdown();
                        tts = null;
                        stopSelf();
                    }

            }
        }
    };

    /**
     * QUEUE_FLUSH drops anything still queued on the engine. From Lollipop on, the bundle and an
     * id built from this service's hashCode are used; before that, the HashMap is used with the
     * text itself as utterance id.
     */
    private void speakOut(final String speechText) {
        // Reset so a new start counts its repeats from zero.
        spokenCount[0] = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String utteranceId = this.hashCode() + "";
            if (tts != null)
                tts.speak(speechText, TextToSpeech.QUEUE_FLUSH, bundle, utteranceId);

        } else {
            textToSpeechHashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, speechText);
            if (tts != null)
                tts.speak(speechText, TextToSpeech.QUEUE_FLUSH, textToSpeechHashMap);

        }
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {

            }

            @Override
            public void onDone(String utteranceId) {
                // Counting before the check means repeatCount "2" speaks twice: the first onDone
                // gives 1 < 2 and speaks again, and the second gives 2, which is not below 2, so
                // the service stops.
                spokenCount[0]++;
                String currentDate, currentTime, currentWeek;
                // History is written after every utterance, repeats included, so repeatCount "2"
                // stores two rows.
                boolean historyEnable = appPref.getValue("historyEnable", true);
                Date date = Calendar.getInstance().getTime();
                currentWeek = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(date);
                // "hh:mm a" gives a 12-hour time in the default locale, such as "03:05 PM", stored
                // with the English weekday as "03:05 PM, Monday"; the date uses "dd/MM/yyyy".
                currentTime = new SimpleDateFormat("hh:mm a").format(date);
                currentDate = new SimpleDateFormat("dd/MM/yyyy").format(date);
                // speechText here is speakOut's parameter, which hides the field of the same name.
                if (historyEnable && !TextUtils.isEmpty(speechText)) {
                    HistoryData historyData = new HistoryData();
                    historyData.setNotificationText(speechText);
                    historyData.setNotificationTime(currentTime + ", " + currentWeek);
                    historyData.setNotificationDate(currentDate);
                    historyTable.insertData(historyData);
                }
                // speak again until the requested repetition count is reached
                if (spokenCount[0] < Integer.parseInt(repeatCount)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        utteranceId = hashCode() + "";
                        if (tts != null)
                            tts.speak(speechText, TextToSpeech.QUEUE_FLUSH, bundle, utteranceId);

                    } else {
                        if (tts != null)
                            tts.speak(speechText, TextToSpeech.QUEUE_FLUSH, textToSpeechHashMap);

                    }


                } else {
                    // stopSelf leads to onDestroy, which shuts the engine down and releases the
                    // sensor and receiver.
                    TextToSpeechService.this.stopSelf();
                }

            }

            @Override
            public void onError(String utteranceId) {
                // An error ends the service without writing history or repeating.
                TextToSpeechService.this.stopSelf();
            }
        });
    }

    private boolean isTtsSpeaking() {
        return tts.isSpeaking();
    }

    /**
     * Choices "1" and "5" route speech to the notification stream, "2" to music, "3" to ring and
     * "4" to alarm; any other value, "" included, goes to music. Choice "1" and the default read
     * the ring volume. Both the map and the bundle get the stream, so either speak overload uses
     * it.
     */
    private void setStream(String stream) {


        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        switch (stream) {

            case "1":
                streamVolume[0] = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                textToSpeechHashMap.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_NOTIFICATION));
                bundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_NOTIFICATION);
                break;
            case "2":
                streamVolume[0] = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                textToSpeechHashMap.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
                bundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_MUSIC);

                break;
            case "3":
                streamVolume[0] = audioManager.getStreamVolume(AudioManager.STREAM_RING);

                textToSpeechHashMap.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_RING));
                bundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_RING);

                break;
            case "4":
                if (audioManager != null)
                    streamVolume[0] = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
                textToSpeechHashMap.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_ALARM));
                bundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_ALARM);
                break;
            case "5":
                streamVolume[0] = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);


                textToSpeechHashMap.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_NOTIFICATION));
                bundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_NOTIFICATION);

                break;
            default:
                streamVolume[0] = audioManager.getStreamVolume(AudioManager.STREAM_RING);

                textToSpeechHashMap.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
                bundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_MUSIC);

                break;


        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        //if your device is accelerating, you see high values on X, Y, or Z coordinates


        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];


        // The first event only seeds the last values; every later one compares with the reading
        // just before it, so a shake is a jump between consecutive samples.
        if (!init) {
            lastX = x;
            lastY = y;
            lastZ = z;
            init = true;
        } else {
            float diffX = Math.abs(lastX - x);
            float diffY = Math.abs(lastY - y);
            float diffZ = Math.abs(lastZ - z);

            //Handling ACCELEROMETER Noise
            if (diffX < ERROR) {
                diffX = 0;
            }


            if (diffY < ERROR) {
                diffY = 0;
            }

            // Updated on every event before the test below. For example, diffX 16 with diffY 3
            // zeroes diffY, and 16 - 0 > 7 is a shake; diffX 12 with diffY 8 gives 4, which is
            // not.
            lastX = x;
            lastY = y;
            lastZ = z;


            // Horizontal shake: stop speaking if the user asked for it
            if (diffX - diffY > ERROR) {
                Log.e("diffX - diffY", String.valueOf(diffX - diffY));
                // The mute_device_shake switch defaults to off, so shakes are ignored until it is
                // set.
                if (AppPref.getInstance(getApplicationContext()).getValue("mute_device_shake", false))
                    if (tts != null && isTtsSpeaking()) {
                        // After shutdown the field is cleared so later checks skip it, and the
                        // service stops. The next start creates a new engine.
                        tts.stop();
                        tts.shutdown();
                        tts = null;
                        stopSelf();
                    }

            }


        }


    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

}
