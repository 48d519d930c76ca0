/*
 * Shows a splash screen that registers default ad, user-ad and notification settings and then runs
 * a chain of interstitial ads that ends in the Tutorial activity. buildDefaultConfig is public and
 * static, so StoryOptions reuses it to register the same defaults before showing its banner.
 * onCreate builds the chain once, with a click-after button delay, debug off and a timeout, adds
 * the interstitials in order and starts it.
 */
package com.syreno.messenger;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.milavia.SplashChain;
import com.milavia.ads.AdMobInterstitial;
import com.milavia.ads.FacebookInterstitial;
import com.milavia.ads.FlurryInterstitial;
import com.milavia.config.AdConfig;

import java.util.HashMap;

public class Splash extends AppCompatActivity {

    // default config
    public static HashMap<String, Object> buildDefaultConfig() {
        // Builds a new map on every call. It pairs on/off flags with ad unit or placement ids and
        // with user-ad and notification texts. Most flags are Boolean, but userad_enabled and
        // notific_enable are the strings "true", and notific_days is an Integer, so readers must
        // expect those types. Keys must match the names used elsewhere, for example config_banner
        // and admob_banner in StoryOptions.
        final HashMap<String, Object> defaultConfig = new HashMap<>();
        defaultConfig.put("config_show_admob_interstitial_1", true);
        defaultConfig.put("admob_splash_1", "YOUR_ADMOB_SPLASH_1_UNIT_ID");
        defaultConfig.put("config_flurry_splash_1", true);
        defaultConfig.put("config_flurry_splash_2", true);
        defaultConfig.put("config_show_admob_interstitial_2", true);
        defaultConfig.put("admob_splash_2", "YOUR_ADMOB_SPLASH_2_UNIT_ID");
        defaultConfig.put("config_show_faceb_interstitial_2", true);
        defaultConfig.put("face_splash_2", "YOUR_FACEBOOK_SPLASH_2_PLACEMENT_ID");
        defaultConfig.put("config_show_faceb_interstitial_1", true);
        defaultConfig.put("face_splash_1", "YOUR_FACEBOOK_SPLASH_1_PLACEMENT_ID");

        defaultConfig.put("config_admob_inter", true);
        defaultConfig.put("admob_inters", "YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        defaultConfig.put("config_banner", true);
        defaultConfig.put("admob_banner", "YOUR_ADMOB_BANNER_UNIT_ID");
        defaultConfig.put("native_enabled", true);
        defaultConfig.put("native_id", "YOUR_ADMOB_NATIVE_UNIT_ID");

        defaultConfig.put("userad_title", "Download free music UNLIMITED!");
        defaultConfig.put("userad_enabled", "true");
        defaultConfig.put("userad_message", "BEST  music free");
        defaultConfig.put("userad_url","https://play.google.com/store/apps/details?id=com.example.musicapp");
        defaultConfig.put("userad_yes", "Yes, please");
        defaultConfig.put("userad_no", "No");
        defaultConfig.put("notific_days", 2);
        defaultConfig.put("notific_enable", "true");
        defaultConfig.put("notific_message", "");
        defaultConfig.put("notific_ticker", "");
        defaultConfig.put("notific_title", "");
        return defaultConfig;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Defaults are registered before the chain is built, so the flag and id keys that the
        // interstitials look up already have values. The chain adds three interstitials in this
        // order: Facebook (config_show_faceb_interstitial_1, face_splash_1), AdMob
        // (config_show_admob_interstitial_1, admob_splash_1) and Flurry (config_flurry_splash_1).
        // It then moves on to Tutorial.
        AdConfig.setDefaults(buildDefaultConfig(),false);
        // chain of splash interstitials, followed by the tutorial screen
        new SplashChain(this)
                .clickAfter(R.id.button2, 2000L).debug(false).timeout(8000L)
                .add(FacebookInterstitial.forPlacement("config_show_faceb_interstitial_1",
                        "face_splash_1"))
                .add(AdMobInterstitial.forPlacement("config_show_admob_interstitial_1", "admob_splash_1"))
                .add(FlurryInterstitial.create("config_flurry_splash_1", "YOUR_FLURRY_AD_SPACE"))

                .next(Tutorial.class).start();
    }
}
