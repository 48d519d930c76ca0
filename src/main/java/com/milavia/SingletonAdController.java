/*
 * Ad controller with nothing to load: start marks it ready and reports a load at once, and stop
 * clears readiness and reports the finish 250 ms later through a Handler.
 */
package com.milavia;

import android.os.Handler;

@SuppressWarnings("WeakerAccess")
public class SingletonAdController extends AdAdapter {
    private boolean ready;

    public static SingletonAdController create() {
        return new SingletonAdController(null);
    }

    private SingletonAdController(EnabledCheck enabledCheck) {
        super(enabledCheck);
    }

    @Override
    public void start() {
        ready = true;
        notifyLoaded();
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void stop() {
        ready = false;
        // Handler() binds to the calling thread's Looper, so stop must run on a Looper thread such
        // as the main thread.
        final Handler delay = new Handler();
        delay.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyFinished();
            }
        }, 250);
    }

    @Override
    public void release() {
        // does nothing
    }
}
