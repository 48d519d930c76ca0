// Stands in for Flurry's ads error type (not served).
package com.flurry.android.ads;

public enum FlurryAdErrorType {
    /**
     * Only FETCH exists; Flurry's enum also has RENDER and CLICK.
     */
    FETCH
}
