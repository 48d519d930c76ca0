/*
 * Forwards two activity lifecycle events to the ObdeNorManager singleton and ignores the rest.
 * When the user moves between two activities, the first one's pause schedules the end and the
 * second one's resume follows straight after, so the session carries on across screens.
 */
package com.obdenor.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * A resumed activity starts (or keeps) the session; a paused one schedules its end, which a
 * resume within 10 seconds cancels.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks
{
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ObdeNorManager.getInstance().startSession();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ObdeNorManager.getInstance().scheduleSessionEnd();
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
