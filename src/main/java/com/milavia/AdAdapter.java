/*
 * Base for every ad in a chain. It holds the wiring set at attach time (context, callback, main
 * executor, index, test mode), the started and failed flags, and the link to the next ad. A chain
 * calls attachAll once, then begin on each ad. Outcomes go back through report, which posts
 * StateCallback.onResult on the main executor with a code and this index. firstReady follows the
 * next links to the first ad that can be shown, and close releases an ad only when its load went
 * ahead.
 */
package com.milavia;

import android.content.Context;
import android.util.Log;

import com.milavia.concurrent.ThreadPools;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * One ad in a chain. The chain drives it through AdLifecycle: start loads it, unless its
 * EnabledCheck says no, and stop presents it. Network ads implement load and show instead;
 * controllers override start and stop. Outcomes reach the chain through its StateCallback, on the
 * main thread, with this ad's index.
 */
@SuppressWarnings("WeakerAccess")
public abstract class AdAdapter implements AdLifecycle, AdSequencer {
    /**
     * Result codes for StateCallback.onResult. LOADED comes with success false for a failed or
     * disabled load.
     */
    static final int LOADED = 1;
    static final int CLOSED = 2;
    static final int FINISHED = 3;

    private final EnabledCheck enabledCheck;
    private Context context;
    private StateCallback callback;
    private Executor mainExecutor;
    /**
     * Position in the chain's list; the chain's callback uses it to pick this ad back out.
     */
    private int index;
    private boolean testMode;
    private AdSequencer next;
    /** Set when the chain asks for a load, cleared by reset. */
    boolean started;
    /** Set by notifyFailed, cleared by reset. */
    boolean failed;

    /**
     * A null check means always enabled.
     */
    protected AdAdapter(EnabledCheck enabledCheck) {
        this.enabledCheck = enabledCheck;
    }

    /**
     * Attaches each ad of a chain, with its index, and links it to the one after it.
     */
    static void attachAll(List<AdAdapter> ads, Context context, StateCallback callback, boolean testMode) {
        // One main executor serves every ad of the chain.
        Executor mainExecutor = new ThreadPools().getMainExecutor();
        for (int i = 0; i < ads.size(); i++) {
            ads.get(i).attach(context, callback, mainExecutor, i, testMode);
            // Example: three ads give the links 0 to 1 and 1 to 2; the last ad's next stays null.
            if (i > 0) {
                ads.get(i - 1).setNext(ads.get(i));
            }
        }
    }

    /**
     * Called by the chain that holds this ad before it starts it.
     */
    void attach(Context context, StateCallback callback, Executor mainExecutor, int index, boolean testMode) {
        this.context = context;
        this.callback = callback;
        this.mainExecutor = mainExecutor;
        this.index = index;
        this.testMode = testMode;
    }

    boolean isEnabled() {
        return enabledCheck == null || enabledCheck.isEnabled();
    }

    /**
     * Loads anew: forgets the last outcome, then starts.
     */
    void begin() {
        // Clearing failed first matters: an ad that failed earlier would otherwise never count as
        // showable after a new load.
        reset();
        started = true;
        start();
    }

    /**
     * True when a load was asked for, did not fail, the ad is still enabled and it is ready.
     */
    boolean canShow() {
        // isReady is checked last, so a network ad is asked only after its load was actually
        // called.
        return started && !failed && isEnabled() && isReady();
    }

    /**
     * This ad if it can be shown, else the first one after it in the chain that can; null when none
     * can.
     */
    AdAdapter firstReady() {
        if (canShow()) {
            return this;
        }
        // Casts next back to AdAdapter, so every link must be one; the recursion goes as deep as
        // the rest of the chain is long.
        return next == null ? null : ((AdAdapter) next).firstReady();
    }

    @Override
    public void start() {
        if (isEnabled()) {
            load();
        } else {
            // A disabled ad reports a failed load at once, so a waiting chain can move past it.
            notifyFailed("disabled");
        }
    }

    @Override
    public void stop() {
        show();
    }

    @Override
    public void setNext(AdSequencer end) {
        next = end;
    }

    @Override
    public void reset() {
        started = false;
        failed = false;
    }

    /**
     * Network ads fetch here; controllers override start instead.
     */
    @Override
    public void load() {
    }

    /**
     * Network ads display here; controllers override stop instead.
     */
    @Override
    public void show() {
    }

    /**
     * Releases the ad if a load was asked for and did not fail (a disabled ad never loaded), and
     * forgets the load.
     */
    @Override
    public void close() {
        if (started && !failed) {
            release();
        }
        reset();
    }

    public Context getContext() {
        return context;
    }

    public boolean isTestMode() {
        return testMode;
    }

    protected void notifyLoaded() {
        report(LOADED, true);
    }

    protected void notifyFailed(String reason) {
        log("failed: " + reason);
        // failed is set before the report is posted, so canShow and SplashChain's allFailed
        // already see it when the callback runs.
        failed = true;
        report(LOADED, false);
    }

    protected void notifyClosed() {
        report(CLOSED, true);
    }

    protected void notifyFinished() {
        report(FINISHED, true);
    }

    protected void log(String message) {
        Log.d("milavia", getClass().getSimpleName() + "[" + index + "]: " + message);
    }

    private void report(final int resultCode, final boolean success) {
        // callback is read now, so the report goes to the chain attached at the time of the
        // outcome.
        final StateCallback target = callback;
        mainExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // index is read when the runnable runs, not when it was posted.
                target.onResult(resultCode, index, success);
            }
        });
    }
}
