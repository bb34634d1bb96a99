package com.symedor.voiceannouncer.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.symedor.voiceannouncer.datalayers.storage.AppPref;

import java.util.Locale;

/**
 * Stores the app language chosen in the settings and applies it to a context's resources. A
 * language code such as "de" or "pt-BR" selects that language; "default" or an empty code follows
 * the device's language.
 */
public class LocaleHelper {

    /**
     * AppPref key of the chosen language code.
     */
    public static final String SELECTED_LANGUAGE = "selected_language";

    /**
     * The first entry of R.array.language_values: follow the device's language.
     */
    public static final String DEFAULT_LANGUAGE = "default";

    /**
     * Applies the stored language to a context that is being attached, and returns the context
     * to use instead. Meant for attachBaseContext of the activities and of the application, so
     * the choice holds after the app restarts. With no choice stored the context is returned as
     * it is.
     */
    public static Context onAttach(Context context) {
        String language = getLanguage(context);
        if (isDeviceLanguage(language)) {
            return context;
        }
        return updateResources(context, language);
    }

    /**
     * The stored language code, or "" when none was chosen.
     */
    public static String getLanguage(Context context) {
        return AppPref.getInstance(context).getValue(SELECTED_LANGUAGE, "");
    }

    /**
     * Stores the language and applies it at once to this context and to the application
     * context. Returns a context configured for the language, for callers that build views from
     * it; screens created afterwards get the language through onAttach.
     */
    public static Context setLocale(Context context, String language) {
        AppPref.getInstance(context).setValue(SELECTED_LANGUAGE, language == null ? "" : language);
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null && applicationContext != context) {
            updateResources(applicationContext, language);
        }
        return updateResources(context, language);
    }

    private static boolean isDeviceLanguage(String language) {
        return TextUtils.isEmpty(language) || DEFAULT_LANGUAGE.equalsIgnoreCase(language.trim());
    }

    /**
     * "de" gives German, "pt-BR" and "pt_BR" give Portuguese for Brazil.
     */
    private static Locale toLocale(String language) {
        String[] parts = language.trim().split("[-_]");
        if (parts.length > 1 && !TextUtils.isEmpty(parts[1])) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0]);
    }

    @SuppressWarnings("deprecation")
    private static Locale getDeviceLocale() {
        Configuration systemConfiguration = Resources.getSystem().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return systemConfiguration.getLocales().get(0);
        }
        return systemConfiguration.locale;
    }

    @SuppressWarnings("deprecation")
    private static Context updateResources(Context context, String language) {
        Locale locale = isDeviceLanguage(language) ? getDeviceLocale() : toLocale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
            configuration.setLayoutDirection(locale);
        } else {
            configuration.locale = locale;
        }
        // Updates the resources this context already hands out, e.g. the running screen's.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return context.createConfigurationContext(configuration);
        }
        return context;
    }
}
