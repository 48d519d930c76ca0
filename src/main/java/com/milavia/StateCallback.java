package com.milavia;

/**
 * Receiver for the outcome of an ad step, giving a result code, the ad unit id and whether it
 * succeeded.
 */
@SuppressWarnings("WeakerAccess")
public interface StateCallback {
    void onResult(int resultCode, int adUnitId, boolean success);
}
