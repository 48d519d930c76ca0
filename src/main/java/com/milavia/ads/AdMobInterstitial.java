/*
 * Wraps a Google Mobile Ads interstitial in the shared AdAdapter contract. The factory methods
 * build an adapter only when a unit id is present. Each adapter gets an enabled check that reads
 * the global switch and the per-placement switch from AdConfig. load() builds a fresh
 * InterstitialAd, requests an ad and registers a listener that forwards loaded, closed and failed
 * events to the base class. isReady(), show() and release() all act on the ad made by the latest
 * load(), so load() must run first.
 */
package com.milavia.ads;

import android.text.TextUtils;

import com.milavia.AdAdapter;
import com.milavia.EnabledCheck;
import com.milavia.config.AdConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobInterstitial extends AdAdapter {
    private final String adUnitId;
    private InterstitialAd interstitialAd;

    /**
     * The unit id is looked up by placement, while adUnitName becomes the key that the enabled
     * check later tests.
     */
    public static AdMobInterstitial forPlacement(String adUnitName, String placement) {
        return create(adUnitName, AdConfig.getInstance().getAdUnitId(placement));
    }

    public static AdMobInterstitial create(final String placement, String unitId) {
        // A null or empty id gives a null result instead of an adapter, so callers must handle
        // null.
        if (TextUtils.isEmpty(unitId)) {
            return null;
        }
        return new AdMobInterstitial(unitId, new EnabledCheck() {
            @Override
            public boolean isEnabled() {
                // This is evaluated on every call, so config changes made after creation still
                // take effect.
                return AdConfig.isGloballyEnabled() && AdConfig.getInstance().isPlacementEnabled(placement);
            }
        });
    }

    private AdMobInterstitial(String adUnitId, EnabledCheck enabledCheck) {
        super(enabledCheck);
        this.adUnitId = adUnitId;
    }

    @Override
    public void load() {
        // A new ad object is made on every load, which drops any ad loaded earlier.
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(adUnitId);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdMobListener());
    }

    @Override
    public boolean isReady() {
        return interstitialAd.isLoaded();
    }

    @Override
    public void show() {
        this.interstitialAd.show();
    }

    @Override
    public void release() {
        // Clears the reference, so the next load() builds a new ad.
        interstitialAd = null;
    }

    private class AdMobListener extends AdListener {
        @Override
        public void onAdLoaded() {
            log("onAdLoaded");
            notifyLoaded();
        }

        @Override
        public void onAdClosed() {
            log("onAdClosed");
            notifyClosed();
        }

        @Override
        public void onAdFailedToLoad(int reason) {
            log("onAdFailedToLoad");
            // The SDK's integer reason is passed on as text, for example 3 becomes "code:3".
            notifyFailed("code:" + reason);
        }
    }
}
