/*
 * Holds an attached list of interstitials and shows the first ready one on demand. load begins
 * every ad once. show loads lazily, then follows the next links from the first ad. onResult
 * ignores load outcomes, and either begins a closed or finished ad again or closes it, as
 * repeatEnabled says.
 */
package com.milavia;

import android.content.Context;

import java.util.List;

/**
 * Interstitials in the order they were added, with the controller last. show presents the first
 * one that is ready; an ad whose load failed is passed over.
 */
@SuppressWarnings("WeakerAccess")
public class InterstitialChain implements StateCallback {
    private final List<AdAdapter> ads;
    private final boolean repeatEnabled;
    /**
     * Set by the first load, so show does not restart loads that are already running.
     */
    private boolean loaded;

    InterstitialChain(Context context, List<AdAdapter> ads, boolean repeatEnabled) {
        this.ads = ads;
        this.repeatEnabled = repeatEnabled;
        AdAdapter.attachAll(ads, context, this, false);
    }

    /**
     * Starts loading every ad. Runs at build with preload, else at the first show.
     */
    void load() {
        loaded = true;
        for (AdAdapter ad : ads) {
            ad.begin();
        }
    }

    /**
     * Presents the first ready ad, or the controller when no ad is ready. Nothing is presented when
     * neither is.
     */
    public void show() {
        if (!loaded) {
            load();
        }
        // An empty chain shows nothing. The controller is last, so it is reached only when no ad
        // before it is ready.
        AdAdapter ad = ads.isEmpty() ? null : ads.get(0).firstReady();
        if (ad != null) {
            ad.stop();
        }
    }

    /**
     * A load needs nothing here, as show looks for a ready ad when it is called (a failed one is
     * logged by the ad). With repeat, an ad that has been shown loads again, so a later show has
     * it; otherwise it is released.
     */
    @Override
    public void onResult(int resultCode, int adIndex, boolean success) {
        if (resultCode == AdAdapter.LOADED) {
            return;
        }
        if (repeatEnabled) {
            // adIndex is the position given at attach, which is this list's order.
            ads.get(adIndex).begin();
        } else {
            ads.get(adIndex).close();
        }
    }
}
