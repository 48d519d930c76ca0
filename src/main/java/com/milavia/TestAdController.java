/*
 * Simulated ad controller for exercising the ad flow: start reports a load or a failure after
 * delayMillis, and stop opens TestAdActivity and reports the finish only after a dialog click. The
 * static clickListeners map links the two, since stop stores a listener under adUnitName, which is
 * also sent to the activity as the name extra.
 */
package com.milavia;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.milavia.sample.TestAdActivity;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public class TestAdController extends AdAdapter {
    private int delayMillis;
    private boolean loaded;
    private boolean failing;

    public String adUnitName;
    /**
     * Static, so shared by all instances; a second controller with the same adUnitName replaces
     * the first one's listener.
     */
    public static Map<String, DialogInterface.OnClickListener> clickListeners = new HashMap<>();

    @Override
    public void start() {
        final Handler postLoad = new Handler();
        postLoad.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (failing)
                {
                    notifyFailed("Test Error Occurred");
                }
                else
                {
                    loaded = true;
                    notifyLoaded();
                }
            }
        }, delayMillis);
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    @Override
    public void stop() {
        loaded = false;
        Intent showAd = new Intent(getContext(), TestAdActivity.class);
        showAd.putExtra("name", adUnitName);
        // Stored before startActivity so the listener is already in place when the activity
        // starts.
        clickListeners.put(adUnitName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                notifyFinished();
            }
        });
        getContext().startActivity(showAd);
    }

    @Override
    public void release() {
        // does nothing.
    }

    protected TestAdController() {
        super(null);
    }
}
