/*
 * Robolectric tests of the messenger's screens: MainActivity's permission flow, promo, menu and
 * quit dialogs, the close path that stores rows and schedules a job, the Tutorial pages, the
 * notification services and LinkOpener. Each MainActivity comes from start, which grants INTERNET
 * and optionally the read permission, and dialogs are found by a view they contain. Expected texts
 * and links come from Splash's default config, which the app itself reads. Stored rows go through
 * the MessageModel, NotificationModel and LastTimeAppClosed models, so tests delete or add rows to
 * steer what the screens and services do.
 */
package com.syreno.messenger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.syreno.messenger.database_tables.LastTimeAppClosed;
import com.syreno.messenger.database_tables.MessageModel;
import com.syreno.messenger.database_tables.NotificationModel;
import com.syreno.messenger.services.CheckNotificationSchedule;
import com.syreno.messenger.services.OAKService;
import com.syreno.messenger.utils.LinkOpener;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Jobs 1, 3-5 and 10-13: App start, tutorial, main screen, dialogs, menu, close, notifications. */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

    /**
     * The single permission used both for granting and for building the simulated permission
     * result.
     */
    private static final String[] READ = {Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Used only as the source of expected texts and links.
     */
    private final Map<String, Object> config = Splash.buildDefaultConfig();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * With granted false the read permission stays ungranted, which sends MainActivity down its
     * permission dialog path.
     */
    private ActivityController<MainActivity> start(boolean granted) {
        // the manifest's INTERNET, which Garveren checks once its consent was asked
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        if (granted) {
            shadowOf(app).grantPermissions(READ);
        }
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The latest shown dialog holding the view (Garveren's consent dialog shows beside). */
    private static Dialog dialogWith(int viewId) {
        // Searched from the newest, because several dialogs may be showing at once; failing with
        // an AssertionError ends the test.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(viewId) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog with " + viewId);
    }

    /** Answers the pending request as the system's permission screen does. */
    private static void answer(MainActivity activity, int result) {
        // Shaped like the platform's permission-result intent. Activity routes a result with this
        // who prefix to onRequestPermissionsResult, passing request code 10.
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, READ)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 10, Activity.RESULT_OK, data);
    }

    @Test
    public void withoutPermissionDialogAsksUntilGrantThenBuildsUiAndFolders() throws Exception {
        MainActivity activity = start(false).get();
        ShadowActivity shadow = shadowOf(activity);
        // Nothing is requested until the dialog's ok button is clicked.
        assertNull(shadow.getLastRequestedPermission());
        dialogWith(R.id.permission_message).findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest first = shadow.getLastRequestedPermission();
        assertArrayEquals(READ, first.requestedPermissions);
        // While a rationale should show, a denial leads to a new request, which is a different
        // request object.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ[0], true);
        answer(activity, PackageManager.PERMISSION_DENIED);
        ShadowActivity.PermissionsRequest second = shadow.getLastRequestedPermission();
        assertNotSame(first, second);
        // denied for good ("don't ask again"): no further request
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ[0], false);
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertSame(second, shadow.getLastRequestedPermission());
        // The UI is not built while the permission is missing, so the toolbar has no title.
        assertNull(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());

        // Granted in the shadow before answering, so the activity's own permission check also sees
        // it granted.
        shadowOf(app).grantPermissions(READ);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabCount());
        File stories = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "StorySaver");
        // The folders appear later, off the main thread, so this polls up to 50 × 100 ms.
        for (int i = 0; i < 50 && !new File(stories, "Facebook").exists(); i++) {
            Thread.sleep(100);
        }
        for (String folder : new String[]{"Whatsapp", "Instagram", "Facebook"}) {
            assertTrue(folder, new File(stories, folder).isDirectory());
        }
    }

    @Test
    public void withPermissionShowsPromoFromConfigAndTabs() {
        MainActivity activity = start(true).get();
        // The promo dialog is the one holding cancel_action.
        Dialog promo = dialogWith(R.id.cancel_action);
        assertEquals(config.get("userad_title"), ((TextView) promo.findViewById(R.id.text)).getText().toString());
        assertEquals(config.get("userad_message"), ((TextView) promo.findViewById(R.id.message)).getText().toString());
        assertEquals(config.get("userad_yes"), ((TextView) promo.findViewById(R.id.ok)).getText().toString());
        promo.findViewById(R.id.ok).performClick();
        // Ok opens the config's userad_url and dismisses the dialog.
        assertEquals(Uri.parse((String) config.get("userad_url")), shadowOf(activity).getNextStartedActivity().getData());
        assertFalse(promo.isShowing());
        // Both no and cancel_action close the promo without starting anything.
        for (int close : new int[]{R.id.no, R.id.cancel_action}) {
            MainActivity.showUserAdDialog(activity);
            promo = dialogWith(R.id.cancel_action);
            promo.findViewById(close).performClick();
            assertFalse(promo.isShowing());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }

        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals("Whatsapp", tabs.getTabAt(0).getText());
        assertEquals("Instagram", tabs.getTabAt(1).getText());
        assertEquals(View.GONE, activity.findViewById(R.id.tc).getVisibility());

        // each tab selection presents the chain's interstitial (the stand-in closes it at once)
        shadowOf(Looper.getMainLooper()).idle();
        // Logs are cleared so that the check sees only what the tab selection logged.
        ShadowLog.clear();
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertTrue(ShadowLog.getLogsForTag("milavia").toString().contains("AdMobInterstitial[0]: onAdClosed"));
    }

    @Test
    public void menuOpensTutorialAndPolicyButtonsStoreFlag() {
        MainActivity activity = start(true).get();
        shadowOf(activity).clickMenuItem(R.id.friends);
        assertEquals(Tutorial.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // App's Prefs builder makes Prefs write the default shared preferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        for (int button : new int[]{R.id.accept, R.id.naccept}) {
            // Cleared each round so that the flag checked can only have been set by this button.
            prefs.edit().clear().commit();
            shadowOf(activity).clickMenuItem(R.id.feeds);
            dialogWith(R.id.policy_message).findViewById(button).performClick();
            // Accept and decline both store the flag as true.
            assertTrue(prefs.getBoolean("tutorial show", false));
        }
    }

    @Test
    public void backAsksToQuitAndMsgOpensStoredMessageLink() {
        MainActivity activity = start(true).get();
        // Leaves exactly one message row, so the quit dialog shows this text.
        MessageModel.deleteAll(MessageModel.class);
        new MessageModel("Try our player", "Player", "Yes", "No", "https://example.org/p", "true").save();
        activity.onBackPressed();
        Dialog quit = dialogWith(R.id.quit_message);
        quit.findViewById(R.id.no).performClick();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        quit = dialogWith(R.id.quit_message);
        assertEquals("Try our player", ((TextView) quit.findViewById(R.id.msg)).getText().toString());
        quit.findViewById(R.id.msg).performClick();
        // Clicking the message opens the config's userad_url, not the link stored in the row.
        assertEquals(Uri.parse((String) config.get("userad_url")), shadowOf(activity).getNextStartedActivity().getData());
        activity.onBackPressed();
        dialogWith(R.id.quit_message).findViewById(R.id.ok).performClick();
        assertTrue(activity.isFinishing());
    }

    private List<JobInfo> jobs() {
        return ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
    }

    @Test
    public void closeKeepsOneRowAndSchedulesNotificationCheck() {
        // Launched twice to show that the second launch replaces the first launch's rows.
        start(true);
        ActivityController<MainActivity> controller = start(true);
        // each launch replaces the earlier rows
        assertEquals(1, MessageModel.count(MessageModel.class));
        assertEquals(1, NotificationModel.count(NotificationModel.class));
        assertEquals("2", NotificationModel.listAll(NotificationModel.class).get(0).days);
        assertEquals(config.get("userad_message"), MessageModel.listAll(MessageModel.class).get(0).message);
        // A time of 1 lets the test see that destroy overwrote this row instead of adding another.
        new LastTimeAppClosed(1L).save();
        NotificationModel.deleteAll(NotificationModel.class);
        // Days "3" sets the schedule: 3 × 24 × 3600000 = 259200000 ms, used as both minimum
        // latency and maximum delay of job 0.
        new NotificationModel("Stories", "Stories", "Story Saver", "3", "true").save();
        controller.destroy();
        assertEquals(1, LastTimeAppClosed.count(LastTimeAppClosed.class));
        assertNotEquals(1L, LastTimeAppClosed.first(LastTimeAppClosed.class).mTime);
        JobInfo job = jobs().get(0);
        assertEquals(0, job.getId());
        assertEquals(3 * 24 * 3600000L, job.getMinLatencyMillis());
        assertEquals(3 * 24 * 3600000L, job.getMaxExecutionDelayMillis());
    }

    @Test
    public void closeWithBadDaysOrNoRowSchedulesNothing() {
        ActivityController<MainActivity> controller = start(true);
        NotificationModel row = NotificationModel.first(NotificationModel.class);
        // A days value that is not a number schedules nothing, and the second round, with no row
        // at all, schedules nothing either.
        row.days = "two";
        row.save();
        controller.destroy();
        controller = start(true);
        NotificationModel.deleteAll(NotificationModel.class);
        controller.destroy();
        assertTrue(jobs().isEmpty());
    }

    @Test
    public void tutorialShowsFourPagesAndLastButtonLeadsIntoMainActivity() {
        Tutorial tutorial = Robolectric.buildActivity(Tutorial.class).setup().get();
        assertEquals(4, tutorial.pager.getAdapter().getCount());
        // The fourth page's title is page5_title.
        int[] titles = {R.string.page1_title, R.string.page2_title, R.string.page3_title, R.string.page5_title};
        View page = null;
        for (int i = 0; i < 4; i++) {
            tutorial.pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            // After idling, instantiateItem returns the fragment already made for that position,
            // whose view holds the page.
            page = ((Fragment) tutorial.pager.getAdapter().instantiateItem(tutorial.pager, i)).getView();
            assertEquals(tutorial.getString(titles[i]), ((TextView) page.findViewById(R.id.page_title)).getText().toString());
            assertEquals(i == 3 ? View.VISIBLE : View.GONE, page.findViewById(R.id.page_start).getVisibility());
        }
        page.findViewById(R.id.page_start).performClick();
        Intent next = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // a MainActivity below the tutorial (opened from its menu) is returned to, not doubled
        int back = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // Only these two flag bits are compared; other flags on the intent are ignored.
        assertEquals(back, next.getFlags() & back);
        assertTrue(tutorial.isFinishing());
    }

    /** Runs each notification service in turn; returns what each one showed. */
    private Notification[] notifiedByServices() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification[] shown = new Notification[2];
        // OAKService runs through startCommand and CheckNotificationSchedule through
        // onStartJob(null); both post notification id 0, so cancelAll between them keeps the
        // second reading from returning the first's notification.
        Robolectric.buildService(OAKService.class).create().startCommand(0, 1);
        shown[0] = shadowOf(manager).getNotification(0);
        manager.cancelAll();
        Robolectric.buildService(CheckNotificationSchedule.class).create().get().onStartJob(null);
        shown[1] = shadowOf(manager).getNotification(0);
        manager.cancelAll();
        return shown;
    }

    @Test
    public void servicesShowStoredNotificationOnlyWhenEnabled() {
        // An array of two nulls means neither service posted anything.
        assertArrayEquals(new Notification[2], notifiedByServices()); // no stored row: nothing, no crash
        new NotificationModel("New stories are waiting", "Stories", "Story Saver", "2", "false").save();
        // A row whose enabled value is "false" also gives no notification.
        assertArrayEquals(new Notification[2], notifiedByServices());
        NotificationModel.deleteAll(NotificationModel.class);
        new NotificationModel("New stories are waiting", "Stories", "Story Saver", "2", "true").save();
        for (Notification n : notifiedByServices()) {
            assertEquals("Story Saver", n.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("New stories are waiting", n.extras.getString(Notification.EXTRA_TEXT));
            assertEquals(MainActivity.class.getName(),
                    shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }

    @Test
    public void linkOpenerOpensStorePageOfPackageElseWebStore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinkOpener.open(activity, "org.example.player");
        // With no activity checks, the market details link is started directly.
        assertEquals(Uri.parse("market://details?id=org.example.player"), shadowOf(activity).getNextStartedActivity().getData());

        // From here startActivity fails for intents that no activity resolves, so the market link
        // fails and only the web page, resolved by the added browser, can be started.
        shadowOf(app).checkActivities(true); // no store app: the web store page
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=org.example.player");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = browser.activityInfo.name = "org.example.browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        LinkOpener.open(activity, "org.example.player");
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }
}
