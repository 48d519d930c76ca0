// Replacement for an EasyPrefs-style static preference store: writes go to the real
// SharedPreferences that the builder com.c.a.a.a_2.a_3 installs.
package com.prefs.core.store;

import android.content.SharedPreferences;

public class PreferenceStore {

    private static SharedPreferences preferences;

    public static void setDefault(SharedPreferences sharedPreferences) {
        preferences = sharedPreferences;
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
