/*
 * Drives the app under Robolectric from launch to MainActivity and prints the visible text of each
 * screen. Class setup starts the ObdeNor server and the stories feed server before Robolectric
 * creates the application. run then starts the Garveren server and opens the launcher activity. It
 * clicks the splash button, walks the tutorial pages and clicks the last page's button. It then
 * answers the storage-permission dialog and feeds a granted result back to MainActivity.
 * Robolectric only records the intents an activity sends, so each next activity is built by hand
 * from the intent the previous one sent, and every click is followed by an idle so queued
 * main-looper work runs.
 */
package com.syreno.messenger;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garveren.server.GarverenServer;
import com.obdenor.server.ObdeNorServer;
import com.syreno.feed.StoriesFeedServer;

import java.io.File;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric from its manifest (App, then the launcher activity) with the
 * stand-in servers of stubs/ running, and goes on as a user would: the splash button once it shows,
 * the tutorial's last page, the storage permission granted, up to MainActivity. Prints what each
 * screen shows. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static final ObdeNorServer obdenor = new ObdeNorServer(18444);

    /** Up before Robolectric creates App, whose onCreate sends the ObdeNor device event. */
    @BeforeClass
    public static void startServers() throws Exception {
        obdenor.start();
        // The feed system property names a folder to serve from; without it an empty temporary
        // folder is served.
        String feed = System.getProperty("feed");
        StoriesFeedServer.start(feed != null ? new File(feed) : java.nio.file.Files.createTempDirectory("feed").toFile());
    }

    @AfterClass
    public static void stopServers() {
        StoriesFeedServer.stop();
        obdenor.stop();
    }

    @Test
    public void run() throws Exception {
        // Started here, as it takes its TLS after Robolectric's provider.
        GarverenServer garveren = new GarverenServer(GarverenServer.PORT);
        garveren.start();
        // The try makes sure the Garveren server stops even when a step throws, since stopServers
        // does not stop it.
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The launcher intent's component names the first activity from the manifest, which
            // start turns into a class.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = start(launch);
            // Two seconds of main-looper time lets delayed posts run, so the splash button is
            // shown before it is clicked.
            idle(Duration.ofSeconds(2));
            show(splash);
            splash.findViewById(R.id.button2).performClick();
            idle(Duration.ofSeconds(1));

            // getNextStartedActivity takes the intent the splash sent on the click; if the click
            // started nothing it is null and start throws.
            Activity tutorial = start(shadowOf(splash).getNextStartedActivity());
            ViewPager pager = tutorial.findViewById(R.id.viewPager);
            // Each page is made current and idled so its fragment has a view; instantiateItem then
            // hands back that page's fragment for printing.
            for (int page = 0; page < pager.getAdapter().getCount(); page++) {
                pager.setCurrentItem(page);
                idle(Duration.ofMillis(100));
                System.out.println("== Tutorial page " + (page + 1));
                print(((Fragment) pager.getAdapter().instantiateItem(pager, page)).getView(), "  ");
            }
            clickLastPageButton(pager);
            idle(Duration.ofMillis(100));

            // INTERNET is a normal permission: granted at install on a device.
            shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
            // The tutorial's last-page click sent the intent for MainActivity.
            Activity main = start(shadowOf(tutorial).getNextStartedActivity());
            showDialogs(main);
            // The latest dialog is taken as the permission prompt MainActivity showed while it was
            // set up; its ok button triggers the request.
            Dialog permission = ShadowDialog.getLatestDialog();
            permission.findViewById(R.id.ok).performClick();
            idle(Duration.ofMillis(100));
            System.out.println("-> storage permission asked: " + shadowOf(main).getLastRequestedPermission().requestedPermissions[0] + ", granted");
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            Intent answer = new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, MainActivity.storagePermissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED});
            // Delivers the answer as the platform does, as an activity result for
            // requestPermissions request code 10 that carries names and results, so MainActivity's
            // permission callback runs.
            shadowOf(main).internalCallDispatchActivityResult("@android:requestPermissions:", 10, Activity.RESULT_OK, answer);
            // Thirty rounds of 100 ms looper time plus 50 ms of real sleep give background work
            // started by the grant time to finish and post back to the main thread.
            for (int i = 0; i < 30; i++) {
                idle(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            show(main);
            showDialogs(main);
            System.out.println("== servers: garveren config requests " + garveren.configRequests.size()
                    + ", obdenor events " + obdenor.events().size());
        } finally {
            garveren.stop();
        }
    }

    /**
     * Dismissed dialogs stay in ShadowDialog's list, so only those still showing are printed.
     */
    private static void showDialogs(Activity activity) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog over " + activity.getClass().getSimpleName());
                print(dialog.getWindow().getDecorView(), "  ");
            }
        }
    }

    /**
     * Resolves the intent's component class and runs it through create, start and resume with that
     * intent; an intent without a component throws here.
     */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        System.out.println("-> starting " + type.getSimpleName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Clicks the first touchable view on the last page that has a click listener. The cast assumes
     * that view is a TextView such as a Button. Nothing is clicked when no view has a listener.
     */
    private static void clickLastPageButton(ViewPager pager) {
        int last = pager.getAdapter().getCount() - 1;
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, last)).getView();
        for (View view : page.getTouchables()) {
            if (view.hasOnClickListeners()) {
                System.out.println("click: " + ((TextView) view).getText());
                view.performClick();
                return;
            }
        }
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "  ");
    }

    /**
     * Depth-first walk that prints each visible TextView with text. A hidden group cuts off its
     * whole subtree, and the indent stays the same at every depth.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
