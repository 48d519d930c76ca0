/*
 * Wraps the garveren preferences, which hold the first-run time, one sent flag per check day, the
 * opt-in choice, the policy time and the API key. Every write uses apply, so it is visible at once
 * and reaches disk later.
 */
package com.garveren.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored state. The first use on an install records the time the check days count from.
 */
public class AppPrefs {
  private static final String PREFS_NAME = "garveren";
  private static final String FIRST_RUN = "first_run";
  private static final long DAY_MS = 24L * 60 * 60 * 1000;
  private final SharedPreferences prefs;

  private AppPrefs(Context context) {
    prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    // Only the first construction on an install writes the time, so later instances keep counting
    // from it.
    if (!prefs.contains(FIRST_RUN)) {
      prefs.edit().putLong(FIRST_RUN, System.currentTimeMillis()).apply();
    }
  }

  public static AppPrefs of(Context context) {
    return new AppPrefs(context);
  }

  /**
   * Day d is due when it was not marked sent and d days have passed since the first run.
   */
  public boolean isDue(int day) {
    long passed = System.currentTimeMillis() - prefs.getLong(FIRST_RUN, 0);
    // Example: with the first run at time T, day 2 is due from T + 172,800,000 ms until
    // markSent(2) runs, and day 0 is due at once. The product is a long because DAY_MS is a long.
    return !prefs.getBoolean("sent_" + day, false) && passed >= day * DAY_MS;
  }

  public void markSent(int day) {
    prefs.edit().putBoolean("sent_" + day, true).apply();
  }

  public boolean isOptedIn() {
    return prefs.getBoolean("opted_in", false);
  }

  public void markPolicyAccepted() {
    prefs.edit().putLong("policy_accepted", System.currentTimeMillis()).apply();
  }

  public void saveApiKey(String apiKey) {
    prefs.edit().putString("api_key", apiKey).apply();
  }

  public void saveOptIn() {
    prefs.edit().putBoolean("opted_in", true).apply();
  }

  public void saveOptOut() {
    prefs.edit().putBoolean("opted_in", false).apply();
  }
}
