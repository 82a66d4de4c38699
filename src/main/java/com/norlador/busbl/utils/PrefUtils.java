/*
 * Reads and writes whether notifications are on, using the default shared preferences.
 */
package com.norlador.busbl.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Stored user settings.
 */
public class PrefUtils {

    private static final String KEY_NOTIFICATIONS = "notifications_enabled";

    public static boolean isNotificationEnabled(Context context) {
        // With no stored value, notifications count as off.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_NOTIFICATIONS, false);
    }

    public static void setNotificationsEnable(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_NOTIFICATIONS, enabled).apply();
    }
}
