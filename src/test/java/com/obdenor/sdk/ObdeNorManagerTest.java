/*
 * Tests ObdeNorManager against a local ObdeNorServer that records every JSON event it receives.
 * Events are sent from another thread, so tests poll the recorded list with real sleeps through
 * awaitEvents, while the insights callback is posted to the main looper and needs awaitInsights to
 * idle it. The manager keeps its session in static fields, so endSession clears sessionTimer and
 * sessionId by reflection before the class, after each test and after the class. server.clear
 * drops recorded events between tests. Each test uses its own advertising id to pick out its own
 * events.
 */
package com.obdenor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.os.Looper;

import com.obdenor.server.ObdeNorServer;
import com.syreno.messenger.Splash;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

@RunWith(RobolectricTestRunner.class)
public class ObdeNorManagerTest {
    private static final String KEY = "YOUR_OBDENOR_API_KEY";
    /**
     * One server serves the whole class; it is started once before the tests and stopped after
     * them.
     */
    private static final ObdeNorServer server = new ObdeNorServer(18444);

    @BeforeClass
    public static void startServer() throws Exception {
        // Clears any session left from earlier tests in the same run, so the first App start still
        // sends its device event.
        endSession();
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
        endSession();
    }

    // The session is static: end it (as 10 s away would) so that each App start sends its device event.
    @After
    public void endSessionAndForget() throws Exception {
        endSession();
        server.clear();
    }

    private static void endSession() throws Exception {
        // The timer is cancelled before the fields are nulled, so a pending real-time task cannot
        // fire afterwards and change the session.
        Timer timer = (Timer) field("sessionTimer").get(null);
        if (timer != null) timer.cancel();
        field("sessionTimer").set(null, null);
        field("sessionId").set(null, null);
    }

    private static Field field(String name) throws Exception {
        Field f = ObdeNorManager.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    // Only the events with this field value: while others' test runs start the app, their events reach this port too.
    private static List<JSONObject> awaitEvents(String field, String value, int n) throws InterruptedException {
        List<JSONObject> found = new ArrayList<>();
        // Up to 100 passes with 50 ms sleeps, about 5 s. The list is rebuilt each pass because the
        // server keeps adding events. What was found is returned even if it is short of n, so size
        // assertions catch missing events; with n = 0 it returns after the first pass, which
        // counts the events present at that moment.
        for (int i = 0; i < 100; i++, Thread.sleep(50)) {
            found.clear();
            for (JSONObject e : server.events()) if (value.equals(e.optString(field))) found.add(e);
            if (found.size() >= n) break;
        }
        return found;
    }

    private static JSONObject awaitInsights(JSONObject[] got) throws InterruptedException {
        // Idles the main looper on each pass, because the callback is posted there; returns null
        // if nothing arrives in about 5 s.
        for (int i = 0; i < 100 && got[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got[0];
    }

    /**
     * Builds the info map for trackEvent, carrying only the event name.
     */
    private static HashMap<String, Object> named(String name) {
        HashMap<String, Object> info = new HashMap<>();
        info.put("eventname", name);
        return info;
    }

    @Test
    public void appStartSendsDeviceThenSessionEvent() throws Exception {
        Robolectric.buildActivity(Splash.class).setup();

        // The session event is found by its name and the device event by its endpoint, then their
        // positions in arrival order are compared.
        JSONObject session = awaitEvents("eventname", "ps_session", 1).get(0);
        JSONObject device = awaitEvents("endpoint", "device", 1).get(0);
        assertTrue(server.events().indexOf(device) < server.events().indexOf(session));
        assertEquals("event", session.getString("endpoint"));
        assertEquals("com.syreno.messenger", device.getString("appbundleid"));
        assertEquals(Build.MODEL, device.getString("devicemodel"));
        for (JSONObject e : new JSONObject[] {device, session}) {
            assertEquals(KEY, e.getString("apikey"));
            assertEquals("2", e.getString("platform"));
            assertEquals("Android_4.0.11", e.getString("sdkversion"));
            assertTrue(e.getLong("timestamp") > 0);
        }
    }

    @Test
    public void newSessionOnlyAfterMoreThanTenSecondsAway() throws Exception {
        // The distinct advertising id "ad-s" separates this test's events from any others reaching
        // the port.
        ObdeNorManager.getInstance().init(RuntimeEnvironment.getApplication(), KEY, "ad-s", false);
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        // Waits for the device and first session events.
        awaitEvents("advertisingid", "ad-s", 2);
        // Pausing and resuming within 10 s must not open a new session.
        splash.pause().resume();
        splash.pause();
        // the session timer is real time: wait for it (10 s), during which a wrong event would arrive
        for (int i = 0; i < 300 && field("sessionId").get(null) != null; i++) Thread.sleep(50);
        assertEquals(2, awaitEvents("advertisingid", "ad-s", 0).size());

        // Resuming after the session ended sends a second ps_session, giving device, session,
        // session in that order.
        splash.resume();
        List<JSONObject> events = awaitEvents("advertisingid", "ad-s", 3);
        assertEquals(3, events.size());
        assertEquals("ps_session", events.get(1).getString("eventname"));
        assertEquals("ps_session", events.get(2).getString("eventname"));
    }

    @Test
    public void noKeyOrDisabledSendsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ObdeNorManager sdk = ObdeNorManager.getInstance();
        // An empty key, then disabled set to true: neither event may be sent.
        sdk.init(app, "", "ad-k", false);
        sdk.trackEvent("event", named("nokey"));
        sdk.init(app, KEY, "ad-k", true);
        sdk.trackEvent("event", named("disabled"));
        sdk.init(app, KEY, "ad-k", false);
        sdk.trackEvent("event", named("sent"));

        // one thread sends in order, so dropped events would arrive before "sent": only this init's device event does
        List<JSONObject> events = awaitEvents("advertisingid", "ad-k", 2);
        assertEquals("sent", events.get(1).getString("eventname"));
        // Leaves 200 ms for any late, wrongly sent event to show up before counting again.
        Thread.sleep(200);
        assertEquals(2, awaitEvents("advertisingid", "ad-k", 0).size());
    }

    @Test
    public void insightsComputedFromEventsAndCallbackWaitsForAdvertisingId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ObdeNorManager sdk = ObdeNorManager.getInstance();
        final JSONObject[] got = new JSONObject[1];
        InsightsCallback callback = insights -> got[0] = insights;

        // Before any init there is no advertising id, so the callback is held and answered only
        // after the next init.
        sdk.requestRealtimeInsights(callback); // App gave no advertising id: kept for the next init
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(got[0]);
        sdk.init(app, KEY, "ad-1", false);
        assertEquals("ad-1", awaitInsights(got).getString("advertisingid"));

        sdk.trackEvent("event", named("purchase"));
        sdk.trackEvent("event", named("purchase"));
        awaitEvents("eventname", "purchase", 2);
        got[0] = null;
        // Three events in all: one device and two purchases; sessions is 0 because no activity was
        // started in this test.
        sdk.requestRealtimeInsights(callback);
        JSONObject insights = awaitInsights(got);
        assertEquals(3, insights.getInt("events"));
        assertEquals(1, insights.getJSONObject("counts").getInt("device"));
        assertEquals(2, insights.getJSONObject("counts").getInt("purchase"));
        assertEquals(0, insights.getInt("sessions"));
    }
}
