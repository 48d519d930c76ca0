/*
 * Robolectric tests drive the ad chains and the splash flow against a bare Activity whose only
 * view is an invisible button2, and advance the main looper's clock with idle to reach each delay.
 * FakeAd subclasses AdAdapter so a test decides whether load reports loaded, failed or nothing,
 * and counts loads and shows. Its show closes at once, which is what lets a chain move on. setUp
 * resets AdConfig defaults from Splash's default config before every test, so a test that changes
 * config never affects the next one. Whether a screen went on is always checked through
 * assertWentOn, which looks at both the started intent and finishing.
 */
package com.milavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.milavia.ads.AdMobInterstitial;
import com.milavia.ads.FacebookInterstitial;
import com.milavia.ads.FlurryInterstitial;
import com.milavia.config.AdConfig;
import com.milavia.sample.TestAdActivity;
import com.syreno.messenger.R;
import com.syreno.messenger.Splash;
import com.syreno.messenger.Tutorial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Rebuilt before every test, and holds only the button that SplashChain.clickAfter is given by
     * id.
     */
    private Activity host;

    /** An ad that loads (LOADS), fails (FAILS) or never answers (SILENT), and closes when shown. */
    static class FakeAd extends AdAdapter {
        /**
         * SILENT makes load count the call but notify nothing, so a test can later call
         * notifyLoaded itself to stand for a late answer.
         */
        static final int LOADS = 0, FAILS = 1, SILENT = 2;
        final int mode;
        int loads, shows;
        /**
         * Set only on a LOADS load and cleared by show, so a shown ad is not ready again until it
         * loads again; tests may also set it directly.
         */
        boolean ready;

        /**
         * Most tests pass a null check; chainSkipsNullDisabledAndFailedAdsAndReloadsOnlyWithRepeat
         * shows that a check returning false keeps the chain from ever calling load (loads stays
         * 0).
         */
        FakeAd(int mode, EnabledCheck check) {
            super(check);
            this.mode = mode;
        }

        @Override
        public void load() {
            loads++;
            if (mode == LOADS) {
                ready = true;
                // ready is set before notifying so that a listener reacting to the callback
                // already sees isReady return true.
                notifyLoaded();
            } else if (mode == FAILS) {
                notifyFailed("no fill");
            }
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void show() {
            shows++;
            // Cleared before notifyClosed, so a chain that reloads on close finds the ad not ready
            // and calls load again; that is how good.loads reaches 2.
            ready = false;
            notifyClosed();
        }

        @Override
        public void release() {
        }
    }

    @Before
    public void setUp() {
        AdConfig.setDefaults(Splash.buildDefaultConfig(), false);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        Button button = new Button(host);
        button.setId(R.id.button2);
        // Starts invisible so the tests can see when SplashChain reveals it.
        button.setVisibility(View.INVISIBLE);
        host.setContentView(button);
    }

    /**
     * Runs every runnable posted to the paused main looper whose delay falls within the given
     * span, moving the looper clock forward by that much.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * With no active network every real ad adapter fails to load, which is what
     * splashGoesOnAtOnceWhenEveryAdFailed relies on.
     */
    private static void networkOff() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so a false check followed by a true
     * one works only because nothing was started in between; false demands no intent and no
     * finishing.
     */
    private static void assertWentOn(Activity activity, boolean expected) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected ? Tutorial.class.getName() : null,
                next == null ? null : next.getComponent().getClassName());
        assertEquals(expected, activity.isFinishing());
    }

    @Test
    public void bannerFollowsConfigBannerAndGetsTheIdItHolds() {
        LinearLayout layout = new LinearLayout(host);
        AdmobBannerHelper.showBannerForConfig(host, layout, "config_banner", "admob_banner");
        idle(100);
        assertEquals(View.VISIBLE, layout.getVisibility());
        // The unit id is the value that the config holds under the "admob_banner" key.
        assertEquals("YOUR_ADMOB_BANNER_UNIT_ID", ((AdView) layout.getChildAt(0)).getAdUnitId());

        HashMap<String, Object> config = Splash.buildDefaultConfig();
        // A string "false" is enough to switch the banner off; the layout becomes GONE without any
        // idle.
        config.put("config_banner", "false");
        AdConfig.setDefaults(config, false);
        LinearLayout hidden = new LinearLayout(host);
        AdmobBannerHelper.showBannerForConfig(host, hidden, "config_banner", "admob_banner");
        assertEquals(View.GONE, hidden.getVisibility());
    }

    @Test
    public void splashGoesOnToTutorialAfterTheFirstReadyAdCloses() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        View button = splash.findViewById(R.id.button2);
        // Still invisible at 1900 ms but visible at 2100 ms, which brackets the splash's reveal
        // delay.
        idle(1900);
        assertEquals(View.INVISIBLE, button.getVisibility());
        idle(200);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // The click only shows the ready ad; going on to Tutorial happens when that ad closes.
        idle(10);
        assertWentOn(splash, true);
    }

    @Test
    public void splashGoesOnAtOnceWhenEveryAdFailed() {
        networkOff();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        idle(2000);
        splash.findViewById(R.id.button2).performClick();
        assertWentOn(splash, true);
    }

    @Test
    public void splashClickWaitsForTheTimeoutWhenNoAdAnswers() {
        // A null adapter is tolerated, and the silent ad never answers, so the click must wait for
        // the timeout. The clock reaches 2000 + 5900 = 7900 ms, still short of 8000, then 8100 ms,
        // which is past it; this shows the timeout counts from start, not from the click.
        new SplashChain(host).clickAfter(R.id.button2, 2000L).timeout(8000L)
                .add(null).add(new FakeAd(FakeAd.SILENT, null)).next(Tutorial.class).start();
        idle(2000);
        host.findViewById(R.id.button2).performClick();
        idle(5900);
        assertWentOn(host, false);
        idle(200);
        assertWentOn(host, true);
    }

    @Test
    public void splashClickShowsAnAdThatLoadsLater() {
        // The first ad fails and the second answers only after the click, which waits for it.
        FakeAd late = new FakeAd(FakeAd.SILENT, null);
        new SplashChain(host).clickAfter(R.id.button2, 0L).timeout(8000L)
                .add(new FakeAd(FakeAd.FAILS, null)).add(late).next(Tutorial.class).start();
        idle(10);
        host.findViewById(R.id.button2).performClick();
        idle(10);
        assertWentOn(host, false);
        // Stands for a load that arrives after the click: the waiting click shows it exactly once
        // and only then goes on.
        late.ready = true;
        late.notifyLoaded();
        idle(10);
        assertEquals(1, late.shows);
        assertWentOn(host, true);
    }

    @Test
    public void debugPresentsTestAdActivityWhoseButtonFinishesTheAd() {
        // With debug on, showing presents TestAdActivity in place of the real ad, and the host
        // goes on only after that activity's button closes it.
        new SplashChain(host).clickAfter(R.id.button2, 2000L).debug(true).timeout(8000L)
                .add(AdMobInterstitial.forPlacement("config_show_admob_interstitial_1", "admob_splash_1"))
                .next(Tutorial.class).start();
        idle(2000);
        host.findViewById(R.id.button2).performClick();
        Intent shown = shadowOf(host).getNextStartedActivity();
        assertEquals(TestAdActivity.class.getName(), shown.getComponent().getClassName());
        assertWentOn(host, false);

        // Built from the captured intent, so its extras carry the name of the adapter being shown.
        TestAdActivity ad = Robolectric.buildActivity(TestAdActivity.class, shown).setup().get();
        assertEquals("AdMobInterstitial", ((android.widget.TextView) ad.findViewById(ResourceIds.ViewIds.name)).getText().toString());
        ad.findViewById(ResourceIds.ViewIds.button).performClick();
        idle(10);
        assertTrue(ad.isFinishing());
        assertWentOn(host, true);
    }

    @Test
    public void interstitialChainShowsTheReadyAdElseTheControllerAndReloadsBoth() {
        // The controller is the last resort when no adapter is ready; isReady staying true means
        // it has not been shown.
        SingletonAdController controller = SingletonAdController.create();
        InterstitialChain chain = new InterstitialChainBuilder(host).setPreloadEnabled(true)
                .setRepeatEnabled(true)
                .add(AdMobInterstitial.forPlacement("config_admob_inter", "admob_inters"))
                .setController(controller).build();
        idle(10);
        // After the 10 ms preload the AdMob ad is ready, so the first show takes it. The second
        // show finds it used and not yet reloaded, so the controller is shown. After 300 ms repeat
        // has reloaded both, so the third show takes AdMob and the controller is ready again.
        chain.show();
        assertTrue("the loaded AdMob ad is shown, not the controller", controller.isReady());
        chain.show();
        assertFalse(controller.isReady());
        idle(300);
        chain.show();
        assertTrue("the shown ad loaded again", controller.isReady());
    }

    @Test
    public void chainSkipsNullDisabledAndFailedAdsAndReloadsOnlyWithRepeat() {
        FakeAd disabled = new FakeAd(FakeAd.LOADS, new EnabledCheck() {
            @Override
            public boolean isEnabled() {
                return false;
            }
        });
        FakeAd failing = new FakeAd(FakeAd.FAILS, null);
        FakeAd good = new FakeAd(FakeAd.LOADS, null);
        InterstitialChain chain = new InterstitialChainBuilder(host).setRepeatEnabled(true)
                .add(null).add(disabled).add(failing).add(good).build();
        // No preload here, so show starts the loads: null, disabled and failing adapters are
        // passed over; good loads, shows, closes and is reloaded by repeat, giving 2 loads.
        chain.show();
        idle(10);
        assertEquals(0, disabled.loads);
        assertEquals(0, disabled.shows + failing.shows);
        assertEquals(1, good.shows);
        assertEquals(2, good.loads);
        chain.show();
        assertEquals(2, good.shows);

        // Without repeat, the ad loads once during preload and is shown once; the second show
        // finds it not ready and does not load it again.
        FakeAd once = new FakeAd(FakeAd.LOADS, null);
        chain = new InterstitialChainBuilder(host).setPreloadEnabled(true).add(once).build();
        idle(10);
        chain.show();
        idle(10);
        chain.show();
        assertEquals(1, once.loads);
        assertEquals(1, once.shows);
    }

    @Test
    public void chainPassesOverEachAdapterSwitchedOffDownToTheController() {
        HashMap<String, Object> config = Splash.buildDefaultConfig();
        // Turning off all three config keys makes every adapter disabled, so the chain falls
        // through to the controller.
        for (String key : new String[]{"config_show_faceb_interstitial_1", "config_show_admob_interstitial_1", "config_flurry_splash_1"}) {
            config.put(key, false);
        }
        AdConfig.setDefaults(config, false);
        SingletonAdController controller = SingletonAdController.create();
        InterstitialChain chain = new InterstitialChainBuilder(host).setPreloadEnabled(true)
                .add(FacebookInterstitial.forPlacement("config_show_faceb_interstitial_1", "face_splash_1"))
                .add(AdMobInterstitial.forPlacement("config_show_admob_interstitial_1", "admob_splash_1"))
                .add(FlurryInterstitial.create("config_flurry_splash_1", "YOUR_FLURRY_AD_SPACE"))
                .setController(controller).build();
        idle(10);
        chain.show();
        assertFalse("every adapter is off, so the controller is shown", controller.isReady());
    }
}
