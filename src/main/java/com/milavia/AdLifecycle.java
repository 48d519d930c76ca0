package com.milavia;

/**
 * Steps of one ad: start loads it, isReady checks it, stop presents it, release frees it.
 */
@SuppressWarnings("WeakerAccess")
public interface AdLifecycle {
    /**
     * Sets up the ad for impending viewing. Implementations report a successful load
     * or a failure to load once it is known.
     */
    void start();

    /**
     * @return True if the ad is loaded and ready to be presented
     */
    boolean isReady();

    /**
     * Begins the presentation of the ad to the user and reports when the presentation is finished.
     */
    void stop();

    /**
     * Releases any resources held by the ad.
     */
    void release();
}
