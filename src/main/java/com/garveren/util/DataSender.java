/*
 * Keeps unsent JSON records as one JSON array string in the garveren_queue preferences and later
 * posts the whole array to the config's upload address. queue appends, uploadQueued sends a
 * snapshot, and removeSent drops that many items from the front once the server accepts them, so
 * items added during the upload survive. The synchronized static methods lock the class, so an
 * append and a removal never interleave their read-modify-write.
 */
package com.garveren.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.garveren.SdkCore;
import com.garveren.http.Callback;
import com.garveren.http.HttpResponse;
import com.garveren.http.HttpTask;
import com.garveren.log.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps data that could not be sent and uploads it on a later start.
 */
public final class DataSender {
  private static final String PREFS_NAME = "garveren_queue";
  private static final String ITEMS = "items";

  private DataSender() {}

  private static SharedPreferences prefs(Context context) {
    return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
  }

  private static synchronized JSONArray queued(Context context) throws JSONException {
    // A missing entry reads as "[]", an empty queue.
    return new JSONArray(prefs(context).getString(ITEMS, "[]"));
  }

  /**
   * AnalyticsSync calls this from its HTTP callback when a send fails.
   */
  static synchronized void queue(Context context, JSONObject item) throws JSONException {
    JSONArray items = queued(context);
    items.put(item);
    prefs(context).edit().putString(ITEMS, items.toString()).apply();
  }

  /**
   * Drops the first count items, the ones sent; items queued meanwhile stay.
   */
  private static synchronized void removeSent(Context context, int count) throws JSONException {
    JSONArray items = queued(context);
    JSONArray rest = new JSONArray();
    // Example: with five items queued and three sent, indices 3 and 4 are kept, in order.
    for (int i = count; i < items.length(); i++) {
      rest.put(items.get(i));
    }
    prefs(context).edit().putString(ITEMS, rest.toString()).apply();
  }

  /**
   * Posts every queued item as one JSON array to the config's upload address and clears them once
   * the server took them.
   */
  public static void uploadQueued(final Context context) throws JSONException {
    // The length of this snapshot is the count removeSent drops later.
    final JSONArray items = queued(context);
    if (items.length() == 0) {
      return;
    }
    new HttpTask(SdkCore.getInstance().config.uploadUrl, "POST", new Callback() {
      @Override
      public void onSuccess(HttpResponse response) {
        // On an error status or a transport failure nothing is removed, so the items are sent
        // again on the next call.
        if (response.status >= 400) {
          DebugLog.warn("Upload failed: " + response.status);
          return;
        }
        try {
          removeSent(context, items.length());
        } catch (JSONException e) {
          CrashReporter.reportCrash(e);
        }
      }

      @Override
      public void onError(Throwable e) {
        DebugLog.warn("Upload failed: " + e);
      }
    }) {
    }.execute(items.toString());
  }
}
