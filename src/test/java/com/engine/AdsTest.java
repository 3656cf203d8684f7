/*
 * Robolectric tests of the three ad objects as AdMgr drives them. The ad callbacks are posted to
 * the main looper, so each check runs the looper (idle, idleFor or runOneTask) before it asserts.
 * start builds a full EngineActive whose own AdMgr reads the packaged config asset, while CfgAdMgr
 * swaps that asset for a map in order to test fallbacks. Analytics events are counted from the log
 * tag that SendAnalytics writes.
 */
package com.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /** Serves the config from a map, so that a test can vary it. */
    static class CfgAdMgr extends AdMgr {
        /**
         * Static, so it is already filled when AdMgr's constructor calls the override, before
         * CfgAdMgr's instance fields would exist; start clears it between tests.
         */
        static final Map<String, String> cfg = new HashMap<>();

        CfgAdMgr(EngineActive activity) {
            super(activity, activity.layout, activity.mGLView);
        }

        @Override
        public String GetCfgString(String tag, Context context) {
            return cfg.get(tag);
        }
    }

    private ActivityController<EngineActive> controller;
    private EngineActive activity;
    private AdMgr mgr;

    @Before
    public void start() {
        CfgAdMgr.cfg.clear();
        // setup() runs create, start and resume, so loads are already requested, and the idle
        // after it delivers their posted results.
        controller = Robolectric.buildActivity(EngineActive.class).setup();
        activity = controller.get();
        mgr = activity.adMgr;
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static long analytics(String event) {
        // Counts exact messages under the analytics tag, so an event logged twice counts 2.
        return ShadowLog.getLogsForTag("analytics").stream().filter(l -> l.msg.equals(event)).count();
    }

    @Test
    public void bannerLoadsHiddenAndShowsOnRequest() {
        AdmobBanner banner = (AdmobBanner) mgr.banner;
        // These are the values expected once setup's loads arrive; the banner is loaded yet stays
        // GONE until Show(true).
        assertEquals(30, mgr.bannerSeed);
        assertEquals("config-banner-unit", banner.mKey);
        assertTrue(mgr.bannerLoaded);
        assertEquals(View.GONE, banner.view.getVisibility());

        banner.Show(true);
        assertEquals(View.VISIBLE, banner.view.getVisibility());
        assertTrue(banner.IsBannerShowed());
        // Show(false) is expected to start a reload, seen as isLoading until the next idle; across
        // both Show(true) calls, exactly one banner analytics line is expected.
        banner.Show(false);
        assertEquals(View.GONE, banner.view.getVisibility());
        assertFalse(banner.IsBannerShowed());
        assertTrue(banner.isLoading);
        idle();
        assertFalse(banner.isLoading);
        banner.Show(true);
        assertEquals(1, analytics("Admob Banner:config-banner-unit"));
    }

    @Test
    public void interstitialHidesTheBannerAndReloadsOnClose() {
        AdmobFull full = (AdmobFull) mgr.full;
        assertTrue(mgr.fullLoaded);
        assertEquals(2, mgr.fullIndex);
        mgr.banner.Show(true);

        full.Show(true);
        // Steps one posted task at a time, for at most 10 tasks, until a show is counted. IsShow
        // can then be checked while the ad is still open, before the separate close task runs.
        for (int i = 0; i < 10 && mgr.fullAdShowTimes == 0; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(full.IsShow());
        // The rest of the queue delivers the close: the banner is expected hidden, the
        // interstitial closed and one show counted. The second show counting 2 shows that the
        // close led to a fresh load.
        idle();
        assertFalse(((AdmobBanner) mgr.banner).IsBannerShowed());
        assertFalse(full.IsShow());
        assertEquals(1, mgr.fullAdShowTimes);
        assertEquals(1, analytics("Admob:config-full-unit"));
        full.Show(true);
        idle();
        assertEquals(2, mgr.fullAdShowTimes);
    }

    @Test
    public void rewardedVideoReportsCompletionAndFollowsTheActivity() {
        AdmobVideo video = (AdmobVideo) mgr.video;
        assertTrue(video.IsVideoReady());
        assertEquals(3, mgr.videoIndex);
        assertEquals(3, video.GetIndex());

        video.ShowVideo();
        idle();
        assertEquals(1, mgr.videoCompletedTimes);
        assertFalse(video.IsVideoShow());
        assertTrue(video.IsVideoReady());
        // While paused the show's callbacks are held, so the completion count stays 1 until resume
        // and an idle release them.
        controller.pause();
        video.ShowVideo();
        idle();
        assertEquals(1, mgr.videoCompletedTimes);
        controller.resume();
        idle();
        assertEquals(2, mgr.videoCompletedTimes);
    }

    @Test
    public void configFallbacks() {
        // With these entries the test expects seed 50, the key left at BANNER_UNIT_ID and both
        // indexes 0; with "40@k" the seed becomes 40 but the key is still BANNER_UNIT_ID.
        CfgAdMgr.cfg.put("[admob_banner]", "x@config-key");
        CfgAdMgr.cfg.put("[admob_full]", "7");
        CfgAdMgr.cfg.put("[admob_video]", "abc");
        AdMgr fallback = new CfgAdMgr(activity);
        idle();
        assertEquals(50, fallback.bannerSeed);
        assertEquals(AdMgr.BANNER_UNIT_ID, ((AdmobBanner) fallback.banner).mKey);
        assertEquals(0, fallback.fullIndex);
        assertEquals(0, fallback.videoIndex);

        CfgAdMgr.cfg.put("[admob_banner]", "40@k");
        AdmobBanner banner = (AdmobBanner) new CfgAdMgr(activity).banner;
        assertEquals(40, banner.GetRandSeed());
        assertEquals(AdMgr.BANNER_UNIT_ID, banner.mKey);
    }

    @Test
    public void failedLoadsRetryAfterOneAndTenSeconds() {
        // The empty map makes every config lookup null. Empty unit ids make every first load fail;
        // once ids are set, the banner is expected to retry 1000 ms after the first idle, and the
        // interstitial and video 10000 ms after it.
        AdMgr retrying = new CfgAdMgr(activity);
        AdmobBanner banner = new AdmobBanner("", retrying, activity, null);
        banner.LoadAd(activity, activity.layout, activity.mGLView);
        AdmobFull full = new AdmobFull("", retrying, activity, null);
        AdmobVideo video = new AdmobVideo("", retrying, activity, null);
        idle();
        assertFalse(retrying.bannerLoaded);
        assertFalse(retrying.fullLoaded);
        assertEquals(-1, retrying.fullIndex);
        assertFalse(retrying.videoLoaded);

        banner.view.setAdUnitId("unit");
        full.admobInterstitial.setAdUnitId("unit");
        video.m_Key = "unit";
        idleFor(999);
        assertFalse(retrying.bannerLoaded);
        idleFor(1);
        assertTrue(retrying.bannerLoaded);
        idleFor(8999);
        assertFalse(retrying.fullLoaded);
        assertFalse(video.IsVideoReady());
        idleFor(1);
        assertTrue(retrying.fullLoaded);
        assertTrue(video.IsVideoReady());
    }

    @Test
    public void showBeforeLoadAdKeepsTheBannerHidden() {
        // Show(true) before LoadAd is expected to have no effect: the banner is not reported shown
        // and stays GONE after loading.
        AdmobBanner banner = new AdmobBanner("unit", mgr, activity, null);
        banner.Show(true);
        assertFalse(banner.IsBannerShowed());
        banner.LoadAd(activity, activity.layout, activity.mGLView);
        idle();
        assertEquals(View.GONE, banner.view.getVisibility());
    }

    @Test
    public void topAdPlacesTheBanner() {
        AdmobBanner banner = (AdmobBanner) mgr.banner;
        int[][] cases = {
            // isTop (1 or 0), pos, the vertical rule, the horizontal rule or -1 for none
            {0, 1, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT},
            {1, -1, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_LEFT},
            {1, 0, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL},
            {0, 2, RelativeLayout.ALIGN_PARENT_BOTTOM, -1},
        };
        int[] horizontal = {RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_HORIZONTAL,
                RelativeLayout.ALIGN_PARENT_RIGHT};
        // Cases run in order on the same banner, so each also checks that no earlier horizontal
        // rule remains; e.g. pos 1 gives RIGHT, -1 LEFT, 0 CENTER_HORIZONTAL and 2 none.
        for (int[] c : cases) {
            banner.TopAd(c[0] == 1, c[1]);
            int[] rules = ((RelativeLayout.LayoutParams) banner.view.getLayoutParams()).getRules();
            assertEquals(RelativeLayout.TRUE, rules[c[2]]);
            for (int rule : horizontal) {
                assertEquals(rule == c[3] ? RelativeLayout.TRUE : 0, rules[rule]);
            }
        }
    }
}
