/*
 * Reads the server address from the app's manifest meta-data, posts the SDK key and package name
 * to its /config path, and hands the parsed AppConfig to the caller's callback. SdkCore must
 * already hold the application context and key. Failures never reach the callback. A missing
 * package is reported through CrashReporter, an error status or transport error is logged, and a
 * malformed body is reported.
 */
package com.garveren.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.garveren.SdkCore;
import com.garveren.http.HttpResponse;
import com.garveren.http.HttpTask;
import com.garveren.log.DebugLog;
import com.garveren.model.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the Garveren server (manifest meta-data com.garveren.SERVER_URL) for this app's config.
 */
public final class ConfigFetcher {
  private static final String SERVER_URL = "com.garveren.SERVER_URL";

  /**
   * A result hook of its own, separate from the HTTP Callback used for the request.
   */
  public interface Callback<T> {
    void onResult(T result);
  }

  private ConfigFetcher() {}

  /**
   * Posts the key and the app to the config address. onResult runs on the main thread with the
   * parsed config; a failed request or an error status is logged and onResult never runs.
   */
  public static void fetchConfig(final Callback<AppConfig> callback) throws JSONException {
    Context context = SdkCore.getInstance().appContext;
    String server;
    try {
      server = context.getPackageManager().getApplicationInfo(context.getPackageName(),
          PackageManager.GET_META_DATA).metaData.getString(SERVER_URL);
    } catch (PackageManager.NameNotFoundException e) {
      CrashReporter.reportCrash(e);
      return;
    }

    JSONObject request = new JSONObject();
    request.put("key", SdkCore.getInstance().apiKey);
    request.put("app", context.getPackageName());

    // /config is appended as is, so a meta-data value that ends in a slash gives a double slash.
    new HttpTask(server + "/config", "POST", new com.garveren.http.Callback() {
      @Override
      public void onSuccess(HttpResponse response) {
        if (response.status >= 400) {
          DebugLog.warn("Config request failed: " + response.status);
          return;
        }
        try {
          // A body that is not JSON, or lacks one of the three fields, is reported and the
          // callback is skipped.
          callback.onResult(AppConfig.fromJson(new JSONObject(response.body)));
        } catch (JSONException e) {
          CrashReporter.reportCrash(e);
        }
      }

      @Override
      public void onError(Throwable e) {
        DebugLog.warn("Config request failed: " + e);
      }
    }) {
    }.execute(request.toString());
  }
}
