/*
 * Wraps the single Firebase Remote Config instance in one process-wide object. setDefaults or init
 * must run first, because getInstance stays null until one of them has, and isGloballyEnabled only
 * reports whether that has happened. init adds a fetch on top of setDefaults: it activates what an
 * earlier fetch stored, then starts a new fetch. The three switch getters share one string
 * comparison, and ad unit ids come back as the raw string for the key.
 */
package com.milavia.config;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Map;

/**
 * Ad switches and ad unit ids, read from the remote config over the app's default map. A switch is
 * on when its value is Boolean true or the String "true".
 */
@SuppressWarnings("WeakerAccess")
public class AdConfig {
    /**
     * Created by the first setDefaults call and reused by every later one; nothing ever resets it
     * to null.
     */
    private static AdConfig instance;

    public final FirebaseRemoteConfig remoteConfig;

    private AdConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
    }

    /**
     * Keeps the defaults, replacing any set before. debug puts the remote config in developer mode.
     */
    public static void setDefaults(Map<String, Object> defaults, boolean debug) {
        if (instance == null) {
            instance = new AdConfig();
        }
        // The settings are applied again on every call, so a later call with debug false turns
        // developer mode back off.
        instance.remoteConfig.setConfigSettings(new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(debug)
                .build());
        instance.remoteConfig.setDefaults(defaults);
    }

    /**
     * As setDefaults, then asks the remote config for newer values: what an earlier fetch brought
     * takes effect now, and this fetch serves the next init.
     */
    public static void init(Map<String, Object> defaults, boolean debug) {
        setDefaults(defaults, debug);
        instance.remoteConfig.activateFetched();
        instance.remoteConfig.fetch();
    }

    /**
     * Null until setDefaults or init has run.
     */
    public static AdConfig getInstance() {
        return instance;
    }

    /**
     * True once setDefaults or init has created the instance; it reads no switch value at all.
     */
    public static boolean isGloballyEnabled() {
        return instance != null;
    }

    /**
     * isConfigEnabled, isBannerEnabled and isPlacementEnabled differ only in name; each goes
     * through isSwitchOn.
     */
    public boolean isConfigEnabled(String key) {
        return isSwitchOn(key);
    }

    public boolean isBannerEnabled(String key) {
        return isSwitchOn(key);
    }

    public boolean isPlacementEnabled(String key) {
        return isSwitchOn(key);
    }

    /**
     * Empty when the key has no value.
     */
    public String getAdUnitId(String key) {
        return remoteConfig.getString(key);
    }

    private boolean isSwitchOn(String key) {
        // Only the exact lowercase text "true" turns a switch on, so "TRUE", "1" or a key with no
        // value all read as off.
        return "true".equals(remoteConfig.getString(key));
    }
}
