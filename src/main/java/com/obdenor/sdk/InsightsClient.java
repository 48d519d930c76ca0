/*
 * Each refresh starts a new daemon thread that builds a GET URL from the server base and the
 * advertising id held by EventTransmitter. The thread reads the whole response into one JSON
 * object and posts it to the main looper, where the field is replaced and the listener is told.
 * initialize must run after EventTransmitter.initialize, because it copies the server address once
 * and never reads it again. requestInsights only wraps a callback as a listener, so both paths
 * follow refresh's rules.
 */
package com.obdenor.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Fetches the realtime insights the ObdeNor server computes for this app's key and the
 * advertising id, and keeps the latest. Fetches run on their own thread; answers arrive on the
 * main thread.
 */
public class InsightsClient
{
    private boolean enabled = true;
    private String apiKey;
    private String serverUrl;
    private JSONObject insights;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Uses the server address that EventTransmitter read, as ObdeNorManager initializes it first.
     */
    public void initialize(Context context, String apiKey) {
        this.apiKey = apiKey;
        serverUrl = EventTransmitter.getInstance().getServerUrl();
    }

    /**
     * Does nothing while disabled or without an advertising id. A failed fetch is logged, keeps
     * the earlier insights and tells no listener.
     */
    public void refresh(final InsightsListener listener) {
        final String advertisingId = EventTransmitter.getInstance().getAdvertisingId();
        if(!enabled || advertisingId == null) {
            return;
        }

        // Copies taken before the thread starts, so a later initialize does not change a fetch
        // that is already under way.
        final String key = apiKey;
        final String base = serverUrl;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Both values are URL-encoded; String.valueOf turns a key that was never set
                    // into the text "null" rather than throwing.
                    URL url = new URL(base + "/insights?advertisingid=" + URLEncoder.encode(advertisingId, "UTF-8")
                            + "&apikey=" + URLEncoder.encode(String.valueOf(key), "UTF-8"));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // A status of 400 or above makes getInputStream throw an IOException, which
                    // ends in the log below. Lines are joined without separators, and that changes
                    // nothing for JSON, where line breaks are only whitespace.
                    BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                    StringBuilder body = new StringBuilder();
                    String line;
                    while((line = in.readLine()) != null) {
                        body.append(line);
                    }
                    in.close();

                    // The body must be a single JSON object; an array or invalid text throws
                    // JSONException.
                    final JSONObject fetched = new JSONObject(body.toString());
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main thread. When two refreshes overlap, the response
                            // whose post arrives last is kept, not the one started last.
                            insights = fetched;
                            if(listener != null) {
                                listener.onInsightsUpdated(fetched);
                            }
                        }
                    });
                }
                catch(Exception e) {
                    Log.w("ObdeNorSDK", "Could not fetch the realtime insights.", e);
                }
            }
        }, "ObdeNorSDK-insights");
        // A daemon thread, so a fetch in progress does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Realtime: fetches afresh and hands the answer to the callback.
     */
    public void requestInsights(final InsightsCallback callback) {
        // The wrapper is never null, so every successful fetch reaches callback; a failed fetch
        // calls nothing.
        refresh(new InsightsListener() {
            @Override
            public void onInsightsUpdated(JSONObject insights) {
                callback.onInsightsReceived(insights);
            }
        });
    }
}
