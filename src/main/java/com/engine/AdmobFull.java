/*
 * Loads one AdMob interstitial at construction, shows it on demand, and reloads it after each
 * close or failure. A single AdRequest, built in the constructor with an optional test device, is
 * reused by every load. The shared listener reports each load result to AdMgr with an index taken
 * from config on the first success. The handler performs reloads at once after a close and ten
 * seconds after a failure. If a load call throws, the interstitial is dropped and Show does
 * nothing from then on.
 */
package com.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdmobFull implements FullAdObj {
    AdMgr admgr = null;
    String mKey;
    protected InterstitialAd admobInterstitial;
    /**
     * A value of -1 means not yet resolved; it is fixed on the first successful load and reused
     * for every later report, so failures before that point report -1.
     */
    int index = -1;
    /**
     * True between the ad opening and closing.
     */
    boolean bShowAd = false;
    Activity context;
    AdRequest adRequest = null;

    /*
      [admob_full] 配置格式：[索引]@[Key]，Key 长度不足时使用默认Key
    */
    public AdmobFull(String key, AdMgr admgr, Activity activity, String test) {
        this.admgr = admgr;
        context = activity;
        MobileAds.initialize(activity);
        if (test != null && test.length() > 0) {
            adRequest = new AdRequest.Builder().addTestDevice(test).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        try {
            String info = this.admgr.GetCfgString("[admob_full]", activity);
            if (info != null && info.length() > 0) {
                String[] cnt = info.split("@");
                // Only the key is taken here; the index part is read in onAdLoaded. For example,
                // "3@unit" gives the key "unit" here and the index 3 on the first load.
                if (cnt.length >= 2 && cnt[1].length() > 1) {
                    key = cnt[1];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mKey = key;
        admobInterstitial = new InterstitialAd(context);
        admobInterstitial.setAdUnitId(mKey);
        // 加载广告
        LoadAd();
    }

    public void LoadAd() {
        try {
            // The listener is attached before every load; OnDestroy clears it, so a later LoadAd
            // attaches it again.
            admobInterstitial.setAdListener(listener);
            admobInterstitial.loadAd(adRequest);
        } catch (Exception e) {
            // With the interstitial set to null, Show becomes a no-op, and a later handler reload
            // throws on the null reference and reports another failure.
            admobInterstitial = null;
            admgr.onFullAdFinish(this, false, index);
        }
    }

    @Override
    public boolean IsShow() {
        return bShowAd;
    }

    @Override
    public void Show(boolean show) {
        if (show) {
            if (admobInterstitial != null) {
                admobInterstitial.show();
            }
        }
    }

    @Override
    public void OnBackPress() {
    }

    @Override
    public void OnHome() {
    }

    @Override
    public void OnStart() {

    }

    @Override
    public void OnStop() {

    }

    @Override
    public void OnPause() {

    }

    @Override
    public void OnResume() {

    }

    @Override
    public void OnDestroy() {
        handler.removeMessages(1);
        if (admobInterstitial != null) {
            admobInterstitial.setAdListener(null);
        }
    }

    @Override
    public void OnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    // 重新加载广告的消息
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    admobInterstitial.loadAd(adRequest);
                } catch (Exception e) {
                    admobInterstitial = null;
                    admgr.onFullAdFinish(AdmobFull.this, false, index);
                }
            }
            super.handleMessage(msg);
        }
    };
    AdListener listener = new AdListener() {
        public void onAdLoaded() {
            try {
                // Runs once: after index leaves -1, the config is not read again. Without an
                // "index@key" value, or with a non-numeric index, AdMgr's counter supplies the
                // index.
                if (index == -1) {
                    String info = admgr.GetCfgString("[admob_full]", context);
                    if (info != null && info.length() > 0) {
                        String[] cnt = info.split("@");
                        if (cnt.length >= 2) {
                            index = Integer.parseInt(cnt[0]);
                        } else {
                            index = admgr.GetFullAdIdCounter();
                        }
                    } else {
                        index = admgr.GetFullAdIdCounter();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                index = admgr.GetFullAdIdCounter();
            }
            admgr.onFullAdFinish(AdmobFull.this, true, index);
        }

        public void onAdFailedToLoad(int errorCode) {
            // 加载失败，10秒后重新加载
            admgr.onFullAdFinish(AdmobFull.this, false, index);
            handler.sendEmptyMessageDelayed(1, 10000);
        }

        public void onAdOpened() {
            // Opening counts as a show: AdMgr hides its other ad, its show count rises, and
            // analytics record the key.
            admgr.hideAd();
            admgr.fullAdShowTimes += 1;
            bShowAd = true;
            admgr.SendAnalytics("Admob:" + mKey);
        }

        public void onAdClosed() {
            // 广告关闭，重新加载新的广告
            bShowAd = false;
            // Message 1 with no delay reloads at once, so the next interstitial is being fetched
            // as soon as this one closes.
            handler.sendEmptyMessage(1);
        }

        public void onAdLeftApplication() {

        }
    };
}
