/*
 * Creates one banner, one interstitial and one rewarded video ad from an optional config test
 * value, then starts only the banner loading into the given layout. The ads report back through
 * the on...Finish and onVideoAdCompleted callbacks, which store only the latest result in public
 * fields read by the game and the tests. Each lifecycle, back, home, activity-result and
 * permission call goes to every ad whose interface declares a matching method.
 */
package com.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Owns the banner, interstitial and rewarded video ads, hands the activity's lifecycle on to them
 * and keeps their load results for the game. The config asset holds lines of the form
 * "[tag]value".
 */
public class AdMgr {
    /**
     * The asset is opened and read again on every GetCfgString call; nothing is cached.
     */
    static final String CONFIG_FILE = "config.txt";
    static final String BANNER_UNIT_ID = "banner-unit";
    static final String FULL_UNIT_ID = "full-unit";
    static final String VIDEO_UNIT_ID = "video-unit";

    public final BannerAdObj banner;
    public final FullAdObj full;
    public final VideoAdObj video;

    public int fullAdShowTimes = 0;
    public boolean bannerLoaded, fullLoaded, videoLoaded;
    /**
     * Both indexes hold -1 until onFullAdFinish or onVideoAdFinish passes a value.
     */
    public int bannerSeed, fullIndex = -1, videoIndex = -1;
    public int videoCompletedTimes = 0;
    int fullAdIdCounter = 0;
    int videoAdIdCounter = 0;

    public AdMgr(Activity activity, ViewGroup layout, View glView) {
        // GetCfgString is overridable and runs here, before any subclass's instance fields are
        // set; AdsTest's override reads a static map, which is ready by then. A line
        // "[admob_test]" with nothing after it gives "", which becomes null below, the same as no
        // line.
        String test = GetCfgString("[admob_test]", activity);
        if (test != null && test.length() == 0) {
            test = null;
        }
        banner = new AdmobBanner(BANNER_UNIT_ID, this, activity, test);
        full = new AdmobFull(FULL_UNIT_ID, this, activity, test);
        video = new AdmobVideo(VIDEO_UNIT_ID, this, activity, test);
        // The load starts only after all three final fields are assigned; full and video get no
        // load call here.
        banner.LoadAd(activity, layout, glView);
    }

    /**
     * Returns the text after tag on its line of the config, or null when no line has the tag.
     */
    public String GetCfgString(String tag, Context context) {
        // Try-with-resources closes the reader on the early return too. The first trimmed line
        // starting with tag wins and later duplicates are ignored; e.g. tag "[admob_full]" and
        // line "  [admob_full] 7 " give "7". A read error is logged and, like a missing tag,
        // yields null.
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(CONFIG_FILE)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith(tag)) {
                    return line.substring(tag.length()).trim();
                }
            }
        } catch (IOException e) {
            Log.e("AdMgr", "cannot read " + CONFIG_FILE, e);
        }
        return null;
    }

    /**
     * No analytics service is named, so events go to the log.
     */
    public void SendAnalytics(String event) {
        Log.i("analytics", event);
    }

    /**
     * Each call overwrites both fields, so a failed report after a success sets bannerLoaded back
     * to false.
     */
    public void onBannerAdFinish(BannerAdObj ad, boolean loaded, int seed) {
        bannerLoaded = loaded;
        bannerSeed = seed;
    }

    public void onFullAdFinish(FullAdObj ad, boolean loaded, int index) {
        fullLoaded = loaded;
        fullIndex = index;
    }

    public void onVideoAdFinish(VideoAdObj ad, boolean loaded, int index) {
        videoLoaded = loaded;
        videoIndex = index;
    }

    /**
     * A call with false leaves the total unchanged.
     */
    public void onVideoAdCompleted(VideoAdObj ad, boolean completed) {
        if (completed) {
            videoCompletedTimes += 1;
        }
    }

    /**
     * Post-increment: the first call returns 0 and the next 1; past Integer.MAX_VALUE the value
     * wraps to negative.
     */
    public int GetFullAdIdCounter() {
        return fullAdIdCounter++;
    }

    public int GetVideoAdIdCounter() {
        return videoAdIdCounter++;
    }

    /**
     * Only the banner is hidden; the interstitial and video are left as they are.
     */
    public void hideAd() {
        banner.Show(false);
    }

    public void OnStart() {
        banner.OnStart();
        full.OnStart();
        video.OnStart();
    }

    public void OnResume() {
        banner.OnResume();
        full.OnResume();
        video.OnResume();
    }

    public void OnPause() {
        banner.OnPause();
        full.OnPause();
        video.OnPause();
    }

    public void OnStop() {
        banner.OnStop();
        full.OnStop();
        video.OnStop();
    }

    public void OnDestroy() {
        banner.OnDestroy();
        full.OnDestroy();
        video.OnDestroy();
    }

    public void OnBackPress() {
        full.OnBackPress();
        video.OnBackPress();
    }

    public void OnHome() {
        full.OnHome();
    }

    public void OnActivityResult(int requestCode, int resultCode, Intent data) {
        full.OnActivityResult(requestCode, resultCode, data);
        video.OnActivityResult(requestCode, resultCode, data);
    }

    public void OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        full.OnRequestPermissionsResult(requestCode, permissions, grantResults);
        video.OnRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
