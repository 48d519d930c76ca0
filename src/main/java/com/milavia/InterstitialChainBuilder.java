/*
 * Builder for InterstitialChain. Ads are kept in add order with nulls skipped, the controller is
 * appended last at build, and preload decides whether loading starts in build or at the first
 * show. Each build copies the list, but chains built from one builder hold the same ad objects.
 */
package com.milavia;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the interstitials of an InterstitialChain, in order, and how it behaves.
 */
@SuppressWarnings("WeakerAccess")
public class InterstitialChainBuilder {
    private final Activity activity;
    private final List<AdAdapter> ads = new ArrayList<>();
    private AdAdapter controller;
    private boolean preloadEnabled;
    private boolean repeatEnabled;

    public InterstitialChainBuilder(Activity activity) {
        this.activity = activity;
    }

    /**
     * With preload the ads start loading at build; otherwise at the first show.
     */
    public InterstitialChainBuilder setPreloadEnabled(boolean preloadEnabled) {
        this.preloadEnabled = preloadEnabled;
        return this;
    }

    /**
     * With repeat an ad that has been shown loads again.
     */
    public InterstitialChainBuilder setRepeatEnabled(boolean repeatEnabled) {
        this.repeatEnabled = repeatEnabled;
        return this;
    }

    /**
     * A null ad (the factories give null for an empty id) is skipped.
     */
    public InterstitialChainBuilder add(AdAdapter ad) {
        if (ad != null) {
            ads.add(ad);
        }
        return this;
    }

    /**
     * Presented when no ad is ready.
     */
    public InterstitialChainBuilder setController(AdAdapter controller) {
        // A second call replaces the earlier controller, and null means no controller is appended.
        this.controller = controller;
        return this;
    }

    public InterstitialChain build() {
        // A copy, so appending the controller leaves the builder's own list unchanged.
        List<AdAdapter> chain = new ArrayList<>(ads);
        if (controller != null) {
            chain.add(controller);
        }
        InterstitialChain interstitialChain = new InterstitialChain(activity, chain, repeatEnabled);
        if (preloadEnabled) {
            // Loads start before the caller holds the chain, and their outcomes are posted to the
            // main executor.
            interstitialChain.load();
        }
        return interstitialChain;
    }
}
