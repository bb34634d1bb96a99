package com.symedor.voiceannouncer.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.symedor.voiceannouncer.datalayers.storage.AppPref;

/**
 * This class used for detect state of screen and headphone.
 */
public class StateDetectorReceiver extends BroadcastReceiver {
    public static final String TAG = "StateDetectorReceiver";
    private Context context;
    AudioManager audioManager;
    private AppPref appPref;

    /**
     * Other receivers read only the values saved in AppPref, not these fields. A fresh instance
     * starts with the screen on and the headphone off.
     */
    public boolean wasScreenOn = true;
    public boolean wasHeadphoneOn = false;

    @Override
    public void onReceive(Context mContext, Intent intent) {
        this.context = mContext;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        appPref = AppPref.getInstance(context);
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            wasScreenOn = false;
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            wasScreenOn = true;
        }
        // Written for every action. Actions other than screen on/off store whatever the field
        // already holds, which is true on a fresh instance.
        appPref.setValue("wasScreenOn", wasScreenOn);//Save screen state in preference  to access others classes.

        // Headphone plugged detector
        if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
            if (audioManager.isWiredHeadsetOn()) {
                wasHeadphoneOn = true;
            } else {
                wasHeadphoneOn = false;
            }
        } else {
            /*For any other action, read the current headset state*/
            if (audioManager.isWiredHeadsetOn()) {
                wasHeadphoneOn = true;
            } else {
                wasHeadphoneOn = false;
            }
        }
        appPref.setValue("wasHeadphoneOn", wasHeadphoneOn);//Save headphone state in preference  to access others classes.
    }
}
