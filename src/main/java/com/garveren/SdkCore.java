/*
 * Keeps one process-wide SDK state object, built at most once under the class lock. initialize
 * validates its arguments and then calls createInstance, which stores the key and context and
 * records the opt-in choice. Unless DelayInitService asks for a delay, it fetches the config
 * asynchronously and then uploads queued data and sends analytics on a new thread under the same
 * lock. Failures after validation go to CrashReporter rather than to the caller.
 */
package com.garveren;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.garveren.log.DebugLog;
import com.garveren.model.AppConfig;
import com.garveren.services.DelayInitService;
import com.garveren.util.AnalyticsSync;
import com.garveren.util.AppPrefs;
import com.garveren.util.ConfigFetcher;
import com.garveren.util.ContextUtil;
import com.garveren.util.CrashReporter;
import com.garveren.util.DataSender;
import com.garveren.util.HttpResult;

import org.json.JSONException;

public class SdkCore {
  private static SdkCore instance;
  public AppConfig config;
  public Context appContext;
  public String apiKey;
  public static String emailAddress;
  public boolean optedOut;

  private SdkCore() {
  }

  public static SdkCore getInstance() {
    return instance;
  }

  private static void validateArgs(Context context, String apiKey) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      DebugLog.warn("Device SDK Version older than " + Build.VERSION_CODES.ICE_CREAM_SANDWICH);
      return;
    }

    if (context == null) {
      throw new NullPointerException("Null context");
    }

    if (ContextUtil.isFinishing(context)) {
      throw new NullPointerException("Context finishing");
    }

    if (TextUtils.isEmpty(apiKey)) {
      throw new IllegalArgumentException("API key not specified");
    }

    if (instance != null) {
      DebugLog.info("GarveRen is already initialized");
    }
  }

  static void initialize(Context context, String apiKey, boolean optedIn) {
    synchronized (SdkCore.class) {
      // Runs before the try block, so its NullPointerException and IllegalArgumentException reach
      // the caller instead of being reported.
      validateArgs(context, apiKey);

      try {
        // A later call while an instance exists only logs in validateArgs and keeps the first key
        // and opt-in state.
        if (instance == null) {
          createInstance(context, apiKey, optedIn);
        }
      } catch (Throwable t) {
        CrashReporter.reportCrash(t);
      }
    }
  }

  static void setEmailAddress(String email) {
    SdkCore.emailAddress = email;
  }

  private static void createInstance(Context context, String apiKey, boolean optedIn)
          throws JSONException {
    instance = new SdkCore();
    instance.apiKey = apiKey;

    // Stores the application context, so the instance does not keep an Activity passed in by the
    // caller.
    if (!(context instanceof Application)) {
      instance.appContext = context.getApplicationContext();
    } else {
      instance.appContext = context;
    }
    AppPrefs.of(context).saveApiKey(apiKey);

    // The choice is saved before the delay check, so it persists even when setup is deferred.
    if (!optedIn) {
      Log.w("GarveRen", "User opted out.");
      instance.optOut();
    } else {
      instance.optIn();
    }
    // Clearing instance lets a later initialize call build it again, because initialize only
    // creates an instance when it is null.
    if (DelayInitService.shouldDelay(instance.appContext)) {
      SdkCore.instance = null;
      return;
    }

    ConfigFetcher.fetchConfig(new ConfigFetcher.Callback<AppConfig>() {
      @Override
      public void onResult(AppConfig appConfig) {
        getInstance().config = appConfig;
        new Thread(new Runnable() {
          @Override
          public void run() {
            try {
              // Holds the same lock as initialize, so these steps never overlap a running
              // initialize call.
              synchronized (SdkCore.class) {
                if (ContextUtil.isFinishing(instance.appContext)) {
                  return;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                  HttpResult.prepare();
                }

                DataSender.uploadQueued(instance.appContext);
                AnalyticsSync.sendAnalytics(instance.appContext);

                Log.d("GarveRen","GarveRen SDK init completed");
              }
            } catch (Throwable t) {
              Log.e("GarveRen","GarveRen SDK init Error");
              CrashReporter.reportCrash(t);
            }
          }
        }).start();
      }
    });
  }

  /**
   * Uses appContext, so it must run after createInstance has set that field.
   */
  private void optOut() {
    AppPrefs.of(appContext).saveOptOut();
    optedOut = true;
  }

  private void optIn() {
    AppPrefs.of(appContext).saveOptIn();
    optedOut = false;
  }
}
