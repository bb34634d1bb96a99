/*
 * Builds the voice settings screen and keeps its language list in step with the device's
 * text-to-speech engine. Setup inflates the XML and finds the preferences, then starts a
 * TextToSpeech engine and registers the listeners. The language entries are filled in later,
 * inside the engine's init callback, so until then the list shows whatever the XML defines.
 * Choosing a language also copies the value into AppPref under "ttsLang", and the settings item
 * opens the system TTS settings after a confirmation dialog. The engine is released in onDestroy,
 * and seek-bar preferences get their own dialog fragment.
 */
package com.symedor.voiceannouncer.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.DialogFragment;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.symedor.voiceannouncer.R;
import com.symedor.voiceannouncer.datalayers.storage.AppPref;
import com.symedor.voiceannouncer.utils.PopUtils;
import com.symedor.voiceannouncer.utils.view.SeekPreferenceDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class VoiceSettingsPreferenceFragmentScreen extends PreferenceFragmentCompat {
    Context context;
    private AppPref appPref;
    private ListPreference ttsLanguage;
    private Preference ttsSettings;
    private CharSequence[] lngEntry, lngEntryValues;
    private TextToSpeech textToSpeech;
    /**
     * Filled by getTTsLanguage() and never cleared, so a second fill appends again; duplicates are
     * removed only by display text in onInit.
     */
    private List<Locale> langList = new ArrayList();

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        init();
        setTextToSpeech();
        setListener();

    }

    private void setListener() {

        // Returning true lets the ListPreference also persist the value itself, alongside the copy
        // saved in AppPref.
        ttsLanguage.setOnPreferenceChangeListener((preference, newValue) -> {
            appPref.setValue("ttsLang", newValue.toString());
            return true;
        });
        ttsSettings.setOnPreferenceClickListener(preference -> {
            // The intent fires only from the dialog's click listener, and FLAG_ACTIVITY_NEW_TASK
            // is set because it is started through an action string rather than an explicit
            // activity.
            PopUtils.showDialogForMuteOption(getContext(), getString(R.string.txt_ttl_msg), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction("com.android.settings.TTS_SETTINGS");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            return true;
        });

    }

    private void setTextToSpeech() {

        // onInit arrives after this call returns, so ttsLanguage and textToSpeech are both
        // assigned by the time the callback reads them.
        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {

                try {
                    List<String> entries = new ArrayList<>();
                    List<String> entryValues = new ArrayList<>();

                    // These three entries are added whatever the init status: the system default
                    // is stored as "0", and US and UK as Locale.toString() values such as "en_US"
                    // and "en_GB".
                    entries.add(getDisplayLocaleandCountry(Locale.getDefault()) + " \n(" + getString(R.string.system_default) + ")");
                    entryValues.add("0");
                    entries.add(getDisplayLocaleandCountry(Locale.US));
                    entryValues.add(String.valueOf(Locale.US));
                    entries.add(getDisplayLocaleandCountry(Locale.UK));
                    entryValues.add(String.valueOf(Locale.UK));

                    if (status == TextToSpeech.SUCCESS) {
                        // Starts as SUCCESS so that, when US English is not reported as
                        // LANG_AVAILABLE, setLanguage is skipped and the engine's languages are
                        // still listed.
                        int result = TextToSpeech.SUCCESS;
                        if (textToSpeech.isLanguageAvailable(Locale.US) == TextToSpeech.LANG_AVAILABLE) {
                            result = textToSpeech.setLanguage(Locale.US);
                        }

                        // This early return skips the code that sets entries, so the list
                        // preference keeps its XML contents.
                        if (result == TextToSpeech.LANG_MISSING_DATA
                                || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Log.e("Exception", "Language is not available.");
                            return;
                        } else {
                            getTTsLanguage();
                            if (langList.size() > 0)
                                for (Locale locale : langList) {
                                    String country = getDisplayLocaleandCountry(locale);
                                    // Deduplicates by display text, so an engine locale shown as
                                    // "English (United States)" is skipped; the default entry
                                    // carries an extra suffix, so the matching engine locale can
                                    // still be added.
                                    if (!entries.contains(country)) {
                                        entries.add(country);
                                        entryValues.add(String.valueOf(locale));
                                    }
                                }
                        }
                    } else
                        Log.e("TTS", "Initilization Failed!");

                    // If init failed, these arrays hold only the three fixed entries.
                    lngEntry = entries.toArray(new CharSequence[entries.size()]);
                    lngEntryValues = entryValues.toArray(new CharSequence[entryValues.size()]);
                    if (ttsLanguage != null && textToSpeech != null) {
                        ttsLanguage.setEntries(lngEntry);
                        ttsLanguage.setEntryValues(lngEntryValues);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void init() {
        context = getContext();
        PreferenceManager.setDefaultValues(context, R.xml.voice_settings_preference, false);
        addPreferencesFromResource(R.xml.voice_settings_preference);
        appPref = AppPref.getInstance(context);
        ttsLanguage = (ListPreference) getPreferenceScreen().findPreference(getString(R.string.key_tts_language));
        ttsSettings = getPreferenceScreen().findPreference(getString(R.string.key_tts_settings));
    }

    @Override
    public void onDestroy() {
        // Releases the engine created in setTextToSpeech().
        textToSpeech.shutdown();
        super.onDestroy();
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        DialogFragment dialogFragment = null;

        // Only SeekPreferenceDialog gets a custom dialog, created from the preference key.
        if (preference instanceof SeekPreferenceDialog)
            dialogFragment = SeekbarDialogFragmentScreen.newInstance(preference.getKey());

        if (dialogFragment != null) {
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    /**
     * Names are rendered in the device's default locale; for example, Locale.UK gives "English
     * (United Kingdom)" and a locale with no country gives "English (---)".
     */
    private String getDisplayLocaleandCountry(Locale locale) {

        String country = locale.getDisplayCountry();
        if (TextUtils.isEmpty(country)) {
            country = "---";
        }
        return locale.getDisplayLanguage() + " (" + country + ")";
    }

    private void getTTsLanguage() {
        try {
            // TextToSpeech.getAvailableLanguages() exists only from API 21, so older devices add
            // nothing here.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;

            Set<Locale> locales = textToSpeech.getAvailableLanguages();
            // A null set leaves langList unchanged.
            if (locales == null) return;

            langList.addAll(locales);

            if (true) return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            for (Locale locale : Locale.getAvailableLocales()) {
                try {
                    int res = textToSpeech.isLanguageAvailable(locale);
                    Integer langVar = null;
                    if (locale.getVariant() == null && locale.getVariant().length() > 0) {
                        langVar = 1;
                    }
                    Integer langCountry = null;
                    if (locale.getCountry() == null && locale.getCountry().length() > 0) {
                        langCountry = 1;
                    }

                    Integer langAvailable = null;
                    if (langVar != null && langCountry == null && res == TextToSpeech.LANG_AVAILABLE) {
                        langAvailable = 1;
                    } else if (langVar == null && langCountry != null && res == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
                        langAvailable = 1;
                    } else if (res == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE) {
                        langAvailable = 1;
                    }
                    if (langAvailable != null) {
                        langList.add(locale);
                    }

                } catch (Exception e) {
                }
            }

        } catch (Exception e) {
        }
    }
}
