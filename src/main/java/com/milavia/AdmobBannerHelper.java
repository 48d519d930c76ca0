/*
 * Places an AdMob banner into a caller's LinearLayout or hides that layout. Both public entry
 * points read AdConfig to decide visibility, then hand off to setupBanner. setupBanner either
 * collapses the layout, or builds a BANNER-sized AdView, starts its load and adds it to the
 * layout, hiding the layout again if the load fails.
 */
package com.milavia;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.milavia.config.AdConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

@SuppressWarnings("WeakerAccess")
public class AdmobBannerHelper {

    public static void showBannerForUnit(Context context, final LinearLayout layout, String adUnitName, String adUnitId) {
        // The entry points differ in which AdConfig lookup decides visibility; this one is given
        // the id itself, showBannerForConfig the key that holds it.
        AdConfig config = AdConfig.getInstance();
        boolean shouldShowAd = config.isBannerEnabled(adUnitName);
        setupBanner(context, layout, adUnitId, shouldShowAd);
    }

    /**
     * Both the visibility flag and the ad unit id come from AdConfig, read under two separate
     * keys.
     */
    public static void showBannerForConfig(Context context, final LinearLayout layout, String adConfigKey, String adUnitKey) {
        AdConfig config = AdConfig.getInstance();
        boolean shouldShowAd = config.isConfigEnabled(adConfigKey);
        setupBanner(context, layout, config.getAdUnitId(adUnitKey), shouldShowAd);
    }

    private static void setupBanner(Context context, final LinearLayout layout, String adUnitId, boolean shouldShowAd) {
        // When disabled, no AdView is created or requested; the layout is only set to GONE, so it
        // takes no space.
        if (!shouldShowAd)
        {
            layout.setVisibility(View.GONE);
        }
        else
        {
            // The layout is shown before the request completes, so it stays visible while the ad
            // loads unless onAdFailedToLoad later hides it.
            layout.setVisibility(View.VISIBLE);
            AdView adView = new AdView(context);
            adView.setAdUnitId(adUnitId);
            adView.setAdSize(AdSize.BANNER);
            MobileAds.initialize(context, adView.getAdUnitId());
            AdRequest adRequest = new AdRequest.Builder().build();

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A failed load collapses the whole layout, including any other children it
                    // holds; the log tag is AdmobAdHelper, not the class name.
                    layout.setVisibility(View.GONE);
                    Log.e("AdmobAdHelper", "onAdFailedToLoad: " + errorCode);
                }
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });

            adView.loadAd(adRequest);
            layout.addView(adView);
        }
    }
}
