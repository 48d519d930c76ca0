/*
 * Robolectric tests that drive the Garveren SDK through MainActivity's own launch against a local
 * GarverenServer, which records config requests, analytics and queued uploads. Each launch clears
 * the SdkCore singleton by reflection to mimic a new process while shared preferences persist.
 * Tests can therefore walk through several app starts, moving the first-run time back by whole
 * days between them. await polls the server's lists while idling the main looper, because sends
 * finish asynchronously.
 */
package com.garveren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.HttpResponseCache;
import android.os.Looper;

import com.garveren.http.Callback;
import com.garveren.http.HttpResponse;
import com.garveren.http.HttpTask;
import com.garveren.server.GarverenServer;
import com.garveren.util.AppPrefs;
import com.syreno.messenger.MainActivity;
import com.syreno.messenger.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GarverenTest {
  /**
   * The app key the SDK must echo in config requests, analytics and queued uploads.
   */
  private static final String KEY = "YOUR_GARVEREN_APP_ID";
  /**
   * One day in milliseconds: 86,400,000.
   */
  private static final long DAY = 24L * 60 * 60 * 1000;
  private final GarverenServer server = new GarverenServer(GarverenServer.PORT);
  /**
   * Shared with every MainActivity launch, so its preferences survive newProcess.
   */
  private final Application app = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() throws Exception {
    server.start();
    // INTERNET is granted at install on a device; Robolectric grants nothing by itself.
    shadowOf(app).grantPermissions("android.permission.INTERNET");
    // Set once per test; the assertions below check that it is sent only after the user accepts.
    Garveren.setEmailAddress("ana@example.org");
    newProcess();
  }

  @After
  public void tearDown() throws Exception {
    server.stop();
    // HttpResult.prepare installs a process-wide cache; other test classes share this JVM.
    if (HttpResponseCache.getInstalled() != null) {
      HttpResponseCache.getInstalled().delete();
    }
  }

  /** The SDK singleton is gone, the stored state stays. */
  private static void newProcess() throws Exception {
    Field instance = SdkCore.class.getDeclaredField("instance");
    instance.setAccessible(true);
    // A null receiver because the field is static.
    instance.set(null, null);
  }

  /** The app's own start: MainActivity calls Garveren.init on every launch. */
  private AlertDialog launch() throws Exception {
    newProcess();
    // A dialog counts only if it is new; comparing with the latest one before the launch gives
    // null when this launch showed none.
    AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
    Robolectric.buildActivity(MainActivity.class).setup();
    AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
    return latest != before ? latest : null;
  }

  private static void await(Callable<Boolean> done) throws Exception {
    // Up to 250 rounds 20 ms apart, about five seconds, before failing.
    for (int i = 0; i < 250; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      if (done.call()) {
        return;
      }
      Thread.sleep(20);
    }
    fail("timed out");
  }

  private JSONObject lastAnalytics(int count) throws Exception {
    // Waits for exactly count posts, so an extra post makes this time out instead of passing.
    await(() -> server.analytics.size() == count);
    return new JSONObject(server.analytics.get(count - 1));
  }

  private void daysSinceFirstRun(int days) {
    // Moves first_run back by days plus one second, so a check for exactly that many days is
    // already past. For 8 days that is 691,201,000 ms ago. commit writes synchronously, so the
    // next launch sees it.
    app.getSharedPreferences("garveren", 0).edit()
        .putLong("first_run", System.currentTimeMillis() - days * DAY - 1000).commit();
  }

  private static void click(AlertDialog dialog, int button) {
    dialog.getButton(button).performClick();
    // Idling runs whatever the button posted to the main looper, such as the follow-up dialog.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void firstLaunchShowsPolicyAndAcceptSendsOnEveryLaunch() throws Exception {
    AlertDialog dialog = launch();
    assertEquals(app.getString(R.string.permission_policy_title), shadowOf(dialog).getTitle());
    assertEquals(app.getString(R.string.permission_policy), shadowOf(dialog).getMessage());
    assertEquals(app.getString(R.string.permission_accept), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
    assertEquals(app.getString(R.string.permission_later), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
    assertEquals(app.getString(R.string.permission_read_more), dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
    click(dialog, DialogInterface.BUTTON_NEUTRAL);
    AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
    assertFalse(dialog.isShowing());
    assertEquals(app.getString(R.string.permission_policy_long), shadowOf(details).getMessage());
    assertEquals(app.getString(R.string.permission_accept), details.getButton(DialogInterface.BUTTON_POSITIVE).getText());
    assertFalse(details.getButton(DialogInterface.BUTTON_NEUTRAL).isShown());
    click(details, DialogInterface.BUTTON_POSITIVE);

    JSONObject sent = lastAnalytics(1);
    JSONObject config = new JSONObject(server.configRequests.get(0));
    assertEquals(KEY, config.getString("key"));
    assertEquals("com.syreno.messenger", config.getString("app"));
    assertEquals(KEY, sent.getString("key"));
    assertEquals("com.syreno.messenger", sent.getString("app"));
    assertTrue(sent.getBoolean("optedIn"));
    assertEquals("ana@example.org", sent.getString("email"));

    // 40 days passes both the 7-day and 30-day checks, yet with consent given no dialog appears.
    daysSinceFirstRun(40);
    assertNull(launch());
    assertTrue(lastAnalytics(2).getBoolean("optedIn"));
  }

  @Test
  public void laterSendsNothingPersonalAndAsksAgainOnDays7And30() throws Exception {
    click(launch(), DialogInterface.BUTTON_NEGATIVE);
    JSONObject sent = lastAnalytics(1);
    assertFalse(sent.getBoolean("optedIn"));
    assertFalse(sent.has("email"));
    assertNull(launch());
    assertFalse(lastAnalytics(2).has("email"));

    // Day 8: the 7-day check is due, so the dialog returns once and the next launch that day shows
    // none.
    daysSinceFirstRun(8);
    click(launch(), DialogInterface.BUTTON_NEGATIVE);
    lastAnalytics(3);
    assertNull(launch());
    assertFalse(lastAnalytics(4).has("email"));
    // Day 31: the 30-day check is due.
    daysSinceFirstRun(31);
    click(launch(), DialogInterface.BUTTON_POSITIVE);
    assertEquals("ana@example.org", lastAnalytics(5).getString("email"));
  }

  @Test
  public void checkDayIsDueAfterItsDaysUntilMarkedSent() {
    AppPrefs prefs = AppPrefs.of(app);
    assertTrue(prefs.isDue(0));
    daysSinceFirstRun(6);
    assertFalse(prefs.isDue(7));
    daysSinceFirstRun(35);
    assertTrue(prefs.isDue(7));
    assertTrue(prefs.isDue(30));
    prefs.markSent(7);
    assertFalse(prefs.isDue(7));
    assertTrue(prefs.isDue(30));
  }

  @Test
  public void analyticsThatCannotBeSentAreUploadedOnNextStart() throws Exception {
    server.setAvailable(false);
    click(launch(), DialogInterface.BUTTON_POSITIVE);
    await(() -> app.getSharedPreferences("garveren_queue", 0).getString("items", "[]").contains(KEY));
    server.setAvailable(true);
    launch();
    await(() -> server.uploads.size() == 1);
    JSONObject queued = new JSONObject(server.uploads.get(0));
    assertEquals(KEY, queued.getString("key"));
    assertEquals("ana@example.org", queued.getString("email"));
    // The server recorded nothing while it was down, so the first recorded analytics post comes
    // from the second launch.
    lastAnalytics(1);
    launch();
    lastAnalytics(2);
    // Still one upload: the queue is not uploaded a second time.
    assertEquals(1, server.uploads.size());
  }

  @Test
  public void argumentErrorsReachTheCaller() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    assertThrows(NullPointerException.class, () -> SdkCore.initialize(null, KEY, true));
    assertThrows(IllegalArgumentException.class, () -> Garveren.init(activity, "", true));
    activity.finish();
    assertThrows(NullPointerException.class, () -> Garveren.init(activity, KEY, true));
    shadowOf(app).denyPermissions("android.permission.INTERNET");
    assertThrows(SecurityException.class, () -> Garveren.init(app, KEY, true));
    assertNull(SdkCore.getInstance());
  }

  @Test
  public void startWaitsForNetworkUntilALaterInit() throws Exception {
    ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Kept so the original network can be restored after the disconnected stage.
    NetworkInfo network = cm.getActiveNetworkInfo();
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    Garveren.init(app, KEY, true);
    assertNull(SdkCore.getInstance());
    shadowOf(cm).setActiveNetworkInfo(network);
    Garveren.init(app, KEY, true);
    assertNotNull(SdkCore.getInstance());
    lastAnalytics(1);
    assertEquals(1, server.configRequests.size());
  }

  @Test
  public void httpTaskHandsErrorStatusToOnSuccessAndFailuresToOnError() throws Exception {
    List<Object> got = new java.util.ArrayList<>();
    Callback callback = new Callback() {
      public void onSuccess(HttpResponse response) { got.add(response); }
      public void onError(Throwable e) { got.add(e); }
    };
    new HttpTask("https://localhost:18443/config", "POST", callback) {}.execute("{}");
    await(() -> got.size() == 1);
    // Rethrows a failure so its cause shows in the test report instead of a cast error.
    if (got.get(0) instanceof Throwable) throw new AssertionError((Throwable) got.get(0));
    assertEquals(400, ((HttpResponse) got.get(0)).status);
    assertTrue(((HttpResponse) got.get(0)).body.contains("no key"));
    server.stop();
    new HttpTask("https://localhost:18443/config", "POST", callback) {}.execute("{}");
    await(() -> got.size() == 2);
    // The refused connection arrives through onError as an IOException.
    assertTrue(got.get(1) instanceof java.io.IOException);
  }
}
