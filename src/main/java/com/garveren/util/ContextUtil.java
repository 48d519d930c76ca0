/*
 * Lets code that holds a plain Context check whether it belongs to an activity that is on its way
 * out.
 */
package com.garveren.util;

import android.app.Activity;
import android.content.Context;

public final class ContextUtil {
  private ContextUtil() {}

  /**
   * Only an Activity can be finishing; any other context never is.
   */
  public static boolean isFinishing(Context context) {
    return context instanceof Activity && ((Activity) context).isFinishing();
  }
}
