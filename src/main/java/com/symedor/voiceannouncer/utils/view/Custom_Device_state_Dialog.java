/*
 * A dialog preference that always opens one fixed layout. Both constructors only call
 * DialogPreference and keep the context, and the getter returns the layout id set when the field
 * is initialised.
 */
package com.symedor.voiceannouncer.utils.view;

import android.content.Context;
import android.support.v7.preference.DialogPreference;
import android.util.AttributeSet;

import com.symedor.voiceannouncer.R;

public class Custom_Device_state_Dialog extends DialogPreference {

    Context context;
    private int mDialogLayoutResId = R.layout.layout_custom_device_state_dialog;

    public Custom_Device_state_Dialog(Context context) {
        super(context);
        this.context = context;
    }

    public Custom_Device_state_Dialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public int getDialogLayoutResource() {
        return mDialogLayoutResId;
    }
}
