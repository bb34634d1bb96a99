/*
 * A preference dialog for the voice pitch with a sample text field. When bound, it loads the
 * stored pitch into the seek bar. OK saves the bar's value and keeps any non-empty sample text.
 * When the dialog closes, OK or not, it starts TextToSpeechService to speak that text on stream
 * "5", repeated once.
 */
package com.symedor.voiceannouncer.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.preference.PreferenceDialogFragmentCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.services.TextToSpeechService;

public class SeekbarDialogFragmentScreen extends PreferenceDialogFragmentCompat {

    private static final String TAG = "SeekPreferenceDialog";
    SeekBar pitchSeekBar;
    AppCompatEditText sampleTextEdit;
    /**
     * Null until OK is pressed with non-empty sample text. A later OK with an empty field leaves
     * the earlier text in place.
     */
    private String text;
    private double pitch = 0.0;
    private AppPref appPref;


    @Override
    protected void onBindDialogView(View view) {

        appPref = AppPref.getInstance(getActivity());
        sampleTextEdit = view.findViewById(R.id.cedtSampleText);

        pitchSeekBar = view.findViewById(R.id.sbPitch);
        // Defaults to 10 when no pitch has been stored yet. The bar shows one less, as OK stores
        // its progress plus one.
        int pitch = appPref.getValue("voice_pitch", 10);

        pitchSeekBar.setProgress(pitch - 1);

        super.onBindDialogView(view);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The super call records which button was pressed, which is how onDialogClosed later gets
        // positiveResult.
        super.onClick(dialog, which);

        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:

                if (!TextUtils.isEmpty(sampleTextEdit.getText().toString())) {

                    text = sampleTextEdit.getText().toString();
                }

                // Stores progress plus one, so progress 0 is saved as 1 and the stored value is
                // never 0; an unmoved bar keeps the stored pitch.
                appPref.setValue("voice_pitch", pitchSeekBar.getProgress() + 1);
                break;
            case DialogInterface.BUTTON_NEGATIVE:

                // Cancel closes the dialog without storing the pitch or taking new sample text.
                dialog.dismiss();

                break;
            default:
                break;
        }
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // Speaks on every close, whatever positiveResult is, so cancelling still plays the last
        // text kept, or null if none was.
        speakText(text);

    }

    private void speakText(String text) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), TextToSpeechService.class);
        // The extra keys come from string resources, so the service must read the same resource
        // strings.
        intent.putExtra(getActivity().getString(R.string.TAG), TAG);
        intent.putExtra(getActivity().getString(R.string.speechText), text);
        intent.putExtra("stream", "5");
        intent.putExtra("repeat", "1");
        getActivity().startService(intent);

    }

    public static SeekbarDialogFragmentScreen newInstance(String key) {
        SeekbarDialogFragmentScreen fragment = new SeekbarDialogFragmentScreen();
        Bundle bundle = new Bundle(1);
        // The preference key goes under the base class's ARG_KEY, which it reads to find the
        // preference this dialog edits.
        bundle.putString(ARG_KEY, key);
        fragment.setArguments(bundle);
        return fragment;
    }
}
