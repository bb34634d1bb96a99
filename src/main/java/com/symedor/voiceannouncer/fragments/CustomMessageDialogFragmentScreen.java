/*
 * A preference dialog for editing the prefix and postfix announcement text of one state, picked by
 * the "device_state_tag" value in AppPref. When the view binds, the tag is read and the fields are
 * filled from keys built as the tag plus "_prefix_message" or "_postfix_message". The positive
 * button stores non-empty field text under those keys. The neutral button, and any other unmatched
 * button, refills the fields with the built-in string defaults without saving them. The
 * "time_state" tag has only a prefix field.
 */
package com.symedor.voiceannouncer.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceDialogFragmentCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.utils.logger.CustomLog;

public class CustomMessageDialogFragmentScreen extends PreferenceDialogFragmentCompat {
    /**
     * Bound in setMsgView; postfixEditText stays null for "time_state" and for unknown tags.
     */
    AppCompatEditText prefixEditText;
    AppCompatEditText postfixEditText;
    String prefixMessage;
    String postfixMessage;
    AppPref appPref;
    Context context;
    /**
     * Read from AppPref in each onBindDialogView; onClick and setViewMsg rely on it being set
     * before they run.
     */
    private String tag;

    @Override
    protected void onBindDialogView(View view) {
        context = getContext();
        appPref = AppPref.getInstance(context);
        tag = appPref.getValue("device_state_tag", "");
        // The fields must be bound before onClick or setViewMsg can touch them.
        setMsgView(view);
        super.onBindDialogView(view);

    }

    private void setMsgView(View view) {
        switch (tag) {
            case "call_state":
            case "msg_state":
            case "app_state":

                prefixEditText = view.findViewById(R.id.edtPrefixMsg);
                postfixEditText = view.findViewById(R.id.edtPostfixMsg);
                // A stored value replaces the field text only when it is non-empty; otherwise the
                // layout's text stays.
                if (!TextUtils.isEmpty(appPref.getValue(tag + "_prefix_message", ""))) {
                    prefixEditText.setText(appPref.getValue(tag + "_prefix_message", ""));
                }
                if (!TextUtils.isEmpty(appPref.getValue(tag + "_postfix_message", ""))) {
                    postfixEditText.setText(appPref.getValue(tag + "_postfix_message", ""));
                }
                break;
            // The time state has only a prefix, so postfixEditText stays unbound for it. With no
            // stored prefix the layout's text stays.
            case "time_state":
                prefixEditText = view.findViewById(R.id.edtPrefixMsg);
                prefixEditText.setText(appPref.getValue(tag + "_prefix_message", prefixEditText.getText().toString()));
                break;

            default:
                break;
        }


    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {

        super.onPrepareDialogBuilder(builder);
    }

    @Override
    public void onDialogClosed(final boolean positiveResult) {
        // Only logs; saving is done in onClick.
        CustomLog.error("Custom", "Test");
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {


        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                if (tag.equals("time_state")) {
                    // An empty field leaves the stored value as it is, so clearing a field never
                    // clears the preference.
                    if (!TextUtils.isEmpty(prefixEditText.getText().toString())) {
                        prefixMessage = prefixEditText.getText().toString();
                        appPref.setValue(tag + "_prefix_message", prefixMessage);
                    }
                } else {
                    if (!TextUtils.isEmpty(prefixEditText.getText().toString())) {
                        prefixMessage = prefixEditText.getText().toString();
                        appPref.setValue(tag + "_prefix_message", prefixMessage);
                    }
                    if (!TextUtils.isEmpty(postfixEditText.getText().toString())) {
                        postfixMessage = postfixEditText.getText().toString();
                        appPref.setValue(tag + "_postfix_message", postfixMessage);
                    }
                }
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                // Restores the defaults into the fields only; nothing is written to AppPref until
                // a positive click.
                setViewMsg(tag);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                break;
            default:
                setViewMsg(tag);
                break;
        }

    }

    /**
     * ARG_KEY is the argument PreferenceDialogFragmentCompat reads to find its preference, so key
     * must name an existing preference.
     */
    public static CustomMessageDialogFragmentScreen newInstance(String key) {
        CustomMessageDialogFragmentScreen fragment = new CustomMessageDialogFragmentScreen();
        Bundle b = new Bundle(1);
        b.putString(ARG_KEY, key);
        fragment.setArguments(b);
        return fragment;
    }


    /**
     * Writes the string resource defaults for the given tag into the fields. "time_state" sets
     * only the prefix, and an unknown tag changes nothing.
     */
    public void setViewMsg(String tag) {
        switch (tag) {
            case "call_state":
                prefixEditText.setText(context.getString(R.string.call_prefixMsg));
                postfixEditText.setText(context.getString(R.string.call_postfixMsg));
                break;
            case "msg_state":
                prefixEditText.setText(context.getString(R.string.sms_prefix_message));
                postfixEditText.setText(context.getString(R.string.it_says));

                break;
            case "app_state":
                prefixEditText.setText(context.getString(R.string.app_prefixMsg));
                postfixEditText.setText(context.getString(R.string.app_postfixMsg));

                break;
            case "time_state":
                prefixEditText.setText(context.getString(R.string.time_prefix));


                break;
            default:
                break;
        }
    }

}
