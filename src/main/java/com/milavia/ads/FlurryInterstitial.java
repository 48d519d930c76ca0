/*
 * Adapts a Flurry interstitial to the AdAdapter contract, with the class acting as its own Flurry
 * listener. create() returns null for an empty ad space name. Otherwise it attaches an enabled
 * check built from the global and per-placement switches. load() builds the ad, registers this
 * object, applies targeting and fetches. onFetched maps to notifyLoaded, both onClose and
 * onVideoCompleted map to notifyClosed, and onError maps to notifyFailed. release() destroys the
 * ad and clears the field, so another load() is needed before isReady() or show().
 */
package com.milavia.ads;

import android.text.TextUtils;

import com.milavia.AdAdapter;
import com.milavia.EnabledCheck;
import com.milavia.config.AdConfig;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;
import com.flurry.android.ads.FlurryAdTargeting;

public class FlurryInterstitial extends AdAdapter implements FlurryAdInterstitialListener {
    /**
     * This field stays null until load() runs and is reset to null by release().
     */
    private FlurryAdInterstitial flurryAd = null;
    private final String adSpaceName;

    private FlurryInterstitial(String adSpaceName, EnabledCheck enabledCheck) {
        super(enabledCheck);
        this.adSpaceName = adSpaceName;
    }

    public static FlurryInterstitial create(final String placement, String adSpaceName) {
        if (TextUtils.isEmpty(adSpaceName)) {
            return null;
        }
        return new FlurryInterstitial(adSpaceName, new EnabledCheck() {
            @Override
            public boolean isEnabled() {
                return AdConfig.isGloballyEnabled() && AdConfig.getInstance().isPlacementEnabled(placement);
            }
        });
    }

    /**
     * 并不是一创建就请示。
     */
    @Override
    public void load() {
        flurryAd = new FlurryAdInterstitial(getContext(), adSpaceName);
        // The listener is attached before fetchAd() so the fetch result reaches this object's
        // callbacks.
        flurryAd.setListener(this);
        FlurryAdTargeting targeting = new FlurryAdTargeting();
        // Test ads are switched on or off according to the base class's test mode.
        targeting.setEnableTestAds(isTestMode());
        flurryAd.setTargeting(targeting);

        flurryAd.fetchAd();
    }

    @Override
    public boolean isReady() {
        return flurryAd.isReady();
    }

    @Override
    public void show() {
        flurryAd.displayAd();
    }

    @Override
    public void release() {
        // The SDK object is destroyed before its reference is dropped.
        flurryAd.destroy();
        flurryAd = null;
    }

    @Override
    public void onFetched(FlurryAdInterstitial interstitial) {
        log("onFetched");
        notifyLoaded();
    }

    @Override
    public void onClose(FlurryAdInterstitial interstitial) {
        log("onClose");
        notifyClosed();
    }

    @Override
    public void onError(FlurryAdInterstitial interstitial, FlurryAdErrorType errorType, int errorCode) {
        log("onError");
        // Only the enum name of the error type is forwarded, and errorCode is not passed on.
        notifyFailed(errorType.name());
    }

    /**
     * This callback and onClicked, onRendered and onDisplay only log, with no state change or
     * notification.
     */
    @Override
    public void onAppExit(FlurryAdInterstitial interstitial) {
        log("onAppExit");
    }

    @Override
    public void onClicked(FlurryAdInterstitial interstitial) {
        log("onClicked");
    }

    @Override
    public void onVideoCompleted(FlurryAdInterstitial interstitial) {
        log("onVideoCompleted");
        // A completed video also reports closed, so both this and onClose call notifyClosed.
        notifyClosed();
    }

    @Override
    public void onRendered(FlurryAdInterstitial interstitial) {
        log("onRendered");
    }

    @Override
    public void onDisplay(FlurryAdInterstitial interstitial) {
        log("onDisplay");
    }
}
