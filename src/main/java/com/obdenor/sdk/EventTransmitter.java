/*
 * Turns event maps into JSON posts on a single daemon thread, with state shared process-wide
 * through the singleton. initialize reads the server base from the manifest, setAdvertisingId
 * attaches an id to later events, and setEnabled gates send. send takes the URL and id on the
 * caller's thread, so a change made after send does not reach events already queued.
 * InsightsClient also reads the server address and advertising id kept here.
 */
package com.obdenor.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Process-wide sender of events. Each event is posted as JSON to the ObdeNor server, at the path
 * named by its "endpoint", on one background thread, so events arrive in the order they were sent.
 * The server address is the manifest meta-data com.obdenor.sdk.SERVER_URL.
 */
public class EventTransmitter
{
    private static EventTransmitter instance;
    private boolean enabled = true;
    private String advertisingId;
    private String serverUrl;
    /**
     * A single-thread executor runs queued sends one at a time in submission order, so a slow post
     * delays every event behind it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // A daemon thread, so a pending send never keeps the process alive.
            Thread thread = new Thread(r, "ObdeNorSDK");
            thread.setDaemon(true);
            return thread;
        }
    });

    private EventTransmitter() {
    }

    public static synchronized EventTransmitter getInstance() {
        if(instance == null) {
            instance = new EventTransmitter();
        }

        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * Reads the server address. The key is not kept here: every event already carries it.
     */
    public void initialize(Context context, String apiKey) {
        try {
            // A manifest without this key gives null from getString; on NameNotFoundException
            // serverUrl keeps its earlier value, which is null on the first call.
            serverUrl = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("com.obdenor.sdk.SERVER_URL");
        }
        catch(PackageManager.NameNotFoundException nnfe) {
            Log.e("ObdeNorSDK", "No server address for the ObdeNor SDK.", nnfe);
        }
    }

    /**
     * Dropped while disabled. The advertising id, when set, goes with the event as
     * "advertisingid". A failed post is only logged; the event is not kept.
     */
    public void send(HashMap<String, Object> event) {
        if(!enabled) {
            return;
        }

        final JSONObject json = new JSONObject(event);
        // The endpoint stays in the JSON body as well as forming the path; for example, endpoint
        // "session" posts to serverUrl + "/session".
        final String url = serverUrl + "/" + event.get("endpoint");
        // Read here rather than inside the task, so an event carries the id that was set when send
        // was called.
        final String id = advertisingId;

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // put with a null id removes the key, so events sent before setAdvertisingId
                    // carry no advertisingid field; a map entry of that name is overwritten either
                    // way.
                    json.put("advertisingid", id);
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    connection.setDoOutput(true);
                    OutputStream out = connection.getOutputStream();
                    out.write(json.toString().getBytes("UTF-8"));
                    out.close();

                    // getResponseCode completes the request. Statuses of 400 and above are only
                    // logged and, like any exception, never retried.
                    int status = connection.getResponseCode();
                    connection.disconnect();
                    if(status >= 400) {
                        Log.w("ObdeNorSDK", "The ObdeNor server refused an event: " + status);
                    }
                }
                catch(Exception e) {
                    Log.w("ObdeNorSDK", "Could not send an event to " + url, e);
                }
            }
        });
    }
}
