/*
 * Reports analytics events and tracks usage sessions for the host app through one shared instance.
 * init stores the API key and the application context, sets up the shared EventTransmitter and the
 * insights client with one combined enable flag, and registers a lifecycle tracker. When no
 * session is open, init also sends a "device" event built from the device getters. trackEvent adds
 * endpoint, UTC timestamp, SDK version, API key and platform to every event before handing it to
 * EventTransmitter. startSession and scheduleSessionEnd share static session state under the
 * instance lock, and a session ends ten seconds after scheduleSessionEnd unless startSession
 * cancels the timer first.
 */
package com.obdenor.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class ObdeNorManager
{
    /**
     * Created lazily by getInstance; static, so every caller shares one manager.
     */
    private static ObdeNorManager instance;
    private boolean transmissionEnabled = true;
    private boolean adTrackingEnabled = true;
    private Context context;
    private String apiKey = null;
    /**
     * Set while a session is open. It is null before the first startSession and again once the end
     * timer fires; init checks it to send the device event only outside a session.
     */
    private static String sessionId;
    /**
     * The pending end-of-session timer, or null when none is scheduled; it is only replaced or
     * cancelled while the instance lock is held.
     */
    private static Timer sessionTimer;
    private static SessionListener sessionTracker;
    private static final ActivityLifecycleTracker lifecycleTracker = new ActivityLifecycleTracker();
    private Intent launchIntent = null;
    private InsightsClient insightsClient = null;
    /**
     * A callback waiting for insights to become possible; it stays stored when a request fails its
     * checks, so the next init retries it.
     */
    private InsightsCallback insightsCallback;

    private ObdeNorManager() {
        insightsClient = new InsightsClient();
    }

    public static synchronized ObdeNorManager getInstance() {
        if(instance == null) {
            instance = new ObdeNorManager();
        }

        return instance;
    }

    private String getPackageName() {
        return context.getPackageName();
    }

    /**
     * Each call overwrites the key, context and flags. Transmission is switched on only when
     * transmissionEnabled is true and the user has not opted out of ads. trackEvent and the device
     * getters need the key and context stored here.
     */
    public void init(Context _context, String _apiKey, final String _advertisingId, final boolean optOutAds) {
        apiKey = _apiKey;
        context = _context.getApplicationContext();

        adTrackingEnabled = !optOutAds;

        // The transmitter receives its enable flag and advertising ID before initialize is called
        // with the context and key.
        EventTransmitter.getInstance().setEnabled(this.transmissionEnabled && adTrackingEnabled);
        EventTransmitter.getInstance().setAdvertisingId(_advertisingId);
        EventTransmitter.getInstance().initialize(context, this.apiKey);

        this.insightsClient.setEnabled(this.transmissionEnabled && adTrackingEnabled);
        this.insightsClient.initialize(this.context, this.apiKey);

        // Checked so that calling init again during a live session sends no second device event.
        if(sessionId == null) {
            // send a device info event
            trackEvent("device", collectDeviceInfo());
            insightsClient.refresh(null);
        }

        // Lifecycle callbacks exist only from API 14, so below that no tracker is registered. A
        // repeated init replaces the one tracker instead of adding another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            final Application app = (Application) _context.getApplicationContext();
            app.unregisterActivityLifecycleCallbacks(lifecycleTracker);
            app.registerActivityLifecycleCallbacks(lifecycleTracker);
        }

        // Replays a callback stored by an earlier requestRealtimeInsights call that could not run
        // at the time.
        if(insightsCallback != null) {
            requestRealtimeInsights(insightsCallback);
        }
    }

    /**
     * Checks transmission, then ad tracking, then the advertising ID, and the first failing check
     * only logs a warning. On success the callback goes to the client and is cleared, so a later
     * init does not send it again.
     */
    public void requestRealtimeInsights(InsightsCallback callback) {
        this.insightsCallback = callback;

        String errorString = null;
        if (!this.transmissionEnabled) {
            errorString = "Requested realtime customer insights while transmission is disabled.";
        } else if (!this.adTrackingEnabled) {
            errorString = "Requested realtime customer insights while ad tracking is disabled.";
        } else if (EventTransmitter.getInstance().getAdvertisingId() == null) {
            errorString = "Requested realtime customer insights before setting the android advertising ID.";
        } else {
            insightsClient.requestInsights(this.insightsCallback);
            this.insightsCallback = null;
        }

        if (errorString != null) {
            Log.w("ObdeNorSDK", errorString);
        }
    }

    /**
     * Without a non-empty API key the event is dropped and an error is logged. Keys in info are
     * added last, so they override the standard fields of the same name.
     */
    public void trackEvent(String endpoint, HashMap<String, Object> info) {
        if(this.apiKey == null || this.apiKey.length() == 0) {
            Log.e("ObdeNorSDK", "Please set an api key for the ObdeNor SDK.");
            return;
        }

        // getTimeInMillis returns epoch milliseconds, so the UTC zone does not change the value.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long timestamp = calendar.getTimeInMillis();

        HashMap<String, Object> event = new HashMap<>();
        event.put("endpoint", endpoint);
        event.put("timestamp", timestamp);
        event.put("sdkversion", "Android_4.0.11");
        event.put("apikey", this.apiKey);
        event.put("platform", "2");

        if(info != null) {
            event.putAll(info);
        }

        EventTransmitter.getInstance().send(event);
    }

    /**
     * Any pending end timer is cancelled first, so returning within ten seconds keeps the current
     * session ID. A new ID, a "ps_session" event and the listener call happen only when no session
     * is open.
     */
    public synchronized void startSession() {
        if(sessionTimer != null) {
            sessionTimer.cancel();
            sessionTimer = null;
        }

        if(sessionId == null) {
            sessionId = UUID.randomUUID().toString();

            trackEvent("event", new HashMap<String, Object>() {{
                put("eventname", "ps_session");
            }});

            if(sessionTracker != null)
                sessionTracker.onSessionStarted(context);
        }
    }

    /**
     * Does nothing when no session is open. Any earlier timer is cancelled, so only the newest
     * timer can end the session.
     */
    public synchronized void scheduleSessionEnd() {
        if(sessionId == null)
            return;

        if(sessionTimer != null) {
            sessionTimer.cancel();
            sessionTimer = null;
        }

        // Kept in a local variable so the task can tell whether it is still the current timer.
        final Timer timer = new Timer();
        sessionTimer = timer;
        sessionTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Under the same lock as startSession: a resume that cancelled this timer keeps the session.
                synchronized (ObdeNorManager.this) {
                    // A stale task whose timer has since been replaced leaves the session alone.
                    if(sessionTimer == timer && sessionId != null) {
                        sessionId = null;
                    }
                }
            }
        }, 10 * 1000);
    }

    /**
     * Returns the host package's versionName, or null when the package lookup fails.
     */
    protected String getAppVersion() {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0)
                    .versionName;
        }
        catch(PackageManager.NameNotFoundException nnfe) {
            return null;
        }
    }

    /**
     * Returns the SIM operator code, or null when it is shorter than five characters or any
     * exception is thrown, for example when no telephony service is present.
     */
    protected String getCarrier() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String networkOperator = tm.getSimOperator();
            if(networkOperator.length() < 5) {
                return null;
            }

            return networkOperator;
        }
        catch(Exception e) {
            return null;
        }
    }

    protected String getManufacturer() {
        return Build.MANUFACTURER;
    }

    protected String getModel() {
        return Build.MODEL;
    }

    protected String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Sums the total size of every filesystem root and keeps whole GiB. It then returns the
     * smallest power of two above that number. For example, 50 GiB gives "64GB", and exactly 64
     * GiB gives "128GB". From 256 GiB upward the result is null.
     */
    protected String getStorageSize() {
        File[] roots = File.listRoots();
        long storageBytes = 0;
        for (int i = 0; i < roots.length; ++i) {
            StatFs stat = new StatFs(roots[i].toString());
            // Before API 18 only the int getters exist; the cast to long before multiplying keeps
            // the product from overflowing int.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                storageBytes += (long) stat.getBlockSize() * stat.getBlockCount();
            }
            else {
                storageBytes += stat.getBlockSizeLong() * stat.getBlockCountLong();
            }
        }

        // Shifting right by 30 divides by 1 073 741 824 and drops the remainder.
        long storageGb = storageBytes >> 30;

        for(int i = 1; i < 257; i <<= 1) {
            if(storageGb < i) {
                return String.format(Locale.US, "%dGB", i);
            }
        }

        return null;
    }

    /**
     * The raw offset in seconds, ignoring daylight saving. For example, UTC+1 gives 3 600 000 /
     * 1000 = "3600".
     */
    protected String getTimezoneOffset() {
        return Integer.toString(TimeZone.getDefault().getRawOffset() / 1000);
    }

    protected String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Builds the payload for the "device" event. The carrier key is added only when getCarrier
     * finds a value, while the other values may be null.
     */
    protected HashMap<String, Object> collectDeviceInfo() {
        HashMap<String, Object> deviceInfo = new HashMap<String, Object>();

        // collect the deviceInfo we can collect:
        deviceInfo.put("devicemanufacturer", this.getManufacturer());
        deviceInfo.put("devicemodel", this.getModel());
        deviceInfo.put("devicesize", this.getStorageSize());
        deviceInfo.put("systemversion", this.getOsVersion());
        deviceInfo.put("platform", "2");
        deviceInfo.put("sdkversion", "Android_4.0.11");
        deviceInfo.put("appversion", this.getAppVersion());
        deviceInfo.put("timezoneoffset", this.getTimezoneOffset());
        deviceInfo.put("language", this.getLanguage());
        deviceInfo.put("appbundleid", this.getPackageName());

        String op = this.getCarrier();
        if(op != null) {
            deviceInfo.put("carrier", op);
        }

        return deviceInfo;
    }
}
