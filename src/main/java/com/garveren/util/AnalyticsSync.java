/*
 * Builds one analytics record from SdkCore's key and opt-out state and posts it to the analytics
 * address of the fetched config. An error status or a failed request hands the record to
 * DataSender's queue instead.
 */
package com.garveren.util;

import android.content.Context;

import com.garveren.SdkCore;
import com.garveren.http.Callback;
import com.garveren.http.HttpResponse;
import com.garveren.http.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the app's analytics record to the config's analytics address.
 */
public final class AnalyticsSync {
  private AnalyticsSync() {}

  /**
   * The record holds the key, the app and the choice, and the address from setEmailAddress only
   * when the user is opted in. A record that cannot be sent is queued for DataSender.
   */
  public static void sendAnalytics(final Context context) throws JSONException {
    // core.config must already be set, so this runs after ConfigFetcher has delivered a config.
    SdkCore core = SdkCore.getInstance();
    final JSONObject record = new JSONObject();
    record.put("key", core.apiKey);
    record.put("app", context.getPackageName());
    record.put("optedIn", !core.optedOut);
    if (!core.optedOut) {
      record.put("email", SdkCore.emailAddress);
    }

    new HttpTask(core.config.analyticsUrl, "POST", new Callback() {
      @Override
      public void onSuccess(HttpResponse response) {
        // A status of 400 or more counts as a failure, the same as a transport error.
        if (response.status >= 400) {
          queue();
        }
      }

      @Override
      public void onError(Throwable e) {
        queue();
      }

      private void queue() {
        try {
          DataSender.queue(context, record);
        } catch (JSONException e) {
          // A queue failure is only reported, so that record is dropped.
          CrashReporter.reportCrash(e);
        }
      }
    }) {
    }.execute(record.toString());
  }
}
