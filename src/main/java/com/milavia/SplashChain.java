/*
 * Runs a splash screen's ad flow. start swaps in test ads when debug is set, attaches and begins
 * every ad, then posts two timers: one reveals the click view and hooks it to proceed, the other
 * marks the timeout. proceed runs on the click, on the timeout after a click, and on each load
 * outcome after a click. It shows the first ready ad or ends the splash. goOn runs once: it clears
 * the timers, closes every ad and starts next.
 */
package com.milavia;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Splash interstitials in the order they were added, then the next activity. start loads them all;
 * the clickAfter view shows after its delay, and its click presents the first ready ad. When that
 * ad is closed or finished, the next activity starts and the splash finishes. A click with no ad
 * ready goes on as soon as one is ready, or once the timeout has passed since start, or at once
 * when every ad has failed.
 */
@SuppressWarnings("WeakerAccess")
public class SplashChain implements StateCallback {
    private final Activity activity;
    private final List<AdAdapter> ads = new ArrayList<>();
    /**
     * Bound to the main looper, so the reveal and timeout runnables run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int clickViewId;
    private long clickDelayMillis;
    private long timeoutMillis;
    private boolean debug;
    private Class<? extends Activity> next;

    /**
     * clicked means the user asked to go on, timedOut means waiting is over, showing means an ad
     * is on screen, and done means goOn has run.
     */
    private boolean clicked;
    private boolean timedOut;
    private boolean showing;
    private boolean done;

    public SplashChain(Activity activity) {
        this.activity = activity;
    }

    /**
     * The view with viewId is made visible and clickable after delayMillis.
     */
    public SplashChain clickAfter(int viewId, long delayMillis) {
        this.clickViewId = viewId;
        this.clickDelayMillis = delayMillis;
        return this;
    }

    /**
     * With debug each ad is replaced at start by a TestAdController named after it.
     */
    public SplashChain debug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public SplashChain timeout(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    /**
     * A null ad (the factories give null for an empty id) is skipped.
     */
    public SplashChain add(AdAdapter ad) {
        if (ad != null) {
            ads.add(ad);
        }
        return this;
    }

    public SplashChain next(Class<? extends Activity> next) {
        this.next = next;
        return this;
    }

    public void start() {
        if (debug) {
            // Each test ad replaces its ad in the same slot, so the indexes it reports match the
            // ad it stands for.
            for (int i = 0; i < ads.size(); i++) {
                TestAdController testAd = new TestAdController();
                testAd.adUnitName = ads.get(i).getClass().getSimpleName();
                ads.set(i, testAd);
            }
        }
        // Test mode is on exactly when debug is.
        AdAdapter.attachAll(ads, activity, this, debug);
        for (AdAdapter ad : ads) {
            ad.begin();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // clickViewId must be in the activity's current layout when the delay ends.
                View view = activity.findViewById(clickViewId);
                view.setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicked = true;
                        proceed();
                    }
                });
            }
        }, clickDelayMillis);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                timedOut = true;
                // A timeout before any click only sets the flag, so a later click with no ad ready
                // goes on at once.
                if (clicked) {
                    proceed();
                }
            }
        }, timeoutMillis);
    }

    /**
     * After the click: presents the first ready ad, or goes on when waiting is over.
     */
    private void proceed() {
        // showing stops a second ad while one is up, and done ignores calls that come after the
        // splash has moved on.
        if (done || showing) {
            return;
        }
        AdAdapter ad = ads.isEmpty() ? null : ads.get(0).firstReady();
        if (ad != null) {
            showing = true;
            ad.stop();
        } else if (timedOut || allFailed()) {
            goOn();
        }
    }

    /**
     * True for an empty list, so a click with no ads goes on at once.
     */
    private boolean allFailed() {
        for (AdAdapter ad : ads) {
            if (!ad.failed) {
                return false;
            }
        }
        return true;
    }

    /**
     * A load outcome matters only once the click waits for it; a closed or finished ad is the one
     * presented, so the splash goes on.
     */
    @Override
    public void onResult(int resultCode, int adIndex, boolean success) {
        if (resultCode == AdAdapter.LOADED) {
            if (clicked) {
                proceed();
            }
        } else {
            goOn();
        }
    }

    private void goOn() {
        if (done) {
            return;
        }
        done = true;
        // Clearing every callback keeps a pending reveal or timeout from running after the
        // activity finishes.
        handler.removeCallbacksAndMessages(null);
        for (AdAdapter ad : ads) {
            // close releases each ad whose load went ahead, including the one just shown.
            ad.close();
        }
        // next must be set; the new activity is started before this one finishes.
        activity.startActivity(new Intent(activity, next));
        activity.finish();
    }
}
