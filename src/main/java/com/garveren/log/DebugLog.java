/*
 * Writes info and warning messages to the Android log under the GarveRen tag, the same tag
 * CrashReporter uses.
 */
package com.garveren.log;

import android.util.Log;

/**
 * SDK messages, logged under the SDK's tag.
 */
public final class DebugLog {
  private static final String TAG = "GarveRen";

  private DebugLog() {}

  public static void info(String message) {
    Log.i(TAG, message);
  }

  public static void warn(String message) {
    Log.w(TAG, message);
  }
}
