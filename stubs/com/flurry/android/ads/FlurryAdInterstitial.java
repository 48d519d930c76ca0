// Stands in for Flurry's interstitial ad (not served): nothing is sent anywhere; a fetch succeeds
// while the device has a network and fails without, and a displayed ad closes at once. The
// listener hears on the main thread.
package com.flurry.android.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class FlurryAdInterstitial {
    private final Context context;
    private final String adSpace;
    private FlurryAdInterstitialListener listener;
    /**
     * targeting and adSpace are kept but never read, while Flurry uses them to choose the ad it
     * fetches.
     */
    private FlurryAdTargeting targeting;
    private boolean ready;
    private final Handler main = new Handler(Looper.getMainLooper());

    public FlurryAdInterstitial(Context context, String adSpace) {
        this.context = context;
        this.adSpace = adSpace;
    }

    public void setListener(FlurryAdInterstitialListener listener) {
        this.listener = listener;
    }

    public void setTargeting(FlurryAdTargeting targeting) {
        this.targeting = targeting;
    }

    public void fetchAd() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        final boolean online = network != null && network.isConnected();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (online) {
                    ready = true;
                    listener.onFetched(FlurryAdInterstitial.this);
                } else {
                    // The error code passed is always 0, where Flurry reports the code of the
                    // failure.
                    listener.onError(FlurryAdInterstitial.this, FlurryAdErrorType.FETCH, 0);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void displayAd() {
        if (!ready) {
            return;
        }
        ready = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onDisplay(FlurryAdInterstitial.this);
                listener.onClose(FlurryAdInterstitial.this);
            }
        });
    }

    public void destroy() {
        ready = false;
        main.removeCallbacksAndMessages(null);
    }
}
