/*
 * A dialog preference bound to the fixed seek layout. Unlike the tag-driven dialog in this
 * package, its layout never varies: the id is assigned once at initialisation and the getter only
 * reads it.
 */
package com.symedor.voiceannouncer.utils.view;

import android.content.Context;
import android.support.v7.preference.DialogPreference;
import android.util.AttributeSet;

import com.symedor.voiceannouncer.R;

public class SeekPreferenceDialog extends DialogPreference {

    private int mDialogLayoutResId = R.layout.layout_seek_preference_dialog;
    private Context context;

    public SeekPreferenceDialog(Context context) {
        super(context);
        this.context = context;
    }

    public SeekPreferenceDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public int getDialogLayoutResource() {
        return mDialogLayoutResId;
    }
}
