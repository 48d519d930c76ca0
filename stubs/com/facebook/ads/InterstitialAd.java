// Stands in for Facebook Audience Network's InterstitialAd (com.facebook.android:
// audience-network-sdk 5.1.0). The real SDK needs play-services-basement and ExoPlayer, which are
// not served, and fetches every ad from Facebook's ad server, which must not be contacted here.
// Nothing is sent anywhere: a load succeeds while the device has a network and fails without, and a
// shown ad is dismissed at once. The listener hears on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final Context context;
    /**
     * Kept but never read, while the SDK requests its ad for this placement.
     */
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;
    private final Handler main = new Handler(Looper.getMainLooper());

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Connectivity is read when loadAd is called, not when the posted callback later runs.
        final boolean online = network != null && network.isConnected();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (online) {
                    loaded = true;
                    listener.onAdLoaded(InterstitialAd.this);
                } else {
                    listener.onError(InterstitialAd.this, AdError.NETWORK_ERROR);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialDisplayed(InterstitialAd.this);
                listener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        return true;
    }

    @Override
    public void destroy() {
        loaded = false;
        main.removeCallbacksAndMessages(null);
    }
}
