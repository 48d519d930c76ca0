// Replacement for the builder of an EasyPrefs-style preference store: context, mode, name and
// whether the store becomes the default of com.prefs.core.store.PreferenceStore, then build.
package com.c.a.a.a_2;

import android.content.Context;
import android.content.SharedPreferences;

import com.prefs.core.store.PreferenceStore;

public class a_3 {

    private Context context;
    private int mode;
    private String name;
    private boolean useAsDefault;

    public a_3 a(Context context) {
        this.context = context;
        return this;
    }

    public a_3 a(int mode) {
        this.mode = mode;
        return this;
    }

    public a_3 a(String name) {
        this.name = name;
        return this;
    }

    public a_3 a(boolean useAsDefault) {
        this.useAsDefault = useAsDefault;
        return this;
    }

    public SharedPreferences a() {
        SharedPreferences preferences = context.getSharedPreferences(name, mode);
        if (useAsDefault) {
            PreferenceStore.setDefault(preferences);
        }
        return preferences;
    }
}
