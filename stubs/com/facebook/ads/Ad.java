// Stands in for Facebook Audience Network's Ad (the SDK cannot run here: see InterstitialAd).
package com.facebook.ads;

/**
 * Only destroy is declared; the SDK's Ad also declares getPlacementId.
 */
public interface Ad {
    void destroy();
}
