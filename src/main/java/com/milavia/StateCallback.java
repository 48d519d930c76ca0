package com.milavia;

/**
 * Receiver for the outcome of an ad step, giving a result code, the ad's index in its chain and
 * whether it succeeded.
 */
@SuppressWarnings("WeakerAccess")
public interface StateCallback {
    void onResult(int resultCode, int adIndex, boolean success);
}
