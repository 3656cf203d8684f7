/*
 * Wraps AdMob's rewarded-video instance. The constructor resolves an index, attaches the listener
 * and starts the first load, and the handler reloads at once after each close and ten seconds
 * after a failure. bIsLoad follows the load callbacks and gates ShowVideo, while isShow marks
 * playback. The listener reports load results and completion to AdMgr. Lifecycle calls forward
 * pause, resume and destroy to the SDK instance.
 */
package com.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdmobVideo implements VideoAdObj {
    AdMgr admgr = null;
    boolean isShow = false;
    Activity context;
    String m_Key;
    RewardedVideoAd ad;
    /**
     * Stays -1 until the constructor resolves it; GetIndex can later overwrite it from config.
     */
    int index = -1;
    boolean bIsLoad = false;
    String mTestDevice = null;

    public AdmobVideo(String key, AdMgr admgr, Activity activity, String test) {
        this.admgr = admgr;
        context = activity;
        m_Key = key;
        mTestDevice = test;
        MobileAds.initialize(activity);
        try {
            // index is always -1 at this point, so this branch always runs. The config value is a
            // bare integer, e.g. "4" gives index 4; an empty or non-numeric value falls back to
            // AdMgr's video counter.
            if (index == -1) {
                String info = this.admgr.GetCfgString("[admob_video]", activity);
                if (info != null && info.length() > 0) {
                    index = Integer.parseInt(info);
                } else {
                    index = this.admgr.GetVideoAdIdCounter();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            index = this.admgr.GetVideoAdIdCounter();
        }
        // The instance comes from the SDK rather than from a constructor, and this listener
        // receives all of its callbacks.
        ad = MobileAds.getRewardedVideoAdInstance(context);
        ad.setRewardedVideoAdListener(mListener);
        if (mTestDevice != null && mTestDevice.length() > 0) {
            ad.loadAd(m_Key, new AdRequest.Builder().addTestDevice(mTestDevice).build());
        } else {
            ad.loadAd(m_Key, new AdRequest.Builder().build());
        }
    }

    @Override
    public int GetIndex() {
        // Re-reads the config on every call, so the config wins over the constructor's index. An
        // empty or non-numeric value keeps the last index.
        String info = admgr.GetCfgString("[admob_video]", context);
        if (info != null && info.length() > 0) {
            try {
                index = Integer.parseInt(info);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return index;
    }

    @Override
    public void OnBackPress() {
    }

    @Override
    public void OnRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void OnStart() {

    }

    @Override
    public void OnStop() {

    }

    @Override
    public void OnPause() {
        ad.pause(context);
    }

    @Override
    public void OnResume() {
        ad.resume(context);
    }

    @Override
    public void OnDestroy() {
        // Removing message 1 first keeps a queued reload from calling loadAd on the destroyed ad.
        handler.removeMessages(1);
        ad.destroy(context);
    }

    @Override
    public void ShowVideo() {
        // Calls made before a load finishes, or after a close has cleared bIsLoad, show nothing.
        if (IsVideoReady()) {
            ad.show();
        }
    }

    @Override
    public boolean IsVideoShow() {
        return isShow;
    }

    @Override
    public boolean IsVideoReady() {
        return bIsLoad;
    }

    @Override
    public void OnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private final RewardedVideoAdListener mListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            // AdMgr is told about the load before bIsLoad is set, so a readiness check made inside
            // that call still sees false.
            admgr.onVideoAdFinish(AdmobVideo.this, true, index);
            bIsLoad = true;
        }

        @Override
        public void onRewardedVideoStarted() {
            isShow = true;
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
        }

        @Override
        public void onRewardedVideoAdOpened() {
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            bIsLoad = false;
            admgr.onVideoAdFinish(AdmobVideo.this, false, index);
            // Failure retries after ten seconds through message 1.
            handler.sendEmptyMessageDelayed(1, 10000);
        }

        @Override
        public void onRewarded(RewardItem item) {
        }

        @Override
        public void onRewardedVideoCompleted() {
            // Completion, not onRewarded, is what notifies AdMgr that a video finished.
            admgr.onVideoAdCompleted(AdmobVideo.this, true);
        }

        // Closing clears both flags and queues an immediate reload, so IsVideoReady stays false
        // until the next onRewardedVideoAdLoaded.
        public void onRewardedVideoAdClosed() {
            isShow = false;
            bIsLoad = false;
            handler.sendEmptyMessage(1);
        }
    };
    // 重新加载广告的消息
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Builds the request the same way as the constructor. If loadAd throws, a failure
                // is reported and no further retry is queued.
                try {
                    if (mTestDevice != null && mTestDevice.length() > 0) {
                        ad.loadAd(m_Key, new AdRequest.Builder().addTestDevice(mTestDevice).build());
                    } else {
                        ad.loadAd(m_Key, new AdRequest.Builder().build());
                    }
                } catch (Exception e) {
                    admgr.onVideoAdFinish(AdmobVideo.this, false, index);
                }
            }
            super.handleMessage(msg);
        }
    };
}
