/*
 * A dialog preference whose dialog layout is picked on each request from a device state tag read
 * out of the app's preference store, so one class serves the message, app, time and call dialogs.
 */
package com.symedor.voiceannouncer.utils.view;

import android.content.Context;
import android.support.v7.preference.DialogPreference;
import android.util.AttributeSet;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;

public class AppCustomPreferenceDialog extends DialogPreference {

    private Context context;
    private int mDialogLayoutResId;
    private AppPref appPref;
    private String tag;

    public AppCustomPreferenceDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AppCustomPreferenceDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getDialogLayoutResource() {
        // The layout depends on the device state tag stored in preferences
        appPref = AppPref.getInstance(context);
        // The tag is read on every call, not once in a constructor, so a tag saved later changes
        // the next dialog's layout.
        tag = appPref.getValue("device_state_tag", "");
        // Any tag not listed, including the empty default, leaves mDialogLayoutResId as it was:
        // the last matched layout, or 0 if none ever matched.
        switch (tag) {
            case "msg_state":
                mDialogLayoutResId = R.layout.layout_custom_sms_dialog;
                break;
            case "app_state":
                mDialogLayoutResId = R.layout.layout_custom_app_dialog;
                break;
            case "time_state":
                mDialogLayoutResId = R.layout.layout_custom_time_dialog;
                break;
            case "call_state":
                mDialogLayoutResId = R.layout.layout_custom_preference_dialog;
                break;
        }
        return mDialogLayoutResId;
    }
}
