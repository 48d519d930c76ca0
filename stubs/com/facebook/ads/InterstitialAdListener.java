// Stands in for Facebook Audience Network's interstitial listener (the SDK cannot run here: see
// InterstitialAd).
package com.facebook.ads;

/**
 * Lacks onAdClicked and onLoggingImpression, which the SDK's listener also declares through
 * AdListener.
 */
public interface InterstitialAdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
