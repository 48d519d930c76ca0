// Stands in for Facebook Audience Network's AdError (the SDK cannot run here: see InterstitialAd).
package com.facebook.ads;

public class AdError {
    public static final AdError NETWORK_ERROR = new AdError("Network Error");

    /**
     * Only a message is held; the SDK's AdError also carries an error code, given by getErrorCode.
     */
    private final String errorMessage;

    private AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
