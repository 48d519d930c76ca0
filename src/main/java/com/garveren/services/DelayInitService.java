/*
 * Tells start-up to wait when ConnectivityManager reports no active network, or one that is not
 * connected.
 */
package com.garveren.services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Start-up waits while the device has no network; the next init tries again.
 */
public final class DelayInitService {
  private DelayInitService() {}

  public static boolean shouldDelay(Context context) {
    ConnectivityManager manager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo network = manager.getActiveNetworkInfo();
    return network == null || !network.isConnected();
  }
}
