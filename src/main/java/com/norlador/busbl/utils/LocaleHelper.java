/*
 * Stores the chosen language code in the default shared preferences and applies it to a context.
 * onAttach reads the code and wraps the base context. setLocale saves a new code and returns a
 * context updated to it.
 */
package com.norlador.busbl.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Keeps the language the user chose and applies it to a context.
 */
public class LocaleHelper {

    /**
     * The preference key under which the chosen language code is stored.
     */
    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

    public static Context onAttach(Context context) {
        return updateResources(context, getLanguage(context));
    }

    /**
     * The chosen language, or the device's language when none was chosen.
     */
    public static String getLanguage(Context context) {
        // The fallback is the JVM default locale, which updateResources itself sets, so after the
        // first call it is the last language applied.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(SELECTED_LANGUAGE, Locale.getDefault().getLanguage());
    }

    public static Context setLocale(Context context, String language) {
        // apply() writes to disk in the background, but the new value is visible to later reads
        // right away.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SELECTED_LANGUAGE, language).apply();
        return updateResources(context, language);
    }

    private static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        // Locale.setDefault changes the default for the whole process, not only for this context.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        // On API 17 and above, a new context carries the locale. On older versions, the shared
        // Resources are changed in place and the same context is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
            return context.createConfigurationContext(configuration);
        }
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
