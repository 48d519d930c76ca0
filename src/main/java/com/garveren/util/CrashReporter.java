/*
 * Logs a caught throwable with its stack trace at error level under the GarveRen tag and does not
 * rethrow it.
 */
package com.garveren.util;

import android.util.Log;

/**
 * Failures the SDK catches instead of throwing, logged under the SDK's tag.
 */
public final class CrashReporter {
  private CrashReporter() {}

  public static void reportCrash(Throwable t) {
    Log.e("GarveRen", "GarveRen SDK error", t);
  }
}
