/*
 * Adapts the com.facebook.ads InterstitialAd to AdAdapter. load creates and loads a new ad object
 * with this class as listener, isReady and show delegate to it, and release destroys it. Listener
 * callbacks become chain outcomes: a load becomes notifyLoaded, an error becomes notifyFailed with
 * the ad library's message, and a dismissal becomes notifyClosed. A display is only logged.
 */
package com.milavia.ads;

import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.milavia.AdAdapter;
import com.milavia.EnabledCheck;
import com.milavia.config.AdConfig;

public class FacebookInterstitial extends AdAdapter implements InterstitialAdListener {
    private final String placementId;
    private InterstitialAd interstitialAd;

    /**
     * The enabled check is keyed by adUnitName, while the placement id is looked up by placement.
     */
    public static FacebookInterstitial forPlacement(String adUnitName, String placement) {
        // When AdConfig gives no id for the placement, the result is null and the chains' add
        // skips it.
        return create(adUnitName, AdConfig.getInstance().getAdUnitId(placement));
    }

    /**
     * Returns null when placementId is null or empty. The enabled check reads AdConfig on every
     * call.
     */
    public static FacebookInterstitial create(final String placement, String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return null;
        }
        return new FacebookInterstitial(placementId, new EnabledCheck() {
            @Override
            public boolean isEnabled() {
                return AdConfig.isGloballyEnabled() && AdConfig.getInstance().isPlacementEnabled(placement);
            }
        });
    }

    private FacebookInterstitial(String placementId, EnabledCheck enabledCheck) {
        super(enabledCheck);
        this.placementId = placementId;
    }

    @Override
    public void load() {
        // A fresh object for each load, so a begin after release has one to load.
        interstitialAd = new InterstitialAd(getContext(), placementId);
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
    }

    @Override
    public boolean isReady() {
        // Reached only through canShow after load has run, so interstitialAd is set here.
        return interstitialAd.isAdLoaded();
    }

    @Override
    public void show() {
        interstitialAd.show();
    }

    @Override
    public void release() {
        interstitialAd.destroy();
        // Cleared so the destroyed object is not used again; the next load makes a new one.
        interstitialAd = null;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        log("onAdLoaded");
        notifyLoaded();
    }

    @Override
    public void onError(Ad ad, AdError error) {
        log("onError");
        notifyFailed(error.getErrorMessage());
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        log("onInterstitialDisplayed");
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        log("onInterstitialDismissed");
        notifyClosed();
    }
}
